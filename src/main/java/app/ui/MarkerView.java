/*
 * Draws a slider-style marker: a filled circle at a center point, with a tinted icon above it that
 * holds up to four characters of text. setup must run before drawing, because it creates the
 * paints, the icon and the sizes. setX and setXValue move the marker and set its label. hitTest
 * reports touches near the icon's anchor point.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import cn.vallelia.sandbox.R;

final class MarkerView extends View {
    boolean pressed;
    private String text;
    private Resources resources;
    private float centerX, centerY;
    private float touchTolerance;
    private Paint textPaint, circlePaint;
    private float radius, height, textOffset;
    private int iconSize;
    private Drawable icon;
    private LightingColorFilter colorFilter;
    private Rect iconBounds = new Rect();

    public MarkerView(Context context) {
        super(context);
        pressed = false;
    }

    /**
     * The icon size starts at 0dp, so draw skips the icon and text until setSize gives a positive
     * size. The touch tolerance is max(24, iconSize) in dp, which is 24dp here: 48px at density 2.
     */
    public final void setup(Context context, float mCenterY, int mIconColor, int mTextColor,
            float mRadius, int mCircleColor) {
        resources = context.getResources();
        icon = context.getResources().getDrawable(R.drawable.rotate);
        // Offset of the icon above the center
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                resources.getDisplayMetrics());
        // Update circle mRadius
        radius = mRadius;
        // Vertical offset of the text inside the icon
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f,
                resources.getDisplayMetrics());
        // Size of icon
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                resources.getDisplayMetrics());
        // Text size
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                resources.getDisplayMetrics());
        // Text paint initialization
        textPaint = new Paint();
        textPaint.setColor(mTextColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        // Thumb paint initialization
        circlePaint = new Paint();
        circlePaint.setColor(mCircleColor);
        circlePaint.setAntiAlias(true);
        colorFilter = new LightingColorFilter(mIconColor, mIconColor);
        // Touch tolerance
        touchTolerance = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        (int) Math.max(24, iconSize),
                        resources.getDisplayMetrics());
        // Center Y
        centerY = mCenterY;
    }

    /**
     * Only stores the marker's center for draw and hitTest. The View itself is not moved, because
     * super.setX is never called.
     */
    @Override
    public final void setX(float newX) {
        centerX = newX;
    }

    @Override
    public final float getX() {
        return centerX;
    }

    public final void setXValue(String newValue) {
        text = newValue;
    }

    @Override
    public final boolean isPressed() {
        return pressed;
    }

    /**
     * mRadius becomes the icon's half-width, and mHeight becomes the gap between the circle's
     * center and the icon's bottom edge.
     */
    public final void setSize(float mRadius, float mHeight) {
        height = (int) mHeight;
        iconSize = (int) mRadius;
        invalidate();
    }

    /**
     * Accepts a square of half-side touchTolerance, centered at (centerX, centerY - height), which
     * is the icon's bottom-center point, not the circle.
     */
    public final boolean hitTest(float xCoord, float yCoord) {
        if (Math.abs(xCoord - centerX) <= touchTolerance && Math
                .abs(yCoord - centerY + height) <= touchTolerance) {
            return true;
        }
        return false;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Draw circle first
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        if (iconSize > 0) {
            // Draw icon then
            iconBounds.set((int) centerX - iconSize, (int) centerY - (iconSize << 1) - (int) height,
                    (int) centerX + iconSize, (int) centerY - (int) height);
            icon.setBounds(iconBounds);

            // Fit the text (at most 4 chars) into the icon width, size between 8 and 24
            String displayText = text;
            if (text.length() > 4) {
                displayText = text.substring(0, 4);
            } else {
                displayText = text;
            }
            Paint paint = textPaint;
            float width = iconBounds.width();
            paint.setTextSize(10.0f);
            // Text width grows linearly with text size, so measuring at size 10 and scaling gives
            // the size that fills the icon width. A 60px icon and text 30px wide at size 10 give
            // 20, then clamped to the range 8 to 24.
            float newSize = width / paint.measureText(displayText) * 10.0f;
            newSize = Math.max(Math.min(newSize, 24), 8);
            paint.setTextSize(newSize);
            paint.getTextBounds(displayText, 0, displayText.length(), iconBounds);

            // Draw text over
            textPaint.setTextAlign(Paint.Align.CENTER);
            icon.setColorFilter(colorFilter);
            icon.draw(canvas);
            // The baseline sits at the icon's vertical middle, shifted down by textOffset so the
            // glyphs look centered.
            canvas.drawText(displayText, centerX, centerY - iconSize - height + textOffset,
                    textPaint);
        }
    }
}
