package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream which forwards data to two targets.
 */
public final class TeeOutputStream
        extends OutputStream
{
    private OutputStream first;
    private OutputStream second;

    /**
     * Base constructor.
     *
     * @param first  The first output stream to copy to.
     * @param second The second output stream to copy to.
     */
    public TeeOutputStream(
            OutputStream first,
            OutputStream second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * write bytes
     */
    public final void write(byte[] data)
            throws IOException
    {
        // first always gets the data before second. If first throws, second receives nothing.
        first.write(data);
        second.write(data);
    }

    /**
     * write bytes
     */
    public final void write(byte[] data, int off, int len)
            throws IOException
    {
        // Both targets get the same slice, so off and len are checked by each of them.
        first.write(data, off, len);
        second.write(data, off, len);

    }

    /**
     * write byte
     */
    public final void write(int b)
            throws IOException
    {
        first.write(b);
        second.write(b);
    }

    /**
     * flush
     */
    public final void flush()
            throws IOException
    {
        first.flush();
        second.flush();
    }

    /**
     * close
     */
    public final void close()
            throws IOException
    {
        // If closing first throws, second is left open.
        first.close();
        second.close();
    }

}
