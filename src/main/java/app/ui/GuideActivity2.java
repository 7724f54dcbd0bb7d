package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.accessibility.TaskmasterAccessibilityService;
import cn.vallelia.taskmaster.activities.MainActivity;

/**
 * Setup guide screen with an accessibility step and, on Flyme 4, a screen-lock step. Finish is
 * enabled only when no step remains. The static fields are shared by all instances, and each
 * onCreate replaces activeInstance and handler.
 */
public class GuideActivity2 extends Activity {
    static final String tag = GuideActivity2.class.getSimpleName();
    private ContextWrapper contextWrapper = null;
    private SharedPreferences prefs;
    private static Toast resultToast = null;
    private static AutoConfigView guideView = null;
    private PollTask pollTask = null;
    private static GuideActivity2 activeInstance;
    private static Handler handler;

    /**
     * Lets ConfigCheckRunnable read the wrapper. It stays null until onResume builds it on the
     * path where accessibility is not needed.
     */
    static ContextWrapper getWrapper(GuideActivity2 activity) {
        return activity.contextWrapper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_settings);
        activeInstance = this;
        handler = new Handler();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    /**
     * Recomputes every step's state each time the screen comes back. MeizuScreenlockClickListener
     * also calls it directly to refresh the buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The "firstStartState" file holds autoConfigFinish, meizuScreenlockEnabled and
        // isUnconfig.
        this.prefs = this.getSharedPreferences("firstStartState", 0);
        boolean isUnconfig = false;
        // Read from the latest intent, because onNewIntent stores each relaunch intent with
        // setIntent.
        boolean stopConfigSelf = this.getIntent().getBooleanExtra("cn.vallelia.taskmaster.stop-config-self", false);
        // Drops any pending poll before re-evaluating, so a resume starts with no PollTask queued
        // from this screen.
        if(this.pollTask != null) {
            handler.removeCallbacks(this.pollTask);
            this.pollTask = null;
        }

        Button accessibilityButton = (Button) this.findViewById(R.id.button_enable_accessibility);
        boolean accessibilityNeeded;
        try {
            // An exception thrown inside the invoked method comes back out of onResume as its
            // original cause.
            accessibilityNeeded = (Boolean) ClassLoaderUtil.loadClass("o.bM").getMethod("do_", Context.class)
                    .invoke(null, activeInstance);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        if (!accessibilityNeeded) {
            accessibilityButton.setEnabled(false);
            accessibilityButton.setTextColor(Color.parseColor("#FFFFFF"));
            accessibilityButton.setText(R.string.guide_setting_sub_button_accessibility_done);
            // Built once per instance and kept; ConfigCheckRunnable reads it later through
            // getWrapper.
            if (this.contextWrapper == null) {
                try {
                    this.contextWrapper = (ContextWrapper) ClassLoaderUtil.loadClass("o.cM")
                            .getDeclaredConstructor(Context.class).newInstance(activeInstance);
                } catch (Throwable e) {
                    throw sneakyThrow(e.getCause());
                }
            }
            boolean autoConfigAvailable;
            try {
                autoConfigAvailable = (Boolean) ClassLoaderUtil.loadClass("o.cM").getMethod("if_")
                        .invoke(this.contextWrapper);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            if (autoConfigAvailable) {
                // The finished flag is saved before the overlay is told to finish, so a later
                // resume does not start auto-configuration again.
                if (stopConfigSelf) {
                    this.prefs.edit().putBoolean("autoConfigFinish", true).commit();
                    if (guideView != null) {
                        guideView.finishConfig();
                    }
                } else if (stopConfigSelf || !prefs.getBoolean("autoConfigFinish", false)) {
                    if (resultToast != null) {
                        resultToast.cancel();
                        resultToast = null;
                    }
                    // The overlay is static and reused across resumes and across instances.
                    if (guideView == null) {
                        guideView = new AutoConfigView(activeInstance);
                    }
                    guideView.overlay.show();
                    guideView.post(guideView.tickRunnable);
                    AutoConfigView.startTime = System.currentTimeMillis();
                    // The check is posted 500 ms after the overlay starts. Setting isUnconfig
                    // keeps the finish button disabled meanwhile.
                    new Handler().postDelayed(new ConfigCheckRunnable(this), 500);
                    isUnconfig = true;
                }
            }
        } else {
            accessibilityButton.setEnabled(true);
            accessibilityButton.setOnClickListener(new AccessibilityGuideClickListener());
            // Clearing the flag lets auto-configuration run again once accessibility is later
            // reported as not needed.
            prefs.edit().putBoolean("autoConfigFinish", false).commit();
            isUnconfig = true;
        }

        Button meizuButton = (Button) this.findViewById(R.id.button_enable_meizu_screenlock);
        // Only Flyme 4 shows this step. Elsewhere its layout is hidden and never blocks the finish
        // button.
        if (RomDetector.isMeizuFlyme4()) {
            if (!prefs.getBoolean("meizuScreenlockEnabled", false)) {
                meizuButton.setEnabled(true);
                meizuButton.setOnClickListener(new MeizuScreenlockClickListener());
                isUnconfig = true;
            } else {
                meizuButton.setEnabled(false);
                meizuButton.setTextColor(Color.parseColor("#FFFFFF"));
                meizuButton.setText(R.string.guide_setting_sub_button_miui_trust_done);
            }
        } else {
            ((LinearLayout) this.findViewById(R.id.guide_settings_meizu_layout)).setVisibility(View.GONE);
        }

        Button finishButton = (Button) this.findViewById(R.id.button_allclean);
        CheckBox checkBox = (CheckBox) this.findViewById(R.id.checkbox_shortcut);
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.guide_setting_tips);
        // Finish is offered only when no step above set isUnconfig.
        if (!isUnconfig) {
            prefs.edit().putBoolean("isUnconfig",false).commit();
            checkBox.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setEnabled(true);
            finishButton.setTextColor(Color.parseColor("#FFFFFF"));
            finishButton.setOnClickListener(new ConfirmClickListener(this, checkBox));
        } else {
            finishButton.setEnabled(false);
        }

        UmengAnalytics.trackResume(this);
    }

    // Rethrows the cause of a failed reflective call without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Starts polling for the accessibility state, then shows a full-width long toast with
     * instructions.
     */
    class AccessibilityGuideClickListener implements View.OnClickListener {

        private AccessibilityGuideClickListener() {
        }

        public final void onClick(View view) {
            // The same task is reused, but each tap posts it again and adds another polling chain.
            if (pollTask == null) {
                pollTask = new PollTask();
            }
            handler.post(pollTask);
            try {
                ClassLoaderUtil.loadClass("o.bM").getMethod("for_", Context.class).invoke(null, activeInstance);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            View v = LayoutInflater.from(activeInstance).inflate(R.layout.guide_accessibility_view, null);
            RelativeLayout guideView = (RelativeLayout) v.findViewById(R.id.auto_lock_guide_view);
            Point p = new Point();
            ((WindowManager) activeInstance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getSize(p);
            // Width is the display width in pixels, so the toast content spans the screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(p.x, ViewGroup.LayoutParams.WRAP_CONTENT);
            guideView.setLayoutParams(params);
            // Built once and reused. PollTask and onResume cancel and null it, so the next tap
            // builds a fresh one.
            if (resultToast == null) {
                resultToast = new Toast(activeInstance);
                resultToast.setDuration(Toast.LENGTH_LONG);
                resultToast.setGravity(Gravity.CENTER, 0, 0);
                resultToast.setView(v);
            }
            resultToast.show();
        }
    }

    class MeizuScreenlockClickListener implements View.OnClickListener {

        private MeizuScreenlockClickListener() {
        }

        /**
         * Briefly disables and then re-enables the keyguard. Any exception is only reported, and
         * the step is still marked done.
         */
        public final void onClick(View view) {
            try {
                KeyguardManager mKeyguardManager = (KeyguardManager) GuideActivity2.this.getSystemService(KEYGUARD_SERVICE);
                KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock(tag);
                mKeyguardLock.disableKeyguard();
                mKeyguardLock.reenableKeyguard();
            } catch (Exception ex) {
                UmengAnalytics.reportException(activeInstance, ex);
            }
            prefs.edit().putBoolean("meizuScreenlockEnabled", true).commit();
            // Called directly to redraw the button states without leaving the screen.
            GuideActivity2.this.onResume();
        }
    }

    /**
     * Re-checks every 500 ms on the shared handler until accessibility is reported enabled. It
     * then passes the top activity's class name to the accessibility service and brings this
     * screen back.
     */
    final class PollTask implements Runnable {
        private GuideActivity2 outer;

        private PollTask() {
            outer = GuideActivity2.this;
        }

        public final void run() {
            boolean accessibilityEnabled;
            try {
                accessibilityEnabled = (Boolean) ClassLoaderUtil.loadClass("o.bM").getMethod("if_", Context.class)
                        .invoke(null, activeInstance);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            if (accessibilityEnabled) {
                Intent intent = new Intent(outer, GuideActivity2.class);
                // NO_HISTORY | SINGLE_TOP | NEW_TASK | CLEAR_TOP | BROUGHT_TO_FRONT
                intent.addFlags(1950351360);
                try {
                    if (resultToast != null) {
                        resultToast.cancel();
                        resultToast = null;
                    }
                    // Pauses 100 ms after cancelling the toast, blocking the handler's thread for
                    // that time.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // continue without the short pause
                }

                Intent mServiceUpateIntent = new Intent(activeInstance.getApplicationContext(), TaskmasterAccessibilityService.class);
                mServiceUpateIntent.putExtra("cn.vallelia.taskmater.service-perform-button", true);
                // Element 0 is the task in front. An empty list would throw here.
                ActivityManager.RunningTaskInfo topTask =
                        ((ActivityManager) activeInstance.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(2).get(0);
                String topActivityName = topTask.topActivity.getClassName();
                mServiceUpateIntent.putExtra("cn.vallelia.taskmater.service-top-activity", topActivityName);
                outer.startService(mServiceUpateIntent);
                // Started from the application context, which is why the intent carries NEW_TASK.
                activeInstance.getApplicationContext().startActivity(intent);
            } else {
                try {
                    // The chain ends only once the check reports enabled, or if posting throws.
                    handler.postDelayed(this, 500);
                } catch (Exception e1) {
                    // polling stops if it cannot be rescheduled
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.trackPause(this);
    }

    /**
     * Back always opens MainActivity and finishes this screen. The key event still reaches the
     * default handling afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
