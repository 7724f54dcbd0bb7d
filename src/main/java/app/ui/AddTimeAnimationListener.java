/*
 * Labels and applies a battery-time bonus during an add-time animation. BatteryFragment's
 * broadcast receiver stores the bonus in extraMinutes before starting the animation. At the start
 * the label shows "+N"; at the end the bonus goes into the shared remaining seconds, the label is
 * hidden and the clock is redrawn.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.vallelia.sandbox.R;

 final class AddTimeAnimationListener implements Animation.AnimationListener {
    private BatteryFragment fragment;

    AddTimeAnimationListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        TextView addTimeMinusTextView;
        try {
            // getView() can be null once the fragment's view is gone; the failure is logged and
            // the label is left alone.
            addTimeMinusTextView = (TextView) fragment.getView().findViewById(R.id.add_battery_left_time_minutes);
        } catch (Exception e2) {
            UmengAnalytics.logEvent(fragment.activity, "nullpointerexception in onAnimation start");
            return;
        }
        try {
            addTimeMinusTextView.setText(new StringBuilder("+").append(fragment.extraMinutes).toString());
            addTimeMinusTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            UmengAnalytics.logEvent(fragment.activity, "nullpointerexception in addTimeMinusTextView set");
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Minutes become seconds: an extraMinutes of 5 adds 300.
        BatteryFragment.remainingSeconds += 60 * fragment.extraMinutes;
        fragment.getView().findViewById(R.id.add_battery_left_time_minutes).setVisibility(View.INVISIBLE);
        fragment.updateTime(BatteryFragment.remainingSeconds);
    }
}
