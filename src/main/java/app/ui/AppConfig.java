/*
 * Loads the float-window and lock settings from a TaskMasterConfig into flat fields, and writes
 * two of them back with analytics events. The SettingsActivity constructor builds the shared
 * static configManager and copies values out of its FloatConfig and LockConfig. It then asks the
 * reflectively loaded o.cO object for a status code and reads further flags through
 * TaskMasterConfig, calling loadConfig before each read. setLockStopEnabled and setActiveAdmin
 * then work through that same static manager, so an instance from that constructor must exist
 * first. Two static helpers deflate a string or a byte array.
 */
package app.ui;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.Deflater;

public final class AppConfig {
	/**
	 * Lock settings read in the constructor; setLockStopEnabled changes and saves this same
	 * object.
	 */
	public TaskMasterConfig.LockConfig value;

	public boolean enabledFlag;
	private boolean onlyLauncher;
	public boolean lockStopDisabled;
	private boolean showResult;
	public int level;
	public boolean ignoreActiveMusic;
	public boolean statusEnabled;
	public boolean appFilterEnabled;
	/**
	 * Shared by every instance and replaced each time the SettingsActivity constructor runs, so
	 * the setters use whichever manager was built last.
	 */
	public static TaskMasterConfig configManager;
	public TaskMasterConfig.FloatConfig code;
	public boolean showPreAnimation;
	public boolean showResultNotify;
	public boolean activeAdmin;

	/**
	 * Leaves value and code null, so calling setLockStopEnabled on an instance built here fails on
	 * value.cleanEnable.
	 */
	public AppConfig() {
		enabledFlag = false;
		onlyLauncher = false;
		lockStopDisabled = false;
		showResult = false;
		level = 0;
		ignoreActiveMusic = false;
		statusEnabled = false;
		appFilterEnabled = false;
	}

	/**
	 * Returns null when StringUtil.isEmpty reports the string empty; an unknown encoding name
	 * throws UnsupportedEncodingException, which is an IOException.
	 */
	public static byte[] compressString(String str, String encoding) throws IOException {
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        return deflate(str.getBytes(encoding));
    }

    /**
     * Compresses with a default Deflater, whose output carries a zlib header, and drains it
     * through an 8 KiB buffer until finished, so output of any size is collected. Null or
     * zero-length input returns null rather than an empty array.
     */
    public static byte[] deflate(byte[] input) throws IOException {
        byte[] retval = null;
        if (input != null && input.length > 0) {
            Deflater compresser = new Deflater();
            compresser.setInput(input);
            // finish must come before the loop; without it finished would never turn true and the
            // loop would not end.
            compresser.finish();
            ByteArrayOutputStream baos = null;
            byte[] buf = new byte[1024 * 8];
            try {
                baos = new ByteArrayOutputStream();
                while (!compresser.finished()) {
                    int i = compresser.deflate(buf);
                    baos.write(buf, 0, i);
                }
                // Frees the compressor's native memory once all output has been taken.
                compresser.end();
                retval = baos.toByteArray();
            } finally {
                if(baos != null){
                	  baos.close();
                }
            }
        }
        return retval;
    }

    public AppConfig(final SettingsActivity settingsActivity) throws Throwable {
        enabledFlag = false;
        onlyLauncher = false;
        lockStopDisabled = false;
        showResult = false;
        level = 0;
        ignoreActiveMusic = false;
        statusEnabled = false;
        appFilterEnabled = false;

        // Must run first, since every later read in this constructor goes through this manager.
        AppConfig.configManager = new TaskMasterConfig(settingsActivity);
        code = AppConfig.configManager.getFloatConfig();
        this.enabledFlag = code.floatEnable;
        this.onlyLauncher = code.onlyLauncher;
        value = AppConfig.configManager.getLockConfig();
        this.lockStopDisabled = value.cleanEnable;
        this.showResult = value.showResult;
        level = value.delayTime;

        // The state comes from a class that is looked up by name
        Object stateSource;
        try {
            final Object[] args = {AppConfig.configManager};
            stateSource = ClassLoaderUtil.loadClass("o.cO").getDeclaredConstructor(Context.class).newInstance(args);
        } catch (Throwable e) {
            // Reflection wraps whatever the constructor throws, so the cause is rethrown to pass
            // the underlying exception up.
            throw e.getCause();
        }
        boolean enabled;
        try {
            final int state = (Integer) ClassLoaderUtil.loadClass("o.cO").getMethod("do_").invoke(stateSource);
            // Only a state of 3 gives false; every other value, 1 included, gives true.
            enabled = state == 1 || state != 3;
        } catch (Throwable e) {
            throw e.getCause();
        }
        this.statusEnabled = enabled;

        // loadConfig is called again before each of the static flag reads below.
        AppConfig.configManager.loadConfig();
        this.appFilterEnabled = TaskMasterConfig.appFilterEnabled.get();
        AppConfig.configManager.loadConfig();
        showResultNotify = TaskMasterConfig.showResultNotify.get();
        AppConfig.configManager.loadConfig();
        showPreAnimation = TaskMasterConfig.showPreAnimation.get();

        activeAdmin = AdminActivator.isDeviceAdminActive(AppConfig.configManager.context);
        AppConfig.configManager.loadConfig();
        this.ignoreActiveMusic = TaskMasterConfig.ignoreActiveMusic.get();
    }

    /**
     * Writes the flag to both the field and the held LockConfig and saves it; the analytics event
     * is logged only when the flag is turned off.
     */
    public final void setLockStopEnabled(final boolean cleanEnable) {
        lockStopDisabled = cleanEnable;
        value.cleanEnable = cleanEnable;
        AppConfig.configManager.saveLockConfig(value);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        String state;
        if (cleanEnable) {
        	   state = "enable"; } else {
				   state = "disable";
		   }
        hashMap.put("config_disable_lock_stop", state);
        if (!cleanEnable){
			UmengAnalytics.logEventWithParams((Context)null, "config_change_value", hashMap);
		}
    }


	/**
	 * Applies the state through the manager before updating the field, then logs the change in
	 * either direction.
	 */
	public final void setActiveAdmin(final boolean activeAdmin) {
        AppConfig.configManager.applyServiceState(activeAdmin);
        this.activeAdmin = activeAdmin;
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        String state;
        if (activeAdmin){
        	  state="enable"; }else {
              state="disable";
		}
        hashMap.put("config_active_admin", state);
        UmengAnalytics.logEventWithParams((Context)null, "config_change_value", hashMap);
    }
}
