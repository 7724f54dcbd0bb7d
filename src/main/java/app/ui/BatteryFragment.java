/*
 * Drives a status screen: a countdown of remaining time in hours and minutes, a ring drawable
 * behind the increment text, and a right-side menu drawer. Remaining time lives in static fields
 * shared by every instance. While the fragment is resumed, a handler-posted runnable subtracts
 * elapsed wall time every 30 seconds, and a broadcast receiver adds bonus minutes through an
 * animation whose listener updates the counter. onCreateView must run before onResume, because
 * drawer setup and the receiver read views and the activity stored there. Menu taps clear badge
 * flags and open screens.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.vallelia.sandbox.R;

public class BatteryFragment extends Fragment {
    /**
     * Set once a drawer item opens another screen or the feedback page; onResume then closes the
     * drawer if it is still open.
     */
    private static boolean pendingDrawerReopen = false;
    private TimeReceiver timeReceiver;
    /**
     * Wall-clock milliseconds of the last display refresh with a nonnegative value; the ticker
     * measures elapsed time from it. Being static, it outlives any single fragment instance.
     */
    static long lastUpdateTime;
    /**
     * Whole minutes from the last increase broadcast, shown as "+N" and added to the counter when
     * the animation ends.
     */
    long extraMinutes;
    private Object reflectedObject;
    /**
     * Remaining time in seconds, shared by all instances; lowered by the ticker and raised when
     * the add-time animation ends.
     */
    static long remainingSeconds;
    /**
     * Non-null only between onResume and onPause, so at most one tick chain is posted at a time.
     */
    private TimeTickRunnable ticker = null;
    private TextView hoursText;
    private TextView minutesText;
    private View batteryIncLayout;
    private View settingIconEntry;
    private View rootView;
    private ArrayList menuItems;
    private ListView menuList;
    SlideDrawerLayout drawerLayout;
    private MenuListAdapter menuAdapter;
    private BadgeView badgeView;
    TextView incrementText;
    FragmentActivity activity;
    private AppCleanManager settingsHelper;
    CircleProgressDrawable progressDrawable;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the ticker's
     * repeating posts.
     */
    private Handler handler = new Handler();

    /**
     * The receiver is created here so onCreateView can register it before the first onResume.
     */
    public BatteryFragment() {
        timeReceiver = new TimeReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            activity = (FragmentActivity) getActivity();
            settingsHelper = new AppCleanManager(activity);
            FragmentActivity appListActivity = activity;
            String str = "o.ei";
            Object instance;
            try {
                // Builds an object from a class loaded by name, passing the activity as its
                // Context. Reflection wraps constructor failures, so the cause is rethrown to
                // surface the constructor's own exception.
                instance = ClassLoaderUtil.loadClass(str).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{appListActivity});
            } catch (Throwable e) {
                throw e.getCause();
            }
            reflectedObject = instance;
            // Registered here and unregistered in onDestroyView; onResume registers a fresh
            // receiver only when that teardown has left the field null.
            activity.registerReceiver(timeReceiver, new IntentFilter("cn.example.taskmaster.battery-life-increase"));
            rootView = inflater.inflate(R.layout.status_fragment_layout, container, false);
            incrementText = (TextView) rootView.findViewById(R.id.battery_time_inc);
            // Loads a font from the app's assets for the increment digits.
            incrementText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "AndroidClock.ttf"));
            hoursText = (TextView) rootView.findViewById(R.id.battery_left_time_hours);
            minutesText = (TextView) rootView.findViewById(R.id.battery_left_time_minutes);
            batteryIncLayout = rootView.findViewById(R.id.battery_inc_layout);
            progressDrawable = new CircleProgressDrawable();
            // The progress ring is set as the layout's background, so it is drawn behind the
            // increment text.
            batteryIncLayout.setBackground(progressDrawable);
            return rootView;
        } catch (Throwable e) {
            // Checked and unchecked failures propagate unchanged; the throw keyword only tells the
            // compiler that no return value is needed after this call.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timeReceiver != null) {
            // Nulling the field marks the receiver as gone, so onResume knows to register a new
            // one.
            getActivity().unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }

    /**
     * Splits a second count into two-digit hour and minute fields. Hours do not wrap at 24: 3725
     * gives "01" and "02", and 90000 gives "25" and "00". Negative input changes nothing, not even
     * lastUpdateTime.
     */
    final void updateTime(long seconds) {
        if (seconds >= 0) {
            long hours = seconds / 3600;
            long minutes = (seconds / 60) % 60;
            try {
                // %1$02d pads to at least two digits; larger hour counts print in full.
                hoursText.setText(String.format("%1$02d", new Object[]{Long.valueOf(hours)}));
                minutesText.setText(String.format("%1$02d", new Object[]{Long.valueOf(minutes)}));
            } catch (Exception e) {
                // A failing text update is reported, but the refresh timestamp below is still set.
                UmengAnalytics.reportError(activity, "setText:" + e.getMessage());
            }
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        if (ticker != null) {
            // Stops pending ticks so the countdown does not run while paused; clearing the field
            // lets onResume post a new chain.
            handler.removeCallbacks(ticker);
            ticker = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ticker == null) {
            ticker = new TimeTickRunnable();
            // Posted without delay, so the display catches up with the time spent paused as soon
            // as the fragment resumes.
            handler.post(ticker);
        }
        if (timeReceiver == null) {
            timeReceiver = new TimeReceiver();
            getActivity().registerReceiver(timeReceiver, new IntentFilter("cn.example.taskmaster.battery-life-increase"));
        }
        // Rebuilding the drawer on every resume refreshes the menu entries and the settings badge
        // after returning from another screen.
        setupDrawer(activity);
        // After a menu item has launched another screen, a drawer left open is closed on return.
        if (pendingDrawerReopen && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawers();
        }
    }

    private void setupDrawer(final FragmentActivity app) {
        settingIconEntry = rootView.findViewById(R.id.setting_icon_entry);
        // The drawer and its list belong to the activity layout, not the fragment view, so they
        // are looked up through getActivity().
        drawerLayout = (SlideDrawerLayout) getActivity().findViewById(R.id.dl_right);
        // A zero colour makes the drawer's scrim fully transparent.
        drawerLayout.setScrimColor(0);
        drawerLayout.setDrawerListener(new DrawerCallbacks(this));
        menuList = (ListView) getActivity().findViewById(R.id.lv_right_menu);
        // A new item list and adapter are built on every call, replacing the previous ones.
        menuItems = MenuItem.buildMenuItems(app);
        menuAdapter = new MenuListAdapter(app, menuItems);
        menuList.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        menuList.setOnItemClickListener(new DrawerItemClickListener());
        // The badge is created once per fragment, so repeated setup calls don't attach more badge
        // views to the settings icon.
        if (badgeView == null) {
            badgeView = new BadgeView(app, settingIconEntry);
        }
        // A positive count from the device report shows the badge; otherwise the badge is hidden
        // and its shown flag is cleared directly.
        if (new DeviceReport(app).updateSettingIcon() > 0) {
            badgeView.show();
        } else {
            badgeView.setVisibility(View.GONE);
            badgeView.shown = false;
        }
        settingIconEntry.setOnClickListener(new SettingClickListener(this));
    }

    /**
     * Opens the end drawer only when it reports closed, so calling this from the drawer's own open
     * callback does not reopen it. Throws IllegalArgumentException when the layout has no
     * end-gravity drawer.
     */
    static void openMenuDrawer(BatteryFragment fragment) {
        if (!fragment.drawerLayout.isDrawerOpen()) {
            SlideDrawerLayout drawer = fragment.drawerLayout;
            // 8388613 is Gravity.END
            View view = drawer.findDrawerWithGravity(8388613);
            if (view == null) {
                throw new IllegalArgumentException("No drawer view found with gravity " + SlideDrawerLayout.getEndGravityName());
            }
            drawer.openDrawer(view);
        }
    }

    /**
     * Mirror of openMenuDrawer: closes the end drawer only when it reports open, and throws when
     * no such drawer exists.
     */
    static void closeMenuDrawer(BatteryFragment fragment) {
        if (fragment.drawerLayout.isDrawerOpen()) {
            SlideDrawerLayout drawer = fragment.drawerLayout;
            View view = drawer.findDrawerWithGravity(8388613);
            if (view == null) {
                throw new IllegalArgumentException("No drawer view found with gravity RIGHT");
            }
            drawer.closeDrawer(view);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type erasure drops the cast, so the original throwable leaves as it is; callers infer T
        // as an unchecked type and need no throws clause.
        throw (T) thrown;
    }

    /**
     * Receives increase broadcasts, stores the bonus minutes and plays the add-time animation on
     * the label view.
     */
    final class TimeReceiver extends BroadcastReceiver {
        private BatteryFragment fragment;

        private TimeReceiver() {
            fragment = BatteryFragment.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Fractional minutes are truncated, so 2.9 gives 2; a missing extra gives 0.
            double minutes = intent.getDoubleExtra("cn.example.taskmaster.battery-left-inc-minutes", 0.0d);
            fragment.extraMinutes = (long) minutes;
            Animation addTimeAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            addTimeAlphaAnimation.setDuration(100);
            // The fade runs from 900 to 1000 ms, so the label is fully visible when the loaded
            // animation begins at 1000 ms.
            addTimeAlphaAnimation.setStartOffset(900);
            Animation addTimeAnimation = AnimationUtils.loadAnimation(fragment.activity, R.anim.add_battery_left_time);
            addTimeAnimation.setStartOffset(1000);
            // This listener shows "+N" when the loaded animation starts and applies the bonus when
            // it ends.
            addTimeAnimation.setAnimationListener(new AddTimeAnimationListener(fragment));
            // Passing true makes the children share the set's interpolator.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(addTimeAlphaAnimation);
            set.addAnimation(addTimeAnimation);
            fragment.getView().findViewById(R.id.add_battery_left_time_minutes).setAnimation(set);
            set.start();
        }
    }

    /**
     * Counts the shared remaining time down by the wall-clock time elapsed since the last refresh,
     * then reposts itself every 30 seconds until onPause removes it.
     */
    final class TimeTickRunnable implements Runnable {
        private BatteryFragment fragment = BatteryFragment.this;

        @Override
        public final void run() {
            // Integer division keeps whole seconds: 45600 ms elapsed subtracts 45.
            remainingSeconds -= (System.currentTimeMillis() - lastUpdateTime) / 1000;
            fragment.updateTime(remainingSeconds);
            fragment.handler.postDelayed(this, 30000);
        }
    }

    /**
     * Draws a ring gauge around a centre 75 dp from the top-left: two rings, plus a white arc over
     * the inner ring with eight tick marks when the angle is positive. Each dp value is rounded to
     * whole pixels, so 75 dp at density 2 is 150 px.
     */
    public final class CircleProgressDrawable extends Drawable {
        int maxValue = 0;
        /**
         * Target arc in degrees, set by startSweep and capped at 360.
         */
        private int sweepAngle = 0;
        /**
         * The arc actually drawn; the sweep animator writes into it through SweepAnimatorUpdater.
         */
        int currentAngle = 0;
        int duration = 0;
        /**
         * While false, draw resets currentAngle to the full sweepAngle.
         */
        boolean finished = false;
        ValueAnimator sweepAnimator;
        private Paint paint = new Paint();
        private BatteryFragment fragment;
        private DecelerateInterpolator interpolator;

        public CircleProgressDrawable() {
            fragment = BatteryFragment.this;
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            interpolator = new DecelerateInterpolator();
        }

        /**
         * Resets the gauge for a new value and returns this for chaining. It builds, but does not
         * start, an animator from 0 to the target angle; durationOfSecond goes to setDuration as
         * is, which reads it as milliseconds.
         */
        public final CircleProgressDrawable startSweep(int maxValue, int durationOfSecond) {
            sweepAnimator = null;
            this.maxValue = maxValue;
            duration = durationOfSecond;
            currentAngle = 0;
            finished = false;
            if (maxValue > 0) {
                // The angle grows with the square root of the value: 100 gives 100 degrees and
                // 1296 gives exactly 360. Anything larger is capped below.
                sweepAngle = (int) (Math.sqrt((double) maxValue) * 10.0d);
            } else {
                sweepAngle = 0;
            }
            if (sweepAngle > 360) {
                sweepAngle = 360;
            }
            // With a non-positive value or duration, no animator is built and sweepAnimator stays
            // null.
            if (maxValue > 0 && durationOfSecond > 0) {
                sweepAnimator = ValueAnimator.ofInt(new int[]{0, sweepAngle});
                sweepAnimator.setDuration((long) durationOfSecond);
                sweepAnimator.setInterpolator(new DecelerateInterpolator());
                sweepAnimator.addUpdateListener(new SweepAnimatorUpdater(this));
            }
            return this;
        }

        @Override
        public final void draw(Canvas canvas) {
            // Both rings are drawn around a centre moved to (75 dp, 75 dp).
            canvas.save();
            canvas.translate((float) ((int) ((75.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)), (float) ((int) ((75.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)));
            paint.setColor(fragment.getResources().getColor(R.color.primary_light));
            paint.setStrokeWidth((float) ((int) ((1.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)));
            // Outer thin ring: radius 70 dp with a 1 dp stroke.
            canvas.drawCircle(0.0f, 0.0f, (float) ((int) ((fragment.getResources().getDisplayMetrics().density * 70.0f) + 0.5f)), paint);
            paint.setColor(fragment.getResources().getColor(R.color.primary_light));
            paint.setStrokeWidth((float) ((int) ((fragment.getResources().getDisplayMetrics().density * 7.0f) + 0.5f)));
            // Inner ring: radius 60 dp with a 7 dp stroke.
            canvas.drawCircle(0.0f, 0.0f, (float) ((int) ((60.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)), paint);
            if (!finished) {
                currentAngle = sweepAngle;
            }
            if (currentAngle > 0) {
                // Restoring returns to the drawable's own origin, because the arc bounds below are
                // given in absolute terms.
                canvas.restore();
                paint.setColor(fragment.getResources().getColor(R.color.white_opaque));
                // The bounds 15 to 135 dp form a circle of radius 60 dp around (75, 75), which is
                // the inner ring. The arc starts at the top (-90 degrees) and runs clockwise by
                // currentAngle, with the 7 dp stroke still set.
                canvas.drawArc(new RectF((float) ((int) ((15.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)), (float) ((int) ((15.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)), (float) ((int) ((135.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)), (float) ((int) ((135.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f))), -90.0f, (float) currentAngle, false, paint);
                paint.setColor(fragment.getResources().getColor(R.color.primary));
                paint.setStrokeWidth((float) ((int) ((1.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)));
                canvas.translate((float) ((int) ((75.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)), (float) ((int) ((75.0f * fragment.getResources().getDisplayMetrics().density) + 0.5f)));
                // Eight ticks 45 degrees apart, each running from 56.5 to 63.5 dp from the centre,
                // which spans the 7 dp width of the inner ring.
                for (int i = 0; i < 8; i++) {
                    canvas.drawLine(0.0f, (float) ((int) ((56.5f * fragment.getResources().getDisplayMetrics().density) + 0.5f)), 0.0f, (float) ((int) ((63.5f * fragment.getResources().getDisplayMetrics().density) + 0.5f)), paint);
                    canvas.rotate(45.0f);
                }
            }
        }

        /**
         * Alpha and colour filters are ignored; colours come only from resources.
         */
        @Override
        public final void setAlpha(int alpha) {
        }

        @Override
        public final void setColorFilter(ColorFilter cf) {
        }

        @Override
        public final int getOpacity() {
            return 0;
        }
    }

    /**
     * Handles taps on the drawer menu: runs the matching screen or action and clears that item's
     * badge flag when it had one. The drawer closes at once unless another screen or the feedback
     * page was opened.
     */
    public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        private BatteryFragment fragment = BatteryFragment.this;

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the built menu list are ignored.
            if (position >= 0 && position <= fragment.menuItems.size() - 1) {
                Intent intent = null;
                // Cleared on every valid tap, before the item's action runs.
                ProcessListFragment.needReload = false;
                DeviceReport report = new DeviceReport(fragment.activity);
                MenuItem menuItem = (MenuItem) fragment.menuItems.get(position);
                // The switch uses the item's id, not its list position; ids outside 0..5 only
                // close the drawer.
                switch (menuItem.id) {
                    case 0:
                        intent = new Intent(fragment.activity, SettingsActivity.class);
                        // A non-zero badge stores 0 under the item's key and commits it, then
                        // rebuilds the drawer.
                        if (menuItem.badgeCount != 0) {
                            // the report's editor is created lazily on first use
                            SharedPreferences.Editor editor;
                            if (report.editor != null) {
                                editor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                editor = report.editor;
                            }
                            editor.putInt("func_setting", 0);
                            // By now report.editor is set, so this branch reuses the same editor
                            // for the commit.
                            SharedPreferences.Editor commitEditor;
                            if (report.editor != null) {
                                commitEditor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                commitEditor = report.editor;
                            }
                            // commit() writes synchronously, before the drawer is rebuilt.
                            commitEditor.commit();
                            fragment.setupDrawer(fragment.activity);
                            break;
                        }
                        break;
                    case 1:
                        intent = new Intent(fragment.activity, WhiteListActivity.class);
                        if (menuItem.badgeCount != 0) {
                            SharedPreferences.Editor editor;
                            if (report.editor != null) {
                                editor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                editor = report.editor;
                            }
                            editor.putInt("ignore_list", 0);
                            SharedPreferences.Editor commitEditor;
                            if (report.editor != null) {
                                commitEditor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                commitEditor = report.editor;
                            }
                            commitEditor.commit();
                            fragment.setupDrawer(fragment.activity);
                            break;
                        }
                        break;
                    // Starts an update check instead of a screen, so no intent is set and the
                    // drawer is closed below.
                    case 2:
                        UmengAnalytics.logEvent(fragment.activity, "check_update");
                        UmengAnalytics.checkForUpdate(fragment.activity, true);
                        if (menuItem.badgeCount != 0) {
                            SharedPreferences.Editor editor;
                            if (report.editor != null) {
                                editor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                editor = report.editor;
                            }
                            editor.putInt("update", 0);
                            SharedPreferences.Editor commitEditor;
                            if (report.editor != null) {
                                commitEditor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                commitEditor = report.editor;
                            }
                            commitEditor.commit();
                            fragment.setupDrawer(fragment.activity);
                            break;
                        }
                        break;
                    case 3:
                        // Help has no badge to clear.
                        intent = new Intent(fragment.activity, HelpActivity.class);
                        break;
                    // Feedback opens without an intent. The method returns here and marks the
                    // drawer for closing on resume instead of closing it now.
                    case 4:
                        UmengAnalytics.openFeedback(fragment.activity);
                        if (menuItem.badgeCount != 0) {
                            SharedPreferences.Editor editor;
                            if (report.editor != null) {
                                editor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                editor = report.editor;
                            }
                            editor.putInt("feed_back", 0);
                            SharedPreferences.Editor commitEditor;
                            if (report.editor != null) {
                                commitEditor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                commitEditor = report.editor;
                            }
                            commitEditor.commit();
                            fragment.setupDrawer(fragment.activity);
                        }
                        pendingDrawerReopen = true;
                        return;
                    case 5:
                        intent = new Intent(fragment.activity, AboutActivity.class);
                        if (menuItem.badgeCount != 0) {
                            SharedPreferences.Editor editor;
                            if (report.editor != null) {
                                editor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                editor = report.editor;
                            }
                            editor.putInt("about", 0);
                            SharedPreferences.Editor commitEditor;
                            if (report.editor != null) {
                                commitEditor = report.editor;
                            } else {
                                report.editor = report.preferences.edit();
                                commitEditor = report.editor;
                            }
                            commitEditor.commit();
                            fragment.setupDrawer(fragment.activity);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // Launched screens slide in from the right. The drawer stays open and onResume
                // closes it when the user returns.
                if (intent != null) {
                    fragment.startActivity(intent);
                    ((Activity) fragment.activity).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    pendingDrawerReopen = true;
                    return;
                }
                // Reached for the update check and for unknown ids, closing the drawer at once.
                closeMenuDrawer(fragment);
            }
        }
    }
}
