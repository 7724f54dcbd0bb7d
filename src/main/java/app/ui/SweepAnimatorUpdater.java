/*
 * Copies each animated integer angle from a sweep animator into the ring drawable's currentAngle,
 * then invalidates the drawable so it redraws.
 */
package app.ui;

import android.animation.ValueAnimator;

 final class SweepAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    private BatteryFragment.CircleProgressDrawable sweepView;

    SweepAnimatorUpdater(BatteryFragment.CircleProgressDrawable sweepView) {
        this.sweepView = sweepView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        sweepView.currentAngle = ((Integer) animation.getAnimatedValue()).intValue();
        sweepView.invalidateSelf();
    }
}
