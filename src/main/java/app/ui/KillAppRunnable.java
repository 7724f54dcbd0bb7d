/*
 * When KillAppActivity reports the app as running, starts AutoStopService with two boolean extras
 * that ask it to stop running and to force-stop.
 */
package app.ui;

import android.content.Intent;

import cn.vallelia.taskmaster.activities.KillAppActivity;

public final class KillAppRunnable implements Runnable {
    private KillAppActivity activity;

    public KillAppRunnable(KillAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (KillAppActivity.getAppRunning(this.activity)) {
            // The application context both builds and starts the intent.
            Intent intent = new Intent(this.activity.getApplicationContext(), AutoStopService.class);
            intent.putExtra("cn.vallelia.taskmaster.stop_running", true);
            intent.putExtra("cn.vallelia.taskmater.service-force-stop", true);
            this.activity.getApplicationContext().startService(intent);
        }
    }
}
