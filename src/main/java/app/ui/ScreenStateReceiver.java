/*
 * Reacts to screen off, screen on and user present broadcasts. Every broadcast with an action
 * first starts or stops FloatService according to the stored float config. If cleaning is enabled,
 * screen off then either schedules an AutoStopService alarm after settings.delayTime seconds with
 * the apps to clean, or posts a setup notification when the o.bM check asks for it. Screen on and
 * user present cancel that alarm. Static flags set by markSkipScreenOn and markSkipScreenOff
 * suppress the next single event, and a screen off within 30 seconds of screen on is ignored.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.vallelia.sandbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScreenStateReceiver extends BroadcastReceiver {
    private Context context = null;
    private AlarmManager alarmManager = null;
    private Intent stopIntent = null;
    private Intent floatIntent = null;
    private TaskMasterConfig floatHelper = null;
    /**
     * Static, so it holds the float config read by the latest broadcast on any instance.
     */
    private static TaskMasterConfig.Code lastStatus = null;
    /**
     * Never reloaded in this class; cleanEnable and delayTime are whatever the LockConfig
     * constructor sets.
     */
    public TaskMasterConfig.LockConfig settings = new TaskMasterConfig.LockConfig();
    /**
     * Starts at 0, so the first screen off in a process is never throttled.
     */
    private static long lastScreenOnTime = 0L;
    /**
     * Atomic so other code can set the flags from any thread; each flag is consumed and cleared by
     * the next matching event.
     */
    private static AtomicBoolean skipScreenOn = new AtomicBoolean(false);
    private static AtomicBoolean skipScreenOff = new AtomicBoolean(false);

    /**
     * The next screen-on broadcast still records its time but skips the rest of its handling.
     */
    public static void markSkipScreenOn() {
        skipScreenOn.set(true);
        skipScreenOn.get();
        skipScreenOn.get();
    }

    /**
     * The next screen-off broadcast still updates the float service, then is logged and skips
     * scheduling.
     */
    public static void markSkipScreenOff() {
        skipScreenOff.set(true);
        skipScreenOff.get();
        skipScreenOff.get();
    }

    /**
     * Acts only when this same instance scheduled the alarm, because stopIntent is an instance
     * field. FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is
     * created just to be cancelled.
     */
    private void cancelStopAlarm() {
        if(stopIntent != null)
        {
            PendingIntent pending = PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_NO_CREATE);
            if(pending != null)
            {
                this.alarmManager.cancel(pending);
                pending.cancel();
                UmengAnalytics.logEvent(context, "unreg_lock_stop");
                stopIntent = null;
            }
        }
    }

    /**
     * State 1 starts the service and 0 stops it; when floatEnable is false, neither call is made.
     */
    private void updateFloatService(int state) {
        if(floatHelper == null)
            floatHelper = new TaskMasterConfig(context);
        lastStatus = floatHelper.getFloatConfig();
        if (lastStatus.floatEnable) {
            floatIntent = new Intent(context, FloatService.class);
            floatIntent.putExtra("cn.vallelia.taskmaster.float_stat", lastStatus.floatEnable);
            floatIntent.putExtra("cn.vallelia.taskmaster.float_only_launcher", lastStatus.onlyLauncher);

            if (state == 1)
                context.startService(floatIntent);
            else if(state == 0)
                context.stopService(floatIntent);
        }
    }

    @Override
    public final void  onReceive(Context context, Intent intent) {
        this.context = context;
        // Any action other than screen off, including user present, counts as on for the float
        // service.
        if(intent == null || intent.getAction() == null)
            return;
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            String action = intent.getAction();
            updateFloatService(0);
        } else {
            String action = intent.getAction();
            updateFloatService(1);
        }
        if(!settings.cleanEnable)
            return;
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (skipScreenOff.get()) {
                skipScreenOff.set(false);
                UmengAnalytics.logEvent(this.context, "auto_lock_stop");
                return;
            }
            // Example: with screen on at t, a screen off at t+20 s returns here, while one at t+40
            // s goes on.
            if(System.currentTimeMillis() - lastScreenOnTime < 30000)
                return;

            // asks o.bM via reflection whether the startup screen has to be shown
            boolean showNotify = false;
            try {
                showNotify = ((Boolean)ClassLoaderUtil.loadClass("o.bM").getMethod("do_", Context.class).invoke((Object)null, new Object[]{context})).booleanValue();
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            // The notification replaces any earlier one with id 1 and opens GuideActivity2; no
            // alarm is set on this path.
            if(showNotify)
            {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationHelper.Builder nb = (new NotificationHelper.Builder(context.getApplicationContext())).setSmallIcon(R.drawable.ic_stat_notify).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.need_setting));
                Intent launchIntent = new Intent(context, GuideActivity2.class);
                PendingIntent launch = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                nb.setContentIntent(launch);
                Notification notify = nb.build();
                notify.flags |= 0x10;
                nm.notify(1, notify);
            } else {
                AppCleanManager cleanManager = new AppCleanManager(this.context);
                List appList = cleanManager.getAppList(true);
                List appsToClean = cleanManager.getAppsToClean(appList);
                int runningApps = cleanManager.scannedCount;
                // A scannedCount of 0 falls back to the app list size for the running_count extra.
                if(runningApps == 0)
                    runningApps = appList.size();
                // No alarm is set when nothing needs cleaning. Null entries are skipped, and every
                // other item is cast to AppInfo.
                if(appsToClean.size() != 0)
                {
                    ArrayList<String> packages = new ArrayList<String>();
                    for(Object item : appsToClean) {
                        if(item == null)
                            continue;
                        packages.add(((AppInfo)item).packageName);
                    }

                    long time = System.currentTimeMillis();
                    // delayTime is in seconds; for example, 60 fires the alarm 60000 ms from now.
                    time += settings.delayTime * 1000;
                    alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
                    stopIntent = new Intent(this.context, AutoStopService.class);
                    stopIntent.putStringArrayListExtra("cn.vallelia.taskmaster.stop_list", packages);
                    stopIntent.putExtra("cn.vallelia.taskmaster.screen_off", true);
                    stopIntent.putExtra("cn.vallelia.taskmater.service-force-stop", true);
                    stopIntent.putExtra("cn.vallelia.taskmaster.running_count", runningApps);
                    // FLAG_CANCEL_CURRENT replaces a pending intent with request code 0, so a
                    // later screen off supersedes the earlier list. RTC_WAKEUP fires even while
                    // the device sleeps.
                    PendingIntent servicePending = PendingIntent.getService(this.context, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    this.alarmManager.set(AlarmManager.RTC_WAKEUP, time, servicePending);
                    UmengAnalytics.logEvent(this.context, "reg_lock_stop");
                }
            }
        }

        if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // Recorded before the skip check, so a skipped screen on still opens the 30-second
            // throttle window.
            lastScreenOnTime = System.currentTimeMillis();
            if (skipScreenOn.get()) {
                skipScreenOn.set(false);
                return;
            }
            try {
                // Runs before cancelStopAlarm; an exception from o.es.new_ propagates and the
                // alarm is not cancelled.
                ClassLoaderUtil.loadClass("o.es").getMethod("new_", Context.class).invoke((Object)null, new Object[]{context});
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            cancelStopAlarm();
        }

        // Repeats the screen-on step, so the alarm is still cancelled at unlock when the screen-on
        // event was skipped.
        if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            try {
                ClassLoaderUtil.loadClass("o.es").getMethod("new_", Context.class).invoke((Object)null, new Object[]{context});
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            cancelStopAlarm();
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erased cast: the original throwable propagates unchanged, and the return type only lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
