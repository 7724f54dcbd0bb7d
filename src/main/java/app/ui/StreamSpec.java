package app.ui;

import java.io.OutputStream;

/**
 * One output of ChainAppRepository.mergeStreams: its own stream, with an optional wrapping
 * spec and source spec whose streams are used in its place.
 */
final class StreamSpec {
    OutputStream stream;
    StreamSpec wrapped;
    StreamSpec source;
    Object direct;
}
