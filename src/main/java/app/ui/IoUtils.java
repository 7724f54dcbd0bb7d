/*
 * Static helpers for hashing strings to hex MD5, reading whole text or binary streams into memory,
 * writing a byte array to a file and closing streams while ignoring errors. String-to-byte and
 * byte-to-text conversions use the platform default charset, so the same text can hash or read
 * differently where that default differs.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class IoUtils
{
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 计算字符串的md5
     * 
     * @param string
     * @return md5value
     */
    public static String md5(String string)
    {
        // A null input returns null rather than a hash.
        if (string == null)
        {
            return null;
        }
        try
        {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.reset();
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md.length; i++)
            {
                // Each digest byte becomes two uppercase hex digits, giving a 32-character result.
                hexValue.append(String.format("%02X", md[i]));
            }
            return hexValue.toString();
        }
        catch (Exception e)
        {
            // If hashing fails, the input is passed through this regex replacement and returned in
            // place of a hash.
            string = string.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
        }
        return string;
    }
    
    /**
     * 计算字符串的md5
     * 
     * @param string
     *            原字符串
     * @return md5value
     */
    public static String md5NoPad(String string)
    {
        // A null string throws NullPointerException, which is not caught; only a missing MD5
        // algorithm yields an empty string.
        try
        {
            // 创建具有指定算法名称的信息摘要
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后更新
            mdInst.update(string.getBytes());
            // 完成摘要计算
            byte[] md = mdInst.digest();
            // 将得到的字节数组变成字符串返回
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md.length; i++)
            {
                int val = ((int)md[i]) & 0xff;
                // Digits are lowercase and not zero-padded, so byte 0x0A adds just "a" and the
                // result can be shorter than 32 characters.
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            DebugTrace.onStructEnd();
            return "";
        }

    }
    
    public static boolean isEmpty(String value) {
        return (value == null || value.length() == 0);
    }
    /**
     * 返回文本文件
     */
    public static String readText(FileInputStream fIssuerIn) throws IOException
    {
        // Reads in 1024-char chunks until end of stream; the stream is left open for the caller to
        // close.
        InputStreamReader streamReader = new InputStreamReader(fIssuerIn);
        char[] buffer = new char[1024];
        int length = 0;
        StringWriter writer = new StringWriter();
        while (-1 != (length = streamReader.read(buffer)))
        {
            writer.write(buffer, 0, length);
        }
        return writer.toString();
    }
    
    /**
     * 读取二进制文件流
     * @param fisIn 文件流
     * @return byte[]
     * @throws IOException
     */
    public static byte[] readBytes(InputStream fisIn) throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1; the stream is left open for the
        // caller.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = -1;
        while (-1 != (len = fisIn.read(buf)))
        {
            baos.write(buf, 0, len);
        }
        return baos.toByteArray();
    }

    /**
     * 输出二进制流到文件
     * @param outFile 输出文件
     * @param data 数据
     * @throws IOException 异常
     */
    public static void writeBytes(File outFile, byte[] data) throws IOException
    {
        FileOutputStream out = new FileOutputStream(outFile);
        // The file is closed even when the write fails; an exception from close itself is ignored.
        try
        {
            out.write(data);
            out.flush();
        }
        finally
        {
            try
            {
                out.close();
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * 关闭流
     * @param fis stream
     */
    public static void closeQuietly(InputStream fis)
    {
     // 添加需要考虑流为空的判断。
        if (fis != null)
        {
            try
            {
                fis.close();
            }
            catch (Exception e)
            {
            }
        }
    }

}
