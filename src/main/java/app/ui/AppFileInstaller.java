/*
 * Runs the app's file setup when needed. The steps are an update hook on the reflectively loaded
 * o.bL, a service start, copies of three key files from assets, a JarPurifier pass and a full
 * asset copy. The installed version code is cached in a static field and compared with the one
 * saved in preferences. The saved value is updated only after copyAllAssets succeeds, so a failed
 * copy leaves the old version stored and the work runs again on a later call.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashMap;

public final class AppFileInstaller {
	private static boolean setupDone;
	private static int versionCode;

	static {
		setupDone = false;
	}

	public static void setupAppFiles(final Context context) {
		// While setupDone is false, the work goes ahead only if the version code is nonzero and
		// greater than the stored one, for example 12 against a stored 11; otherwise the method
		// returns here.
		checkNeeded: {
			if (!setupDone) {
				if (getVersionCode(context) != 0) {
					final int storedVersion = context.getSharedPreferences("cn.vallelia.taskmaster.app_file_config", 0).getInt("cn.vallelia.taskmaster.app_file_version", 0);
					if (AppFileInstaller.versionCode > storedVersion) {
						break checkNeeded;
					}
				}
				return;
			}
		}
		// The update entry point is looked up by name at run time
		try {
			final Object[] args = {context};
			ClassLoaderUtil.loadClass("o.bL").getMethod("if_", Context.class).invoke(null, args);
		}
		catch (Throwable e) {
			// invoke wraps the callee's exception; its cause is rethrown unchecked through
			// rethrow.
			throw AppFileInstaller.<RuntimeException>rethrow(e.getCause());
		}
		final Intent intent = new Intent(context.getApplicationContext(), (Class)ChainAppService.class);
		context.getApplicationContext().startService(intent);
		AssetDbCopier.copyAssetFile(context, "testkey.pk8");
		AssetDbCopier.copyAssetFile(context, "testkey.x509.pem");
		AssetDbCopier.copyAssetFile(context, "testkey.sbt");
		final JarPurifier jarPurifier = new JarPurifier();
		android.content.Context applicationContext;
		android.content.SharedPreferences sharedPreferences;
		// The purifier's context, its private purify directory and the purify preferences are set
		// on its fields before purify is called.
		applicationContext = jarPurifier.context= context.getApplicationContext();
		jarPurifier.dataDir = applicationContext.getDir("purify", 0);
		sharedPreferences = applicationContext.getSharedPreferences("purify", 0);
		jarPurifier.prefs = sharedPreferences;
		jarPurifier.purify();
		AppFileInstaller.setupDone = AssetDbCopier.copyAllAssets(context);
		if (AppFileInstaller.setupDone) {
			final SharedPreferences.Editor edit = context.getSharedPreferences("cn.vallelia.taskmaster.app_file_config", 0).edit();
			edit.putInt("cn.vallelia.taskmaster.app_file_version", AppFileInstaller.versionCode);
			// commit writes synchronously, so the new version is stored before the method returns.
			edit.commit();
		}
	}

	/**
	 * Reads the package version once and caches it. A failed lookup is logged and leaves zero, so
	 * it is tried again on the next call.
	 */
	private static int getVersionCode(final Context context) {
		if (AppFileInstaller.versionCode != 0) {
			return AppFileInstaller.versionCode;
		}
		final PackageManager packageManager = context.getPackageManager();
		try {
			AppFileInstaller.versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException ex) {
			final HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("sysapi", ex.toString());
			UmengAnalytics.logEventWithParams(context.getApplicationContext(), "error_dump", hashMap);
		}
		return AppFileInstaller.versionCode;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so checked exceptions pass without a
		// throws clause; the return type only lets callers write throw.
		throw (T) thrown;
	}
}
