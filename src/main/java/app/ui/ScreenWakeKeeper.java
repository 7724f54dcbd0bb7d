/*
 * Wakes the screen and lifts the keyguard for the context it wraps. The constructor fetches
 * PowerManager and KeyguardManager and creates one wake lock and one keyguard lock, both tagged
 * with the class's simple name. wakeAndDismissKeyguard first tells ScreenStateReceiver to skip its
 * next screen-on handling, then acquires the wake lock and disables the keyguard.
 */
package app.ui;

import android.app.KeyguardManager;
import android.content.ContextWrapper;
import android.os.PowerManager;

import java.util.HashMap;

public class ScreenWakeKeeper extends ContextWrapper
{
    private static final String tag = ScreenWakeKeeper.class.getSimpleName();
    public static boolean enabled;
    public PowerManager.WakeLock wakeLock;
    private KeyguardManager keyguardManager;
    public KeyguardManager.KeyguardLock keyguardLock;
    private PowerManager powerManager;

    static {
        ScreenWakeKeeper.enabled = true;
    }

    public ScreenWakeKeeper(final ContextWrapper contextWrapper) {
        super(contextWrapper);
        this.powerManager = null;
        this.wakeLock = null;
        this.keyguardManager = null;
        this.keyguardLock = null;
        this.powerManager = (PowerManager) this.getSystemService("power");
        // Created once here and reused; it is held only after wakeAndDismissKeyguard acquires it.
        this.wakeLock = this.powerManager.newWakeLock(268435462, tag);
        this.keyguardManager = (KeyguardManager) this.getSystemService("keyguard");
        this.keyguardLock = this.keyguardManager.newKeyguardLock(tag);
    }

    /**
     * Returns true on every path; a failure only logs device info as an error event. acquire is
     * called without a timeout, so the lock stays held until it is released through the public
     * wakeLock field.
     */
    public final boolean wakeAndDismissKeyguard() {
        // Runs before acquire, so the flag is already set when the screen turns on.
        ScreenStateReceiver.markSkipScreenOn();
        try {
            this.wakeLock.acquire();
            this.keyguardLock.disableKeyguard();
            return true;
        }
        catch (Exception ex) {
            final HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("sysapi", UmengAnalytics.getDeviceInfo());
            UmengAnalytics.logEventWithParams(this, "error_dump", hashMap);
            return true;
        }
    }
}
