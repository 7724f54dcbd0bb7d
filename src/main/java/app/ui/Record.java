/*
 * Objects that read themselves from and write themselves to a Protocol; Decoder.decode hands its
 * protocol to decode.
 */
package app.ui;

import java.io.Serializable;

public interface Record<T extends Record<?, ?>, F extends FieldIdEnum> extends Serializable
{
    void decode(Protocol kReader) throws ProtocolException;
    void encode(Protocol kWriter) throws ProtocolException;
}
