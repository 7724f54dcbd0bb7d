/*
 * Holds the settings for an alarm owned by an AutoStopService: a fixed ten-minute interval, two
 * retries, the PendingIntent to fire, whether it repeats, and the elapsed-realtime moment it was
 * created. The public constructor delegates to the private one and then stamps startedAt.
 * getAlarmManager fetches the system AlarmManager through the service once and caches it.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;

public final class AlarmScheduler extends ContextWrapper {
	public	Boolean repeat;
	private AutoStopService context;
	private AlarmManager alarmManager;
	public	long intervalMillis = -1;
	public	int maxRetries = -1;
	public	long startedAt = -1;
	public	PendingIntent pendingIntent;
	private AlarmScheduler(
	        final AutoStopService context,
	        final PendingIntent pendingIntent,
	        final Boolean repeat,
	        byte unused) {
		super(context);
		this.context = context;
		// 10 * 60 * 1000 = 600000 ms.
		this.intervalMillis = 10 * 60 * 1000;
		this.pendingIntent = pendingIntent;
		this.maxRetries = 2;
		this.repeat = repeat;
		// startedAt is still -1 at this point, so it becomes 0; the public constructor overwrites
		// it right afterwards.
		if (startedAt == -1) {
			startedAt = 0;
		}
	}
	public AlarmScheduler(
	        final AutoStopService context,
	        final PendingIntent pendingIntent,
	        final Boolean repeat) {
		this(context, pendingIntent, repeat, (byte) 0);
		startedAt = SystemClock.elapsedRealtime();
	}
	public final AlarmManager getAlarmManager() {
		if (alarmManager != null) {
			return alarmManager;
		}
		alarmManager = (AlarmManager) this.context.getSystemService(
				Context.ALARM_SERVICE);
		return alarmManager;
	}
}
