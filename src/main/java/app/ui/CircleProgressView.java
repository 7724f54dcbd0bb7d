/*
 * Draws a circular progress ring: a full track circle, then an arc over it whose length follows
 * level, read as a percentage. setLevel stores the value and posts a redraw. The size is taken
 * from the canvas on each draw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.vallelia.sandbox.R;

public class CircleProgressView extends View {
    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();

    private int trackColor, progressColor = Color.WHITE, width = 0, height = 0, diameter = 0, strokeWidth = 10, level = 0;

    public CircleProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        trackColor = Color.GRAY;
        trackColor = getResources().getColor(R.color.gray_light);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        height = canvas.getHeight();
        width = canvas.getWidth();
        // The ring fits the largest square in the top-left corner, so a 300x200 canvas gives a
        // 200px diameter.
        diameter = height;
        if (height != width) {
            diameter = Math.min(height, width);
        }
        paint.setAntiAlias(true);

        // draw the full circle track
        paint.setColor(trackColor);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Inset by half the stroke so the stroke stays inside the square: a 10px stroke and a
        // 200px diameter give bounds from 5 to 195.
        arcBounds.top = strokeWidth / 2;
        arcBounds.left = strokeWidth / 2;
        arcBounds.bottom = diameter - arcBounds.top;
        arcBounds.right = diameter - arcBounds.left;
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        // draw the progress color arc
        paint.setColor(progressColor);
        // The arc starts at 12 o'clock (-90 degrees). The negative sweep runs counterclockwise:
        // level 25 sweeps -90 degrees, and level 100 sweeps the full circle.
        canvas.drawArc(arcBounds, -90, (float) (level * -3.6), false, paint);
    }

    public void setLevel(final int level) {
        this.level = level;
        postInvalidate();
    }
}
