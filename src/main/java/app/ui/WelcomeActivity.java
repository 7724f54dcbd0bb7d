/*
 * Splash screen that waits for either the main data to be ready or a fixed delay, then opens
 * MainActivity and finishes. onCreate registers a local receiver for the data-ready action. Each
 * onResume records the start time and, once only, posts a task that opens MainActivity after 1500
 * ms. If the broadcast comes first, the receiver pads the wait to 1.2 s since that start time,
 * opens MainActivity, may start an update check, and finishes. Whichever path finishes first leads
 * to onDestroy, which unregisters the receiver and cancels the pending task, so the other path
 * does not run after it.
 */
package app.ui;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.activities.MainActivity;

public class WelcomeActivity extends Activity {

	private final String stateKey = "firstStartState";
	private Handler handler;
	/**
	 * Static, so the receiver reads the time of the latest onResume of any instance.
	 */
	private static long lastStartMillis;
	private final String logTag = WelcomeActivity.class.getSimpleName();
	private DataReadyReceiver dataReceiver;
    /**
     * Indicate whether the main activity is called.
     */
    private boolean mainStarted = false;
    private boolean resumed = false; 
    /**
     * Kept so onResume posts the timer only once and onDestroy can cancel it.
     */
    private StartMainTask delayedTask = null;

	/**
	 * Timer path: opens MainActivity and finishes if no data-ready broadcast has done so by then.
	 */
	final class StartMainTask implements Runnable {
		private WelcomeActivity welcome;

		private StartMainTask() {
			welcome = WelcomeActivity.this;
		}

		@Override
		public final void run() {
			welcome.startActivity(new Intent(welcome, MainActivity.class));
			welcome.finish();
		}
	}

	/**
	 * Data-ready path, registered with LocalBroadcastManager so only broadcasts sent inside this
	 * app reach it.
	 */
	final class DataReadyReceiver extends android.content.BroadcastReceiver {
		private WelcomeActivity welcome;

		private DataReadyReceiver() {
			welcome = WelcomeActivity.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.vallelia.taskmaster.main_data_onready")) {
				try {

					// If the app is not launched great than 1.2s,
					// process the data loading until 1.2s
					long current = System.currentTimeMillis();
					// Pads the splash to 1.2 s after the latest resume: a delta of 500 ms sleeps
					// 700 ms, while 0, a negative delta, or 1200 ms and up does not sleep.
					long delta = current - lastStartMillis;
					if (delta > 0 && delta < 1200L) {
						// The sleep blocks the thread the broadcast is delivered on until the wait
						// is over.
						SystemClock.sleep(1200L - delta);
					}
				    welcome.mainStarted = true;
					welcome.startActivity(new Intent(welcome,
							MainActivity.class));
					// The update check runs only when the remote auto-update setting is on.
					if (TaskMasterConfig.isRemoteAutoUpdate(welcome)) {
						// Begin check update process
						UmengAnalytics.checkForUpdate(welcome,
								false);
					}
					welcome.finish();
				} catch (Exception e) {
					// On any failure in the steps above, only the flag is set; the activity is not
					// finished here and the timer task stays pending.
					welcome.mainStarted = true;
				}
				// The receiver removes itself after the first matching broadcast, so a repeat one
				// does not start MainActivity again.
				if (welcome.dataReceiver != null) {
					LocalBroadcastManager.getInstance(welcome).unregisterReceiver(
							welcome.dataReceiver);
					welcome.dataReceiver = null;
				}
			}
		}

	}

	public WelcomeActivity() {
		handler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_welcome);

	   dataReceiver = new DataReadyReceiver();
	   IntentFilter filter = new IntentFilter(
			"cn.vallelia.taskmaster.main_data_onready");
	   LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver,
			filter);
	}

	@Override
	protected void onDestroy() {
		// Both cleanups are needed here: the receiver would outlive the activity, and the pending
		// task would open MainActivity after this screen is gone.
		if (dataReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);
			dataReceiver = null;
		}
		if(delayedTask != null) {
			handler.removeCallbacks(delayedTask);
			delayedTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends it, so returning later does not show the splash again.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.trackPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set before the timer is posted so the receiver's padding counts from this resume.
		lastStartMillis = System.currentTimeMillis();
		if(delayedTask == null) {
			delayedTask = new StartMainTask();
			handler.postDelayed(delayedTask, 1500L);
		}
		UmengAnalytics.trackResume(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
