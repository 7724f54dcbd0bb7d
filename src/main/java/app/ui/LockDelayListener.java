/*
 * Range-bar listener that turns the chosen pin into a lock delay in minutes. It stores that delay
 * in seconds in both level and the lock config, saves the config, logs the minute count and
 * rewrites the activity's delay label.
 */
package app.ui;

import android.annotation.TargetApi;

import cn.vallelia.sandbox.R;

import java.util.HashMap;

@TargetApi(9)
public final class LockDelayListener implements RangeBar.OnPinChangeListener {

    private SettingsActivity activity;

    LockDelayListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public LockDelayListener() {
    }

    @Override
    public final void onPinIndexChanged(int value) {
        // Pin indexes start at 0, so index 0 means 1 minute and stores 60, while index 4 means 5
        // minutes and stores 300.
        value++;
        AppConfig settings = activity.cleanSettings;
        settings.level = value * 60;
        settings.lockConfig.delaySeconds = value * 60;
        AppConfig.store.saveLockConfig(settings.lockConfig);
        HashMap<String, String> event = new HashMap<>();
        event.put("config_lock_delay_time", Integer.toString(value));
        EventTracker.logEventWithParams(null, "config_change_value", event);
        activity.lockDelayTimeContent
                .setText(activity.getString(R.string.lock_auto_clean_delay, value));
    }
}
