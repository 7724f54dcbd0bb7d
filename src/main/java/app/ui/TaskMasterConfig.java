/*
 * Loads, adjusts and saves the app's settings, combining local SharedPreferences with remote
 * parameters read through UmengAnalytics. loadConfig copies stored values into static fields
 * shared by every instance, and the getters call it first, then apply remote overrides.
 * getFloatConfig and getLockConfig return those shared objects, so callers see later changes.
 * saveLockConfig writes lock settings back and tells AutoStopService through notifyConfigChanged,
 * while other helpers split remote comma lists, add a launcher shortcut and switch device admin.
 */
package app.ui;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.activities.KillAppActivity;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskMasterConfig  extends ContextWrapper
{
	public Context context;
	/**
	 * Static flags set by loadConfig; MusicAwareAppFilter reads ignoreActiveMusic right after
	 * calling it.
	 */
	public static AtomicBoolean appFilterEnabled = new AtomicBoolean(false);
	public static AtomicBoolean showResultNotify = new AtomicBoolean(false);
	public static AtomicBoolean showPreAnimation = new AtomicBoolean(false);
	public static AtomicBoolean ignoreActiveMusic = new AtomicBoolean(false); 
	/**
	 * Created by the first loadConfig and reused afterwards, so all instances share one object.
	 */
	private static LockConfig lockConfig = null;
    /**
     * Created and refilled by loadConfig, then given its enabled flag by getFloatConfig.
     */
    public static Code floatConfig = null;

	public TaskMasterConfig(  Context context)
	{
		super(context);
		this.context = context;
		// Each construction asks UmengAnalytics to refresh the online parameters.
		UmengAnalytics.updateOnlineConfig(this.context);
	}

	public static ArrayList getRemoteList(Context context, String param)
	{
		// Returns null when the parameter is absent, otherwise the comma-separated tokens;
		// StringTokenizer skips empty tokens, so "a,,b" gives [a, b].
		String str = UmengAnalytics.getConfigParam(context, param);
		if (str != null){
			ArrayList localArrayList = new ArrayList();
			StringTokenizer localStringTokenizer = new StringTokenizer(str, ",");
			while (localStringTokenizer.hasMoreElements())
			{
				localArrayList.add(localStringTokenizer.nextToken());
				new StringBuilder("Remote Name ").append(localArrayList);
			}
			return localArrayList;
		}
		return null;
	}
  public static ArrayList getRemoteStopList(AccessibilityService paramAccessibilityService)
  {
    return getRemoteList(paramAccessibilityService, "remote_stop_name");
  }
  
  public static boolean isRemoteAutoUpdate(WelcomeActivity paramWelcomeActivity)
  {
    // Any remote value other than false, ignoring case, turns auto-update on.
    return !UmengAnalytics.getConfigParam(paramWelcomeActivity, "remote_auto_update").equalsIgnoreCase("false");
  }
  
    public static int getRemoteModeCount(Context context)
  {
    String str = UmengAnalytics.getConfigParam(context, "remote_mode_count");
    int i = 0;
    // A missing or non-numeric value leaves the count at 0.
    try
    {
      int j = Integer.parseInt(str);
      i = j;
    }
    catch (Exception localException)
    {
    }
    return i;
  }
 
  public final void createShortcut()
  {
    // The shortcut opens KillAppActivity with the stop_running extra set.
    Intent localIntent1 = new Intent(this, KillAppActivity.class);
    localIntent1.putExtra("cn.vallelia.taskmaster.stop_running", true);
    Intent localIntent2 = new Intent();
    // duplicate=false asks the launcher not to add a second copy of the shortcut.
    localIntent2.putExtra("duplicate", false);
    localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent1);
    localIntent2.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.shortcut_name));
    Parcelable localParcelable = Intent.ShortcutIconResource.fromContext(this, R.drawable.shortcut_button);
    localIntent2.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", localParcelable);
    // Sent as a broadcast, so only launchers that handle this action create the shortcut.
    localIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    sendBroadcast(localIntent2);
  }

	public final void loadConfig()
	{
		if (  floatConfig == null)
			floatConfig = new Code();
		// Mode 4 is MODE_MULTI_PROCESS, which reloads the file if another process changed it.
		SharedPreferences localSharedPreferences = this.context.getSharedPreferences("cn.vallelia.taskmanager.config", 4);
    	// Each call overwrites the stored fields of the shared objects, so an unsaved in-memory
    	// change is lost.
    	floatConfig.floatEnable = localSharedPreferences.getBoolean("cn.vallelia.taskmanager.float_enable", false);
    	floatConfig.onlyLauncher = localSharedPreferences.getBoolean("cn.vallelia.taskmanager.float_only_launcher", true);
    	if (lockConfig == null)
      		lockConfig = new LockConfig();
    	lockConfig.cleanEnable = localSharedPreferences.getBoolean("cn.vallelia.taskmanager.lock_clean_enable", true);
    	lockConfig.showResult = localSharedPreferences.getBoolean("cn.vallelia.taskmanager.lock_show_result", true);
    	// Defaults to 300; getLockConfig clamps it before returning it.
    	lockConfig.delayTime = localSharedPreferences.getInt("cn.vallelia.taskmanager.lock_delay_time", 300);
    	appFilterEnabled.set(localSharedPreferences.getBoolean("cn.vallelia.taskmanager.app_show_filter", false));
    	showResultNotify.set(localSharedPreferences.getBoolean("cn.vallelia.taskmanager.show_result_notify", true));
    	showPreAnimation.set(localSharedPreferences.getBoolean("cn.vallelia.taskmanager.show_pre_anmi", true));
    	ignoreActiveMusic.set(localSharedPreferences.getBoolean("cn.vallelia.taskmaster.ignore_activa_music", true));
	}
  public final Code getFloatConfig()
  {
    loadConfig();
    // A remote value of false clears both enabled and floatEnable whatever is stored; any other
    // value sets only enabled.
    if (UmengAnalytics.getConfigParam(this.context, "remote_float_enable").equalsIgnoreCase("false"))
      {
      	floatConfig.enabled =  false;
      	floatConfig.floatEnable =  false;
      	}
    else
      floatConfig.enabled =  true;
    return floatConfig;
  }
  
  public final LockConfig getLockConfig()
  {
    loadConfig();
    // A remote value of false also clears cleanEnable.
    if (UmengAnalytics.getConfigParam(this.context, "remote_lock_enable").equalsIgnoreCase("false"))
      {
        lockConfig.lockEnable = false;
        lockConfig.cleanEnable = false;
        }
    else
      lockConfig.lockEnable =  false;
    // Clamped to 60..600, e.g. 900 becomes 600 and 30 becomes 60; only the shared object changes,
    // not storage.
    if (lockConfig.delayTime > 600)
      lockConfig.delayTime = 600;
    if (lockConfig.delayTime < 60)
      lockConfig.delayTime = 60;
    return lockConfig;
  }  
    
  public final void notifyConfigChanged()
  {
    Intent intent = new Intent(this, AutoStopService.class);
    intent.putExtra("cn.vallelia.taskmaster.config_change", true);
    // Starts AutoStopService with a config_change extra, then logs a change_config event.
    this.context.startService(intent);
    UmengAnalytics.logEvent(this.context, "change_config");
  }

	public final void saveLockConfig(LockConfig lockConfig) {
	  try {
	// Loads first only when the shared lockConfig doesn't exist yet; the caller's values are then
	// copied in, so the two objects stay separate.
	if (TaskMasterConfig.lockConfig == null)
	      loadConfig();
	    TaskMasterConfig.lockConfig.delayTime = lockConfig.delayTime;
	    TaskMasterConfig.lockConfig.cleanEnable = lockConfig.cleanEnable;
	    TaskMasterConfig.lockConfig.showResult = lockConfig.showResult;

	   // With cleaning enabled, a reflective static call runs first; its result is discarded, and
	   // a failure rethrows its cause and ends the save before anything is written.
	   if (TaskMasterConfig.lockConfig.cleanEnable) {
		   // invoked by reflection: the target method is the hidden class's if_
		   try {
		      	 ((Boolean) ClassLoaderUtil.loadClass("o.cP").getMethod("if_", null).invoke(null, null)).booleanValue();
		   } catch (Throwable e) {
			   throw e.getCause();
		   }
	   }

	    SharedPreferences.Editor localEditor1 = null;

	  // Written with mode 0 while loadConfig reads with mode 4; the three puts share one editor
	  // and are committed together.
	  localEditor1 = this.context.getSharedPreferences("cn.vallelia.taskmanager.config", 0).edit();

	    SharedPreferences.Editor localEditor2 = localEditor1.putBoolean("cn.vallelia.taskmanager.lock_clean_enable", TaskMasterConfig.lockConfig.cleanEnable);
	    SharedPreferences.Editor localEditor3 = localEditor1.putBoolean("cn.vallelia.taskmanager.lock_show_result", TaskMasterConfig.lockConfig.showResult);
	    SharedPreferences.Editor localEditor4 = localEditor1.putInt("cn.vallelia.taskmanager.lock_delay_time", TaskMasterConfig.lockConfig.delayTime);
	    boolean bool = localEditor1.commit();
	    // Runs after the synchronous commit, so the service can read the saved values.
	    notifyConfigChanged();
	  } catch (Throwable undeclared) {
		  // Rethrows the original throwable unchanged, checked or not, without wrapping it.
		  throw sneakyThrow(undeclared);
	  }
	}

	//return adminEnable
	public final boolean applyServiceState(boolean status) {
	AdminActivator adminActivator = null;
	// true activates device admin and returns activateAdmin's result; false removes it and always
	// returns true.
	if(status){
        adminActivator = new AdminActivator(this);
        return  adminActivator.activateAdmin();
	}
	else{
        AdminActivator.removeDeviceAdmin(this.context);
	    return true;
	}
	}

public static ArrayList getRepackWhitelist(Context context){
	return getRemoteList(context, "remote_repack_whitelist");
}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets the compiler accept throwing any Throwable here; no
		// RuntimeException is ever returned.
		throw (T) thrown;
	}

  /**
   * Lock-screen cleanup settings; getLockConfig keeps delayTime within 60..600.
   */
  public static final class LockConfig
  {
    public boolean cleanEnable;
    public int delayTime;
    public boolean lockEnable;
    public boolean showResult;
  }

  /**
   * Floating-window settings: enabled follows the remote switch, while floatEnable and
   * onlyLauncher come from storage.
   */
  public static final class Code
  {
	    public boolean enabled;
	    public boolean floatEnable;
	    public boolean onlyLauncher;
  }
}
