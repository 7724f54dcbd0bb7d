package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility class for drawing color filled dots and snapping a marker to the nearest one.
 */
public final class DotIndicator {


    /**
     * Serializes an object and encodes the bytes as letters.
     * @param object  The object you want stored
     * @return the bytes encoded with one letter from 'a' to 'p' per half byte, an empty string
     *         for null, or null on failure
     */
    public static String serialize(Serializable object) {
        // Null becomes an empty string, and deserialize maps an empty string back to null.
        if (object == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();
            return bytesToHex(bos.toByteArray());
        } catch (Exception e) {
            // Failure returns null, which is distinct from the empty string used for null input.
            return null;
        }
    }

    /**
     * Restores an object stored earlier by {@link #serialize(Serializable)}
     * @param string  The string data to be transformed into an object
     * @return the restored object, or null for empty input or on failure
     */
    public static Object deserialize(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }
        try {
            byte b[] = hexToBytes(string);
            ByteArrayInputStream bi = new ByteArrayInputStream(b);
            ObjectInputStream in = new ObjectInputStream(bi);
            Object ret = in.readObject();
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Letter representation of a byte array, high half byte first
     * @param bytes  stored bytes
     * @return two letters from 'a' to 'p' per byte
     */
    private static String bytesToHex(byte[] bytes) {
        // Convert each half byte to a letter
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended before the shift, so the mask is needed to keep 4 bits.
            // Example: 0xAB gives 'k' then 'l'.
            int halfbyte = (bytes[i] >> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((char) (97 + halfbyte));
                halfbyte = bytes[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Letter string read back into a byte array
     * @param hex  two letters from 'a' to 'p' per byte
     * @return the decoded bytes
     */
    private static byte[] hexToBytes(String hex) {
        // An odd length throws an index exception, which deserialize turns into null.
        byte retArr[] = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            char c = hex.charAt(i);
            retArr[i / 2] = (byte) ((c - 97) << 4);
            c = hex.charAt(i+1);
            // The compound add wraps within the byte. Example: "kl" gives 160, cast to -96, then
            // adding 11 gives -85, which is 0xAB.
            retArr[i / 2] += (c - 97);
        }
        return retArr;
    }

    /*
     * Number of gaps between the dots (one less than the number of dots)
     */
    private int dotCount;
    /**
     * The distance between two neighbor dots.
     */
    float spacing;
    float startX, endX;
    float centerY;
    Paint selectedPaint;
    private Paint normalPaint;
    private float radius;

    public DotIndicator() {

    }

    public DotIndicator(Context context,
                        float startX, float centerY, float totalWidth, int dotCount, float radius,
                        int normalColor, float strokeWidth, int selectedColor) {
        this.startX = startX;
        this.endX = startX + totalWidth;
        this.centerY = centerY;
        // Stores gaps, not dots. Example: 5 dots across 200px gives 4 gaps of 50px. A single dot
        // gives 0 gaps and an infinite spacing.
        this.dotCount = dotCount - 1;
        this.spacing = totalWidth / this.dotCount;
        // Only the radius is given in dp. The positions and widths are already pixels.
        this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, context.getResources().getDisplayMetrics());

        this.selectedPaint = new Paint();
        this.selectedPaint.setColor(selectedColor);
        this.selectedPaint.setStrokeWidth(strokeWidth);
        this.selectedPaint.setAntiAlias(true);

        this.normalPaint = new Paint();
        this.normalPaint.setColor(normalColor);
        this.normalPaint.setStrokeWidth(strokeWidth);
        this.normalPaint.setAntiAlias(true);
    }

    /**
     * Returns the x coordinate of the dot nearest to the marker
     *
     * @param g  The Marker to be snapped over
     * @return   x coordinate of the nearest dot
     */
    public final float snapToDot(MarkerView g) {
        // Adding half a spacing before truncating rounds to the nearest dot. Example: start 0 and
        // spacing 50 give 50 for x = 74 and 100 for x = 76. The result is not clamped to
        // startX..endX.
        int index = (int) ((g.getX() - startX + spacing / 2) / spacing);
        return startX + index * spacing;
    }

    /**
     * Draw dots on the canvas.
     * @param canvas  the canvas to draw on.
     */
    public final void draw(Canvas canvas) {
        // draw normal dots
        for (int i = 0; i < dotCount; i++) {
            canvas.drawCircle(i * spacing + startX, centerY, radius, normalPaint);
        }
        // add a normal dot for the real end
        canvas.drawCircle(endX, centerY, radius, normalPaint);
    }
}
