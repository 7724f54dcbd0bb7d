/*
 * Runs one force-stop session at a time and ends it on a stop broadcast or after a timeout.
 * onCreate loads settings through applyConfig, registers receivers for the three stop actions and
 * for package changes, and schedules a battery alarm. onStartCommand dispatches on boolean extras;
 * a force-stop request builds the wrapper object, posts a 65-second StopTimeoutTask and moves the
 * service to the foreground. StopReceiver or StopTimeoutTask later cancels the timeout and leaves
 * the foreground. The wrapper, timeoutTask and handler fields are state shared by all these paths,
 * and each path checks them for null before acting.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.activities.MainActivity;
import cn.vallelia.taskmaster.receiver.BatteryChangeReceiver;

import compat.NotificationBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"NewApi"})
public class AutoStopService extends Service {
    private static final String TAG = AutoStopService.class.getSimpleName();
    // Refreshed by every applyConfig call; the screen receiver copies its delay, clean and result
    // flags from these values.
    private static TaskMasterConfig.LockConfig settings = null;
    private static TaskMasterConfig.FloatConfig config = null;
    private ScreenStateReceiver screenReceiver = null;
    private BroadcastReceiver configReceiver = null;
    private PackageReceiver packageReceiver = null;
    private StopReceiver stopReceiver = null;
    private TaskMasterConfig prefs = null;
    private ContextWrapper wrapper = null;
    // Runs StopTimeoutTask; created with the looper of the thread that constructs the service.
    private Handler handler = new Handler();
    // Non-null only while a session's timeout is pending; every path that ends a session removes
    // it from handler and sets it to null.
    private StopTimeoutTask timeoutTask = null;
    // Lets the inner classes and the static showNotification reach this service instance.
    private AutoStopService context = this;
    private BatteryChangeReceiver batteryReceiver = null;
    public IBinder onBind(Intent arg0) {
        return null;
    }

    // Reloads lock and float settings. It registers the screen receiver only the first time
    // cleaning is found enabled, so repeated calls never register a second one. It starts or stops
    // the float service to match floatEnable, and then pushes the new values into the live screen
    // receiver.
    private void applyConfig() {
        // Created once and reused by later calls.
        if (prefs == null) {
            prefs = new TaskMasterConfig(this);
        }
        settings = prefs.getLockConfig();
        config = prefs.getFloatConfig();
        // Turning cleaning off later does not unregister the receiver; its cleanEnable copy is set
        // to false further down instead.
        if (settings.cleanEnable && screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.USER_PRESENT");
            screenReceiver = new ScreenStateReceiver();
            registerReceiver(screenReceiver, filter);
        }

        // When floatEnable is false the float service is stopped rather than started, and its
        // onDestroy hides the window.
        Intent intent = new Intent(this, FloatService.class);
        intent.putExtra("cn.vallelia.taskmaster.float_stat", config.floatEnable);
        intent.putExtra("cn.vallelia.taskmaster.float_only_launcher", config.onlyLauncher);
        if (config.floatEnable) {
            startService(intent);
        } else {
            stopService(intent);
        }

        // Runs even when the receiver was registered by an earlier call, so a config change
        // reaches a receiver that already exists.
        if (screenReceiver != null) {
            screenReceiver.settings.delayTime = settings.delayTime;
            screenReceiver.settings.cleanEnable = settings.cleanEnable;
            screenReceiver.settings.showResult = settings.showResult;
        }
    }

    // Elapsed-realtime time of the last accepted force-stop request, used to drop repeats that
    // come within 4000 ms.
    private long lastForceStopTime = 0;

    // Below the version check the service stops before any receiver is registered, so the null
    // checks in onDestroy skip every unregister call.
    public void onCreate() {
        super.onCreate();
        if (!RomDetector.isJellyBeanOrLater()) {
            stopSelf();
            return;
        }
        // these classes are loaded by name at run time
        try {
            // Calls the static new_ method with this service; a failure rethrows the exception's
            // cause unchecked and aborts creation.
            ClassLoaderUtil.loadClass("o.es").getMethod("new_", Context.class).invoke(null, new Object[]{context});
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }
        applyConfig();
        // All three actions reach StopReceiver.onStopAction and are handled the same way.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.vallelia.taskmaster.stop-auto-force-stop");
        filter.addAction("cn.vallelia.taskmaster.stop-root-down");
        filter.addAction("cn.vallelia.taskmaster.am-restart-down");
        stopReceiver = new StopReceiver();
        registerReceiver(stopReceiver, filter);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        packageReceiver = new PackageReceiver();
        registerReceiver(packageReceiver, packageFilter);

            AppFileInstaller.setupAppFiles(context);


        // alarm battery
        PendingIntent senderAlarm = PendingIntent.getBroadcast(this, 0, new Intent(this, BatteryUsageReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // Uses setRepeating from startMillis when the scheduler is repeating, and a one-shot set
        // otherwise. Any exception from the alarm manager is swallowed so that scheduling cannot
        // stop service creation.
        AlarmScheduler scheduler = new AlarmScheduler(this, senderAlarm, true);
        try {
            if (scheduler.repeating) {
                scheduler.getAlarmManager().setRepeating(scheduler.alarmType, scheduler.startMillis, scheduler.intervalMillis, scheduler.operation);
            } else {
                scheduler.getAlarmManager().set(scheduler.alarmType, scheduler.intervalMillis, scheduler.operation);
            }
        } catch (Exception e) {}

        UmengAnalytics.initialize(this);
    }

    // The first matching boolean extra decides the action: config_change reloads settings,
    // disable-app and enable-app call for_ or if_ on a new o.cO instance, and force-stop starts a
    // session. Any other intent does nothing. Every path returns the superclass's start mode.
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        // A null intent skips all handling.
        if (intent != null) {
            if (intent.getBooleanExtra("cn.vallelia.taskmaster.config_change", false)) {
                applyConfig();
                return ret;
            }
            if (intent.getBooleanExtra("cn.vallelia.taskmater.service-disable-app", false)) {
                Object appController;
                try {
                    appController = ClassLoaderUtil.loadClass("o.cO").getDeclaredConstructor(Context.class).newInstance(new Object[]{this});
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                try {
                    ClassLoaderUtil.loadClass("o.cO").getMethod("for_").invoke(appController);
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                return ret;
            } else if (intent.getBooleanExtra("cn.vallelia.taskmater.service-enable-app", false)) {
                Object appController;
                try {
                    appController = ClassLoaderUtil.loadClass("o.cO").getDeclaredConstructor(Context.class).newInstance(new Object[]{this});
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                try {
                    ClassLoaderUtil.loadClass("o.cO").getMethod("if_").invoke(appController);
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                return ret;
            } else if (intent.getBooleanExtra("cn.vallelia.taskmater.service-force-stop", false)) {
                long now = SystemClock.elapsedRealtime();
                // Example: a request 3000 ms after the last accepted one is dropped and leaves the
                // timestamp unchanged, while one 4001 ms after it is accepted. Because the
                // timestamp starts at 0 and elapsedRealtime counts from boot, any request in the
                // first 4000 ms after boot is also dropped.
                if (now - lastForceStopTime <= 4000) return ret;
                lastForceStopTime = now;
            } else {
                return ret;
            }

            // If an earlier session is still open, this request only ends that session: it cancels
            // the timeout, calls do_(false), logs an error event and leaves the foreground. No new
            // session starts.
            if (wrapper != null) {
                if (timeoutTask != null) {
                    handler.removeCallbacks(timeoutTask);
                    timeoutTask = null;
                }
                try {
                    ClassLoaderUtil.loadClass("o.cQ").getMethod("do_", boolean.class).invoke(wrapper, new Object[]{false});
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("debug", "mKasWrapper not release");
                UmengAnalytics.logEventWithParams(this, "error_dump", params);
                stopForeground(true);
                wrapper = null;
                return ret;
            }
            ForceStopHelper.prepare(context);
            try {
                wrapper = (ContextWrapper) ClassLoaderUtil.loadClass("o.cQ").getDeclaredConstructor(Context.class).newInstance(new Object[]{this});
            } catch (Throwable e) {
                throw rethrow(e.getCause());
            }
            // The timeout is posted before do_(intent) runs, so every session that starts has a
            // 65000 ms limit.
            timeoutTask = new StopTimeoutTask();
            handler.postDelayed(timeoutTask, 65 * 1000);
            boolean started;
            try {
                started = (Boolean) ClassLoaderUtil.loadClass("o.cQ").getMethod("do_", Intent.class).invoke(wrapper, new Object[]{intent});
            } catch (Throwable e) {
                throw rethrow(e.getCause());
            }
            // A false result undoes the session at once, so the service never goes to the
            // foreground for it.
            if (!started) {
                try {
                    ClassLoaderUtil.loadClass("o.cQ").getMethod("do_", boolean.class).invoke(wrapper, new Object[]{false});
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                wrapper = null;
                handler.removeCallbacks(timeoutTask);
                timeoutTask = null;
                return ret;
            }
            NotificationBuilder builder = new NotificationBuilder(getApplicationContext());
            builder.setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.service_running));
            Notification notification = builder.build();
            // Uses id 1337, unlike the id 1 used by showNotification, so stopForeground(true)
            // removes only this notification and not a result notification.
            startForeground(1337, notification);
        }
        return ret;

    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(40);
    }

    // Posts an auto-cancelling notification with the given text under the fixed id 1, so a later
    // call replaces it. Tapping it opens MainActivity with reloadFlag set. FLAG_CANCEL_CURRENT
    // replaces any earlier pending intent for request code 0.
    public static void showNotification(AutoStopService context, String text) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationBuilder builder = new NotificationBuilder(context.getApplicationContext());
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("reloadFlag", true);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT));
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);
    }

    // throws any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the throwable leaves
        // unwrapped; callers write throw rethrow(...) only to satisfy the compiler, since this
        // method never returns.
        throw (T) thrown;
    }

    // Runs on delayHandler 90 s after a stop broadcast that listed packages, and hands that list
    // to RecordService.
    final class RecordStopTask implements Runnable {
        private final ArrayList<String> stopPackages;
        private AutoStopService owner;

        public RecordStopTask(ArrayList<String> packages) {
            owner = AutoStopService.this;
            stopPackages = packages;
        }

        public final void run() {
            // Removes only further pending posts of this same instance; tasks posted by other
            // broadcasts still run.
            owner.delayHandler.removeCallbacks(this);
            Intent intent = new Intent(context, RecordService.class);
            intent.putStringArrayListExtra("cn.vallelia.taskmaster.record_stop_pkg", stopPackages);
            context.getApplicationContext().startService(intent);
        }
    }
    // Holds the delayed RecordStopTask posts.
    private Handler delayHandler = new Handler();

    // Handles all three stop actions alike: it may schedule a record task, ends the open session
    // if there is one, and always cancels the timeout and leaves the foreground.
    final class StopReceiver extends StopActionReceiver {
        private AutoStopService owner;

        private StopReceiver() {
            owner = AutoStopService.this;
        }

        @Override
        protected final void onStopAction(Context context, Intent extra) {
            String result = null;
            TaskMasterConfig config = null;

            // Recording is scheduled for 90000 ms later only when the broadcast names at least one
            // package; a missing or empty list skips it.
            ArrayList<String> packages = extra.getStringArrayListExtra("cn.vallelia.taskmaster.record_stop_pkg");
            if (packages != null && !packages.isEmpty()) {
                RecordStopTask task = owner.new RecordStopTask(packages);
                owner.delayHandler.postDelayed(task, (90 * 1000));
            }

            // With no open session only the timeout cleanup and stopForeground below run. With
            // one, do_(List) gives the result text and do_() is called before wrapper is cleared.
            if (wrapper != null) {
                try {
                    result = (String) ClassLoaderUtil.loadClass("o.cQ").getMethod("do_", List.class).invoke(wrapper, new Object[]{unstoppedPackages});
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                try {
                    ClassLoaderUtil.loadClass("o.cQ").getMethod("do_").invoke(wrapper);
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                wrapper = null;
                config = new TaskMasterConfig(context);
                // A null result shows nothing; otherwise the config is reloaded first so that
                // showResultNotify holds the stored value when it decides on the notification.
                if (result != null) {
                    config.loadConfig();
                    if (TaskMasterConfig.showResultNotify.get()) {
                        showNotification(owner.context, result);
                    }
                }
            }
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
            stopForeground(true);
        }
    }

    // Fires when a session's 65-second limit passes without a stop broadcast: it clears
    // timeoutTask, calls do_(false) on any wrapper and leaves the foreground.
    final class StopTimeoutTask implements Runnable {

        private StopTimeoutTask() {
        }

        public final void run() {
            handler.removeCallbacks(this);
            timeoutTask = null;
            if (wrapper != null) {
                try {
                    ClassLoaderUtil.loadClass("o.cQ").getMethod("do_", boolean.class).invoke(wrapper, new Object[]{false});
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
            }

            stopForeground(true);
        }
    }

    @SuppressLint({"NewApi"})
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        if (stopReceiver != null) {
            unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        Intent intent = new Intent(this, FloatService.class);
        intent.putExtra("cn.vallelia.taskmaster.float_stat", false);
        stopService(intent);
    }
}
