/*
 * Writes an animator's current value as text into the fragment's increment label on each update;
 * an Integer 42 shows as "42".
 */
package app.ui;

import android.animation.ValueAnimator;

 final class SweepTextUpdater implements ValueAnimator.AnimatorUpdateListener {
    private BatteryFragment fragment;

    SweepTextUpdater(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        fragment.incrementText.setText(String.valueOf(animation.getAnimatedValue()));
    }
}
