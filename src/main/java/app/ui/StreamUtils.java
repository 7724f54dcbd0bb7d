/*
 * Byte stream helpers: readAllBytes drains a ReadableStream into memory in 512-byte chunks, and
 * readFully fills a given buffer from an InputStream.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils
{
    private static int BUF_SIZE = 512;

    public static byte[] readAllBytes(ReadableStream input) throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        copyStream(input, bOut);
        return bOut.toByteArray();
    }

    /**
     * Loops because one read may return fewer bytes than asked; the result is below buf.length
     * only if the stream ended first.
     */
    public static int readFully(InputStream inputStream, byte[] buf) throws IOException
    {
        int totalBytesRead = 0;
        int length = buf.length;
        while (totalBytesRead < length)
        {
            int numberOfBytesRead = inputStream.read(buf, totalBytesRead, length - totalBytesRead);
            if (numberOfBytesRead < 0)
            {
                break;
            }
            totalBytesRead += numberOfBytesRead;
        }
        return totalBytesRead;
    }

    private static void copyStream(ReadableStream input, ByteArrayOutputStream os) throws IOException
    {
        byte[] buf = new byte[BUF_SIZE];
        int len;
        // Stops only when read returns a negative count; a zero-length read writes nothing and
        // loops again.
        while ((len = input.read(buf, 0, buf.length)) >= 0)
        {
            os.write(buf, 0, len);
        }
    }
}
