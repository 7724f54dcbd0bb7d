/*
 * Static string helpers: an MD5 hex digest of a string, and a check for null or zero-length
 * strings.
 */
package app.ui;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils
{

    static
    {
        System.getProperty("line.separator");
    }

    public HashUtils()
    {
    }

    public static String md5(String input)
    {
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // getBytes with no argument encodes with the platform default charset, so the digest
            // depends on that setting.
            messagedigest.update(input.getBytes());
            byte digestBytes[] = messagedigest.digest();
            StringBuffer stringbuffer = new StringBuffer();
            // Each byte is appended as hex without zero padding.
            for(int i = 0; i < digestBytes.length; i++)
            {
                // Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 becomes
                // ff rather than ffffffff.
                stringbuffer.append(Integer.toHexString(digestBytes[i] & 0xff));
            }
            return stringbuffer.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
            // When the runtime offers no MD5, the error is logged and an empty string is returned.
            DebugLog.error();
            return "";
        }
    }

    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.length() == 0;
    }
}
