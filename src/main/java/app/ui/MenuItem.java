/*
 * Model and builder for the menu entries, plus static helpers. They look up the version name and
 * code from PackageManager, turn a list of Integers into an int array, compare a version string
 * against a threshold, and start GuideActivity2 when setup is needed. buildMenuItems makes five
 * items whose badge counts come from SharedPreferences keys.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import cn.vallelia.sandbox.R;

import java.util.ArrayList;

public final class MenuItem {
	public int icon;
	public int id;
	public String title;
	public String summary;
	public int badgeCount;
	private Intent intent;

	private MenuItem(int id, String title, String summary, int badgeCount, int icon) {
		this.icon = -1;
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.intent = null;
		this.badgeCount = badgeCount;
		this.icon = icon;
	}

	public MenuItem() {
	}

	/**
	 * Each badge count is 0 when its preference key is absent. Ids are 0, 1, 2, 4 and 5, and only
	 * the feedback and about items carry a summary string.
	 */
	public static ArrayList buildMenuItems(FragmentActivity host) {
		PreferenceEditor prefs = new PreferenceEditor(host);
		ArrayList list = new ArrayList();
		list.add(new MenuItem(0, host.getString(R.string.settings), (String)null, prefs.preferences.getInt("func_setting", 0),
				R.drawable.set_icon));
		list.add(new MenuItem(1, host.getString(R.string.white_list), (String)null, prefs.preferences.getInt("ignore_list", 0),
				R.drawable.white_icon));
		list.add(new MenuItem(2, host.getString(R.string.app_update), (String)null, prefs.preferences.getInt("update", 0),
				R.drawable.upgrade_icon));
		list.add(new MenuItem(4, host.getString(R.string.feedback), "fa-envelope-o", prefs.preferences.getInt("feed_back", 0), R.drawable.feedback_icon));
		list.add(new MenuItem(5, host.getString(R.string.about), "fa-info-circle", prefs.preferences.getInt("about", 0), R.drawable.about_icon));
		return list;
	}

	/**
	 * Returns null, not an empty array, for an empty list. A non-Integer element throws
	 * ClassCastException, and a null element throws NullPointerException when unboxed.
	 */
	public static int[] toIntArray(ArrayList list) {
		int size;
		if ((size = list.size()) == 0) {
			return null;
		} else {
			int[] result = new int[size];

			for(int i = 0; i < size; ++i) {
				result[i] = ((Integer)list.get(i)).intValue();
			}

			return result;
		}
	}

	/**
	 * Falls back to the version_unknown string when the package lookup throws.
	 */
	public static String getVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName;
		} catch (Exception e) {
			e.getMessage();
			return context.getString(R.string.version_unknown);
		}
	}

	/**
	 * Returns 0 when the package lookup throws.
	 */
	public static int getVersionCode(BaseActivity activity) {
		try {
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			return versionCode;
		} catch (Exception e) {
			e.getMessage();
			return 0;
		}
	}

	/**
	 * Returns true only when no setup is needed; otherwise it launches GuideActivity2 and returns
	 * false so the caller stops its own work.
	 */
	public static boolean ensureAllowed(ContextWrapper wrapper) {
		boolean needSetting = false;

		// asks o.bM via reflection whether the startup screen has to be shown
		try {
			// getCause unwraps the exception thrown inside the reflected method before it is
			// rethrown unchanged.
			needSetting = ((Boolean)ClassLoaderUtil.loadClass("o.bM").getMethod("do_", Context.class).invoke((Object)null, new Object[]{wrapper})).booleanValue();
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}

		if(needSetting) {
			Intent startIntent = new Intent(wrapper, GuideActivity2.class);
			startIntent.addFlags(268435456);
			wrapper.startActivity(startIntent);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True for major 6 or more, for 5.2 and up, for 5.0.x with x at least 2, and for 5.1.x with x
	 * at least 1. For example, 5.0.2 and 5.1.1 pass, while 5.0.1 and 5.1.0 fail. Missing parts
	 * ("5" or "5.1") or non-numeric parts throw inside the try and give false. "6" passes because
	 * the check on parts[0] comes first.
	 */
	public static boolean isVersionAtLeast(String version) {
		String[] parts = version.split("\\.");
        System.out.println(version.split("\\.").length);

		try {
			if(Integer.parseInt(parts[0]) >= 5)
			{
				if(Integer.parseInt(parts[0]) >= 6 || Integer.parseInt(parts[1]) > 1)
				{
					return true;
				}
				else
				{
					if(Integer.parseInt(parts[1]) == 0 && Integer.parseInt(parts[2]) >= 2)
					{
						return true;
					}
					if(Integer.parseInt(parts[1]) == 1 && Integer.parseInt(parts[2]) > 0)
					{
						return true;
					}
				}
			}

		} catch (Exception e) {
			e.getMessage();
		}

		return false;
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast does nothing at run time and the original throwable propagates.
		// The RuntimeException return type only lets callers write throw sneakyThrow(e) to end the
		// branch.
		throw (T) thrown;
	}
}
