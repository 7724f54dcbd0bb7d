/*
 * Shows a small rounded, colored count label, either on its own or layered over another view.
 * Given a target, the constructor wraps that target in a new FrameLayout placed in the target's
 * old slot and adds the badge, hidden, beside it. Without a target the badge is shown at once.
 * show() attaches the cached rounded background if none is set, rebuilds FrameLayout parameters
 * from the stored position and margins, and makes the badge visible. The position and margin
 * setters only store values, which reach the layout on the next show().
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * Drop-in class for creating badged views. Example:
 * <p/>
 * <pre>
 * BadgeView badge = new BadgeView(this);
 * badge.setText({badgenumber});
 * badge.show();
 * </pre>
 * <p/>
 * <pre>
 * BadgeView badge = new BadgeView(this, anyView);
 * badge.setText(R.string.badgenumber);
 * badge.show();
 * </pre>
 */
public final class BadgeView extends TextView {

    /**
     * Position codes read by updateLayoutParams(); any other value leaves the default gravity and
     * no margins.
     */
    public static final int POSITION_TOP_LEFT = 1;

    public static final int POSITION_TOP_RIGHT = 2;

    public static final int POSITION_BOTTOM_LEFT = 3;

    public static final int POSITION_BOTTOM_RIGHT = 4;

    public static final int POSITION_CENTER = 5;

    /**
     * Sizes in density-independent pixels; each is converted to pixels with the display metrics
     * where it is used.
     */
    private static final int DEFAULT_MARGIN_DIP = 8;

    private static final int DEFAULT_LR_PADDING_DIP = 4;

    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

    private static final int DEFAULT_POSITION = POSITION_TOP_RIGHT;

    private static final int defaultColor = Color.parseColor("#FFFF0000");

    /**
     * Set true by show(); isShown() requires both this flag and the View's own visibility check.
     */
    public boolean shown;
    private Context context;
    /**
     * The view the badge overlays; for a TabWidget target it is replaced by the first tab's view.
     */
    private View target;
    /**
     * Cached rounded drawable, built lazily by show() and rebuilt by setBadgeBackgroundColor().
     */
    private ShapeDrawable background;
    private int mode;
    private int badgeMargin;
    /**
     * Margin on the top or bottom edge; 1.4 times the side margin unless it is set separately.
     */
    private int badgeMarginTop;
    private int badgeColor;
    private int badgePosition;
    /**
     * Static, so each constructed badge replaces the pair held for all instances.
     */
    private static AlphaAnimation fadeIn;

    private static AlphaAnimation fadeOut;

    public BadgeView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null);
    }

    private BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
        super(context, attrs, defStyle);
        this.context = context;
        this.target = target;
        mode = 0;
        badgePosition = DEFAULT_POSITION;
        // Example: 8 dip at a density of 2.0 gives a 16 px margin, and badgeMarginTop becomes
        // (int) 22.4 = 22.
        badgeMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARGIN_DIP, getResources().getDisplayMetrics());
        badgeMarginTop = (int) ((double) badgeMargin * 1.4D);
        badgeColor = defaultColor;
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LR_PADDING_DIP, getResources().getDisplayMetrics());
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);
        // The size is in scaled pixels, which is the TextView default unit.
        this.setTextSize(6.0F);
        fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(200L);
        fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(200L);
        shown = false;
        // Wrapping a target requires it to already have a ViewGroup parent, because the cast and
        // indexOfChild() rely on that.
        if (this.target != null) {
            if (!(target instanceof TabWidget)) {

                ViewGroup parent;
                ViewGroup.LayoutParams lp = this.target.getLayoutParams();
                ViewParent container = this.target.getParent();
                FrameLayout badgeContainer = new FrameLayout(this.context);
                parent = (ViewGroup) container;
                // The index and the original layout params are captured before removal, so the
                // wrapper takes exactly the target's place in the parent.
                int index = parent.indexOfChild(this.target);
                parent.removeView(this.target);

                parent.addView(badgeContainer, index, lp);
                badgeContainer.addView(this.target);
                // Added hidden; the badge appears only when show() is called.
                this.setVisibility(View.GONE);
                badgeContainer.addView(this);
                parent.invalidate();
            } else {
                // The badge goes into the first tab of the widget
                FrameLayout badgeContainer = new FrameLayout(this.context);
                // The first tab's view is cast to ViewGroup, so it must be one; the container
                // fills it with match-parent (-1) sizes.
                this.target = ((TabWidget) this.target).getChildTabViewAt(0);
                ((ViewGroup) this.target).addView(badgeContainer, new ViewGroup.LayoutParams(-1, -1));
                this.setVisibility(View.GONE);
                badgeContainer.addView(this);
            }
        } else {
            // A badge with no target is made visible immediately, with its background and
            // FrameLayout params already set.
            show();
        }

    }

    public final void show() {

        // An existing background is kept; the cached drawable is applied only when the view has
        // none.
        if (this.getBackground() == null) {
            if (this.background == null) {
                this.background = this.createBackground();
            }
            this.setBackgroundDrawable(this.background);
        }

        // The layout params are replaced on each call, so position or margin changes made after
        // construction take effect here.
        this.updateLayoutParams();

        this.setVisibility(View.VISIBLE);
        shown = true;
    }

    /**
     * Builds a solid rounded rectangle in badgeColor with an 8 dip corner radius.
     */
    private ShapeDrawable createBackground() {
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CORNER_RADIUS_DIP, getResources().getDisplayMetrics());
        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // values; null inset and inner radii give a filled shape.
        float[] r = new float[] {radius, radius, radius, radius, radius, radius, radius,
                radius};
        RoundRectShape roundRect = new RoundRectShape(r, null, null);
        ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
        bgDrawable.getPaint().setColor(badgeColor);
        return bgDrawable;
    }

    private void updateLayoutParams() {

        // -2 is wrap content in both directions, so the badge sizes itself to its text plus
        // padding.
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
                -2, -2);
        // Each corner case puts the side margin and the vertical margin (badgeMarginTop) only on
        // the two edges next to that corner; the center case uses none.
        switch (badgePosition) {

            case POSITION_TOP_LEFT:
                layoutParams.gravity = 51;
                layoutParams.setMargins(badgeMargin, badgeMarginTop, 0, 0);
                break;

            case POSITION_TOP_RIGHT:
                layoutParams.gravity = 53;
                layoutParams.setMargins(0, badgeMarginTop, badgeMargin, 0);
                break;

            case POSITION_BOTTOM_LEFT:
                layoutParams.gravity = 83;
                layoutParams.setMargins(badgeMargin, 0, 0, badgeMarginTop);
                break;

            case POSITION_BOTTOM_RIGHT:
                layoutParams.gravity = 85;
                layoutParams.setMargins(0, 0, badgeMargin, badgeMarginTop);
                break;

            case POSITION_CENTER:
                layoutParams.gravity = 17;
                layoutParams.setMargins(0, 0, 0, 0);
                break;

            default:
                break;
        }

        setLayoutParams(layoutParams);
    }

    @Override
    public final boolean isShown() {
        return super.isShown() && shown;
    }

    public final void setBadgePosition(int layoutPosition) {
        badgePosition = layoutPosition;
    }

    /**
     * Example: 10 gives 10 on the sides and (int) 14.0 = 14 on the top or bottom.
     */
    public final void setBadgeMargin(int badgeMargin) {
        this.badgeMargin = badgeMargin;
        this.badgeMarginTop = (int) ((double) badgeMargin * 1.4D);
    }

    /**
     * Sets both values directly, without the 1.4 ratio.
     */
    public final void setBadgeMargin(int horizontal, int vertical) {
        badgeMargin = horizontal;
        badgeMarginTop = vertical;
    }

    /**
     * show() applies the new drawable only while the view has no background set.
     */
    public final void setBadgeBackgroundColor(int color) {
        this.badgeColor = color;
        this.background = this.createBackground();
    }

}
