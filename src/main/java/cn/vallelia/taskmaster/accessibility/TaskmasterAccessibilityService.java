/*
 * An accessibility service that forwards its lifecycle and its accessibility events to a
 * ContextWrapper delegate. The delegate is built reflectively from "o.bM", with this service as
 * the constructor argument. A start command can also press the global Back action when its extras
 * ask for it and the foreground activity matches a given class name. Before Jelly Bean the service
 * stops itself in onCreate without building the delegate.
 */
package cn.vallelia.taskmaster.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.ui.AutoStopService;
import app.ui.ClassLoaderUtil;
import app.ui.RomDetector;

public class TaskmasterAccessibilityService extends AccessibilityService {

	// the delegate is a hidden class, so its keyword-named methods (do_, if_ ...) are invoked by reflection
	private ContextWrapper delegate;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The version check runs before any reflection, so on older releases the delegate stays
		// null and AutoStopService is not started.
		if(! RomDetector.isJellyBeanOrLater()){
			this.stopSelf();
			return;
		}
		try {
			try {
				this.delegate = (ContextWrapper) ClassLoaderUtil.loadClass("o.bM")
						.getDeclaredConstructor(AccessibilityService.class).newInstance(this);
			} catch (Throwable e) {
				throw e.getCause();
			}
			try {
				// The delegate is built, then "if_" and then "for_" are invoked in that order;
				// AutoStopService is started only after all three succeed.
				ClassLoaderUtil.loadClass("o.bM").getMethod("if_").invoke(this.delegate);
			} catch (Throwable e) {
				throw e.getCause();
			}
			try {
				ClassLoaderUtil.loadClass("o.bM").getMethod("for_").invoke(this.delegate);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

		Intent intent = new Intent(this.getApplicationContext(), AutoStopService.class);
    	this.getApplicationContext().startService(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			try {
				// Teardown calls "new_" then "int_" on the delegate built in onCreate.
				ClassLoaderUtil.loadClass("o.bM").getMethod("new_").invoke(this.delegate);
			} catch (Throwable e) {
				throw e.getCause();
			}
			try {
				ClassLoaderUtil.loadClass("o.bM").getMethod("int_").invoke(this.delegate);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public void onInterrupt() {
	}

	@Override
	public void onServiceConnected() {
		super.onServiceConnected();
	} 

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		try{
			try{
				ClassLoaderUtil.loadClass("o.bM").getMethod("do_", AccessibilityEvent.class).invoke(this.delegate, event);
			}catch(Throwable e){
				// Exceptions from the delegate's do_ are caught by the catch (Exception) below, so
				// a failing event is dropped and the service keeps running. Only Errors and other
				// non-Exception throwables reach sneakyThrow.
				throw e.getCause();
			}
		}catch(Exception e){
		}catch(Throwable t){
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int res = super.onStartCommand(intent, flags, startId);
		if(intent != null){
			// Senders must use these exact extra keys. A missing boolean reads as false, so
			// nothing is pressed.
			boolean result = intent.getBooleanExtra("cn.vallelia.taskmater.service-perform-button", false);
			String top = intent.getStringExtra("cn.vallelia.taskmater.service-top-activity");
			ActivityManager manage = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(2) asks for at most two tasks, and get(0) takes the most recent one,
			// which is the foreground task. An empty list would throw IndexOutOfBoundsException.
			ActivityManager.RunningTaskInfo info = manage.getRunningTasks(2).get(0);
			ComponentName topActivity = info.topActivity;
			// Back is pressed only when the flag is true and the class names match ignoring case.
			// For example, top "com.x.Settings" matches the extra "com.x.settings". A null top
			// extra makes equalsIgnoreCase return false.
			if( result && topActivity.getClassName().equalsIgnoreCase(top))
				this.performGlobalAction(GLOBAL_ACTION_BACK);
		}
		return res;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
