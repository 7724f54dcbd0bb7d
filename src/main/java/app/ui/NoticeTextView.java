package app.ui;

import android.support.v4.app.FragmentActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Notice view for user notification with TextView fade animations.
 * If a target view is given, it is wrapped together with the notice
 * in a new FrameLayout that takes the target's place in its parent.
 */
public final class NoticeTextView extends TextView {

    // Notice color 0xEE51ae35
    final private static int noticeColor = Color.parseColor("#EE51ae35");

    private int relativePosition = 0;
    private int horizontalMargin = 0;
    private int verticalMargin = 0;
    private int noticeBgColor = 0;

    private boolean displayed = false;

    private ShapeDrawable noticeBackground;

    public AlphaAnimation showAnimation;
    AlphaAnimation hideAnimation;

    private View anchorView;

    /**
     * Takes the place of the anchor in its parent: the anchor and this notice become children of a
     * new FrameLayout, so the anchor must already be attached to a ViewGroup or the cast fails.
     */
    private NoticeTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt,
            View spaceView) {
        super(paramContext, paramAttributeSet, paramInt);
        hostContext = paramContext;
        anchorView = spaceView;
        // Position 1 places the notice at the top edge; see updateLayout.
        relativePosition = 1;
        horizontalMargin = 0;
        verticalMargin = 0;
        noticeBgColor = noticeColor;

        // Set 5dp padding
        int mPadding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        getResources().getDisplayMetrics());
        setPadding(mPadding, mPadding, mPadding, mPadding);
        setTextColor(Color.WHITE);

        // Initialize animations
        showAnimation = new AlphaAnimation(0.0f, 0.9f);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(400);

        hideAnimation = new AlphaAnimation(0.9f, 0.0f);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(800);
        // The listener is constructed with this view so it can act on the notice once the fade-out
        // ends.
        hideAnimation.setAnimationListener(new NoticeHideListener(this));

        setGravity(Gravity.CENTER);
        displayed = false;

        // Wrap click view with notice view if click view is not null
        if (this.anchorView != null) {
            View anchorView = this.anchorView;
            ViewGroup.LayoutParams layoutParams = anchorView.getLayoutParams();
            ViewParent parent = anchorView.getParent();
            FrameLayout container = new FrameLayout(hostContext);

            // The container reuses the anchor's index and layout params, so siblings keep their
            // order and the container occupies the anchor's old space.
            ViewGroup groupParent = (ViewGroup) parent;
            int index = groupParent.indexOfChild(anchorView);
            // The anchor has to leave its old parent before it can be added to the container,
            // since a view may have only one parent.
            groupParent.removeView(anchorView);
            groupParent.addView(container, index, layoutParams);
            container.addView(anchorView);
            // set not visible
            setVisibility(View.GONE);
            // Added after the anchor, so the notice draws on top of it inside the FrameLayout.
            container.addView(this);
            groupParent.invalidate();
        } else {
            // Show directly if click view is null
            show(false, null, false);
        }
    }

    /**
     * Assigned in the constructor before the wrapping code reads it; field initializers don't
     * reset it because it has none.
     */
    private Context hostContext;

    public NoticeTextView(Context paramContext) {
        this(paramContext, null, android.R.attr.textViewStyle);
    }

    public NoticeTextView(FragmentActivity paramFragmentHost, View paramView) {
        this(paramFragmentHost, null, android.R.attr.textViewStyle, paramView);
    }

    public NoticeTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        this(paramContext, paramAttributeSet, paramInt, null);
    }

    /**
     * Reports hidden whenever the notice has not been shown or a timed hide has been started, even
     * though the view itself may still be visible.
     */
    @Override
    public final boolean isShown() {
        return super.isShown() && displayed;
    }

    /**
     * mode chooses whether anim runs on appearance; with withTimer the fade-out starts 800 ms
     * later and displayed becomes false at once, not when the fade ends.
     */
    public final void show(boolean mode, AlphaAnimation anim, boolean withTimer) {
        // Init background for once
        if (getBackground() == null) {
            if (noticeBackground == null) {
                noticeBackground = createBackground();
            }
            setBackground(noticeBackground);
        }

        // Update layout position
        updateLayout();

        // Make it have alpha animation
        setVisibility(View.VISIBLE);
        if (mode) {
            startAnimation(anim);
        }
        displayed = true;

        if (withTimer) {
            // Start offset plus the 800 ms duration means a timed notice disappears about 1.6 s
            // after show.
            hideAnimation.setStartOffset(800);
            startAnimation(hideAnimation);
            // Cleared right away, so isShown() is already false while the notice is still fading.
            displayed = false;
        }
    }

    private void updateLayout() {
        // Set frame layout params to have full width
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Values other than 1 or 2 give full-width params with no gravity and no margins.
        switch (relativePosition) {
            case 1:
                // Set to top and set margins
                fparams.gravity = Gravity.TOP;
                fparams.setMargins(horizontalMargin, verticalMargin,
                        horizontalMargin, verticalMargin);
                break;
            case 2:
                // Set to bottom and set margins
                fparams.gravity = Gravity.BOTTOM;
                fparams.setMargins(horizontalMargin, verticalMargin,
                        horizontalMargin, verticalMargin);
                break;
            default:
                // Do nothing for other positions
                break;
        }
        // Replaces the layout params on every show, so margin or position changes made via the
        // setters apply at the next show.
        setLayoutParams(fparams);
    }

    private ShapeDrawable createBackground() {
        // Create background with 5dp vertical corner radii
        int noticeRoundCorner = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // Corner radii are x,y pairs for each of the four corners; x being 0 gives corners rounded
        // only vertically, e.g. 5 dp is about 15 px at 3x density.
        float[] outerRadius = new float[]{0, noticeRoundCorner, 0, noticeRoundCorner,
                0, noticeRoundCorner, 0, noticeRoundCorner};
        RoundRectShape rRect = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable background = new ShapeDrawable(rRect);
        background.getPaint().setColor(noticeBgColor);
        return background;
    }

    /**
     * Set background color of notice
     *
     * @param backgroundColor Background Color
     */
    public final void setNoticeBgColor(int backgroundColor) {
        // Rebuilds and applies the background at once, instead of waiting for show, which only
        // builds one when none is set.
        this.noticeBgColor = backgroundColor;
        noticeBackground = createBackground();
        setBackground(noticeBackground);
    }

    /**
     * Set a new shape drawable for notice background
     *
     * @param paramShapeDrawable ShapeDrawable new background
     */
    public final void setNoticeBg(ShapeDrawable paramShapeDrawable) {
        noticeBackground = paramShapeDrawable;
        createBackground();
    }

    /**
     * 设置显示的位置（1 顶部，2 底部）
     *
     * @param paramInt Position
     */
    public final void setRelativePosition(int paramInt) {
        relativePosition = paramInt;
    }

    public final void setHorizontalMargin(int paramInt) {
        horizontalMargin = paramInt;
    }

    public final void setVerticalMargin(int paramInt) {
        verticalMargin = paramInt;
    }

    public final void setMargins(int paramInt1, int paramInt2) {
        horizontalMargin = paramInt1;
        verticalMargin = paramInt2;
    }
}
