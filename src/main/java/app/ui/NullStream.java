package app.ui;

import java.io.OutputStream;

/**
 * A stream that discards everything written to it.
 */
final class NullStream extends OutputStream {
    @Override
    public void write(int b) {
    }
}
