/*
 * Builds the app lists a task cleaner shows: it indexes installed apps, reads running processes,
 * turns each running user app into an AppInfo with a battery usage share, and decides from a
 * whitelist database which apps may be cleaned. Installed-app data lives in static fields shared
 * by every instance. hasApps fills them on demand through loadInstalledApps, which then calls
 * filterInstalledApps. Running processes, the package-to-process map, the full app list and the
 * filtered list are cached per instance after their first build. Each whitelist method opens its
 * own DBHelper and releases it with destroyMainDb. Helpers for escaping and canonicalizing X.500
 * attribute values sit alongside.
 */
package app.ui;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERUniversalString;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Hex;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import cn.vallelia.taskmaster.batteryusgdao.BatteryDBProvider;
import cn.vallelia.taskmaster.dao.CustomWhiteListDao;
import cn.vallelia.taskmaster.dao.DBHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppCleanManager {
	public Context context;
	public int scannedCount;
	/**
	 * Package name to position in the list last built by getAppList; buildAppInfo uses it to hand
	 * back the already built entry.
	 */
	private HashMap indexByPackage;
	/**
	 * Static, shared by all instances; filterInstalledApps rebuilds it with only the packages it
	 * keeps.
	 */
	private static HashMap appInfoByPackage;
	private PackageManager packageManager;
	/**
	 * Static; after filterInstalledApps it holds the same packages as appInfoByPackage.
	 */
	public static List<ApplicationInfo> installedApps;
	/**
	 * Package name to the process that lists it; when several processes list one package, the last
	 * one read wins.
	 */
	private HashMap runningByPackage;
	private List<RunningAppProcessInfo> runningProcesses;
	/**
	 * Set by getAppList(false) and replaced by the caller's list in getAppsToClean; once set,
	 * getAppList returns it unchanged.
	 */
	public List<AppInfo> cachedAppList;
	public ArrayList filteredApps;
	public ActivityManager activityManager;

	public BitUtil whiteListStore;

	/**
	 * Static cache of packages treated as system; loadInstalledApps resets it and isSystemPackage
	 * adds to it.
	 */
	private static HashSet systemPackages;

	/**
	 * Leaves context, packageManager and activityManager null, and most methods here use them.
	 */
	public AppCleanManager() {
	}

	public AppCleanManager(Context context) {
		scannedCount = 0;
		this.context = context;
		this.packageManager = context.getPackageManager();
		this.activityManager = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
	}

	/**
	 * Sums the last 24 hours of cached battery usage per package, aggregates any newer usage, then
	 * sets each app's rating to its percentage share times 100.
	 */
	private void fillBatteryUsage(ArrayList apps) {
		BatteryUsageCollector batteryUsageCollector = new BatteryUsageCollector(
				context);
		long now = System.currentTimeMillis();
		long day = 24 * 60 * 60 * 1000;
		long time24hAgo = now - day;
		long lastUpdateTime = time24hAgo;
		// The cache query below needs a provider, so one is created when the collector has none.
		if (batteryUsageCollector.dbProvider == null) {
			batteryUsageCollector.dbProvider = new BatteryDBProvider(
					batteryUsageCollector);
		}
		List<BatteryUsageCache> cachedItems = batteryUsageCollector.dbProvider
				.getBatteryUsgCache(time24hAgo, now);
		if (cachedItems != null) {
			for (BatteryUsageCache cachedItem : cachedItems) {
				Long cacheUsage = (Long) batteryUsageCollector.pkgUsageMap
						.get(cachedItem.packageName);
				if (cacheUsage == null)
					cacheUsage = cachedItem.usage;
				else
					cacheUsage += cachedItem.usage;

				batteryUsageCollector.totalUsage += cachedItem.usage;

				batteryUsageCollector.pkgUsageMap.put(cachedItem.packageName,
						cacheUsage);

				// lastUpdateTime starts at 24 hours ago. With no cached rows the elapsed time is a
				// full day, so aggregation covers the whole window.
				if (cachedItem.updateTime > lastUpdateTime)
					lastUpdateTime = cachedItem.updateTime;
			}
		}
		long timeElapse = now - lastUpdateTime;
		final long tenMinutes = 10 * 60 * 1000;
		// Usage is only aggregated again when the newest cached row is at least ten minutes old.
		if (timeElapse >= tenMinutes) {
			batteryUsageCollector.aggregateUsage(lastUpdateTime, now);
		}

		// The provider is closed and cleared once the query and aggregation are done.
		if (batteryUsageCollector.dbProvider != null) {

			batteryUsageCollector.dbProvider.closeDBHelper();
			batteryUsageCollector.dbProvider = null;
		}
		Iterator<Map.Entry<String, Long>> iter = batteryUsageCollector.pkgUsageMap
				.entrySet().iterator();

		double repRating;
		Map<String, Float> ratingMap = new HashMap<String, Float>();
		// A zero total leaves ratingMap empty, which avoids a division by zero and gives every app
		// rating 0.
		if (batteryUsageCollector.totalUsage != 0) {
			while (iter.hasNext()) {

				Map.Entry<String, Long> entry = iter.next();
				// Long division keeps one decimal. Usage 30 of a total of 200 gives 30*1000/200 =
				// 150, and 150/10.0 = 15.0 percent.
				float ratingPercent = (float) (entry.getValue() * 100 * 10 / batteryUsageCollector.totalUsage / 10.0f);
				ratingMap.put(entry.getKey(), ratingPercent);
			}
		}

		Iterator<AppInfo> appIter = apps.iterator();
		while (appIter.hasNext()) {
			AppInfo cleanAppInfo = appIter.next();
			Float rating = ratingMap.get(cleanAppInfo.packageName);
			repRating = rating == null ? 0 : rating.doubleValue();
			// An app with no usage entry gets 0. A 15.0 percent share is stored as 1500.
			cleanAppInfo.rating = (int) (repRating * 100.0);
		}
	}

	/**
	 * Returns the cached list when there is one. Otherwise it walks the running packages, resolves
	 * each to an installed app, skips stopped apps and, unless the filter is on, system apps. It
	 * then marks whitelisted entries and fills battery ratings.
	 */
	public final List<AppInfo> getAppList(boolean isSimpleInfo) {

		if (this.cachedAppList != null)
			return this.cachedAppList;
		if (this.runningByPackage == null)
			this.buildRunningPackageMap();
		// Nothing running, or no installed apps after hasApps has loaded them, gives a fresh empty
		// list.
		if (this.runningByPackage.isEmpty() == true || this.hasApps() == false)
			return new ArrayList<AppInfo>();

		Intent intent = new Intent(this.context.getApplicationContext(),
				OrphanAppService.class);
		this.context.getApplicationContext().startService(intent);

		scannedCount = 0;
		TaskMasterConfig applicationConfiguration = new TaskMasterConfig(
				context);
		applicationConfiguration.loadConfig();
		boolean appFilterEnabled = TaskMasterConfig.appFilterEnabled
				.get();

		ArrayList appList = new ArrayList();
		this.indexByPackage = new HashMap();
		int idx = 0;
		ApplicationInfo appInfo;
		AppInfo cleanAppInfo;
		// Iteration follows HashMap order, so the order of the result is not fixed between builds.
		for (String packageName : (Set<String>) this.runningByPackage.keySet()) {
			appInfo = (ApplicationInfo) AppCleanManager.appInfoByPackage.get(packageName);
			if (appInfo == null) {

				// An unknown package that isSystemPackage accepts is skipped without being
				// counted.
				if (AppCleanManager.isSystemPackage(packageName)) {
					continue;
				} else {
					// Any other unknown package reloads the installed apps and is looked up again.
					// If it is still missing it is counted but not added.
					this.loadInstalledApps();
					appInfo = (ApplicationInfo) AppCleanManager.appInfoByPackage.get(packageName);
					if (appInfo == null) {
						scannedCount = scannedCount + 1;
						continue;
					}
				}
			}

			scannedCount = scannedCount + 1;
			int flag = appInfo.flags;
			// System apps are dropped when the filter is disabled, after scannedCount has already
			// counted them.
			if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0
					&& appFilterEnabled == false)
				continue;
			if (isSimpleInfo == true)
				cleanAppInfo = this.buildBasicAppInfo(appInfo);
			else
				cleanAppInfo = this.buildAppInfo(appInfo, true);

			if (cleanAppInfo != null) {
				try {
					// Fresh flags replace the ones from the cached ApplicationInfo. If the package
					// has vanished, the entry is still added with its earlier type.
					ApplicationInfo info = this.packageManager
							.getApplicationInfo(packageName, 0);
					cleanAppInfo.type = info.flags;
					if ((cleanAppInfo.type & ApplicationInfo.FLAG_STOPPED) != 0) {
						continue;
					}
				} catch (NameNotFoundException e) {

				}

				appList.add(cleanAppInfo);
				// idx grows only when an entry is added, so the stored index is the entry's
				// position in appList.
				this.indexByPackage.put(packageName, idx++);
			}

		}

		final List<String> packageListInWhiteList = this
				.getWhiteListPackages();
		int i;
		// A null list, meaning no whitelisted rows or a failed query, leaves isEnabled at its
		// default.
		if (packageListInWhiteList != null) {
			for (i = 0; i < appList.size(); i++) {
				AppInfo cAppInfo = (AppInfo) appList.get(i);
				cAppInfo.isEnabled = packageListInWhiteList
						.contains(cAppInfo.packageName);
			}
		}

		// Only the full-info list is cached; simple-info lists are rebuilt on every call.
		if (!isSimpleInfo)
			this.cachedAppList = appList;

		// Ratings are filled after caching, but on the same objects, so cached entries carry them
		// too.
		this.fillBatteryUsage(appList);
		return appList;

	}

	/**
	 * Appends "type=value", using the symbol from oidSymbols for the type when there is one and
	 * the dotted OID otherwise. A type with symbol "CN" and value "a,b" gives "CN=a\,b".
	 */
	public static void appendAttribute(StringBuffer aBuf,
			AttributeTypeAndValue entry, Hashtable oidSymbols) {
		String sym = (String) oidSymbols.get(entry.getType());
		if (sym != null)
			aBuf.append((String) sym);
		else
			aBuf.append(entry.getType().getId());

		aBuf.append('=');
		aBuf.append(escapeValue(entry.getValue()));
	}

	/**
	 * String values other than universal strings are used as text, with a leading '#' escaped. Any
	 * other value becomes '#' followed by the hex of its DER encoding. Then each special character
	 * is prefixed with a backslash.
	 */
	public static String escapeValue(ASN1Encodable value) {
		StringBuffer buf = new StringBuffer();

		if (value instanceof ASN1String
				&& !(value instanceof DERUniversalString)) {
			String v = ((ASN1String) value).getString();
			if (v.length() > 0 && v.charAt(0) == '#')
				buf.append("\\" + v);
			else
				buf.append(v);
		} else {
			try {
				buf.append('#').append(
						bytesToString(Hex.encode(value.toASN1Primitive()
								.getEncoded("DER"))));
			} catch (IOException e) {
				throw new IllegalArgumentException(
						"Other value has no encoded form");
			}
		}

		int end = buf.length();
		int index = 0;

		// Scanning starts past a leading "\#" so the backslash just added for '#' is not escaped a
		// second time.
		if (buf.length() >= 2 && buf.charAt(0) == '\\' && buf.charAt(1) == '#')
			index = 2;

		// end grows with each insert, and index skips over the inserted backslash. For "a+b", '+'
		// at index 1 becomes "a\+b", and scanning resumes at 'b' with end 4.
		while (index != end) {
			if ((buf.charAt(index) == ',') || (buf.charAt(index) == '"')
					|| (buf.charAt(index) == '\\') || (buf.charAt(index) == '+')
					|| (buf.charAt(index) == '=') || (buf.charAt(index) == '<')
					|| (buf.charAt(index) == '>') || (buf.charAt(index) == ';')) {
				buf.insert(index, "\\");
				index++;
				end++;
			}

			index++;
		}

		return buf.toString();
	}

	/**
	 * Each byte becomes the char with the same unsigned value 0 to 255, which turns the ASCII hex
	 * digits into a String.
	 */
	private static String bytesToString(byte[] bytes) {
		char[] chars = new char[bytes.length];

		for (int i = 0; i != chars.length; i++) {
			chars[i] = (char) (bytes[i] & 0xff);
		}

		return new String(chars);
	}

	/**
	 * Trims and lowercases the value. A '#' value is DER-decoded and, if it is a string type,
	 * replaced by its trimmed lowercase text. Runs of spaces then collapse to one, so "  Foo   Bar
	 * " gives "foo bar".
	 */
	public static String canonicalize(String d) {
		d = Strings.toLowerCase(d.trim());

		if (d.length() > 0 && d.charAt(0) == '#') {
			ASN1Primitive torig = decodeHexValue(d);
			if (torig instanceof ASN1String) {
				d = ((ASN1String) torig).getString().trim();
				d = Strings.toLowerCase(d);
			}

		}

		StringBuffer bytes = new StringBuffer();
		if (d.length() != 0) {
			char p = d.charAt(0);
			bytes.append(p);
			for (int index = 1; index < d.length(); index++) {
				char c = d.charAt(index);
				// p is updated for dropped characters too, so a whole run of spaces keeps only its
				// first space.
				if (!(p == ' ' && c == ' ')) {
					bytes.append(c);
				}
				p = c;
			}
		}

		return bytes.toString();
	}

	/**
	 * Drops the leading '#', hex-decodes the rest and parses it as ASN.1. A parse IOException
	 * becomes an IllegalStateException carrying its message.
	 */
	private static ASN1Primitive decodeHexValue(String d) {
		try {
			return ASN1Primitive.fromByteArray(Hex.decode(d.substring(1)));
		} catch (IOException e) {
			throw new IllegalStateException("unknown encoding in name: " + e);
		}
	}

	/**
	 * Returns the cached list, or null when no apps are installed. Otherwise it wraps every
	 * installed app in basic info and leaves out system apps unless the filter is enabled.
	 */
	public final ArrayList getFilteredApps() {
		if (this.filteredApps != null)
			return filteredApps;
		if (this.hasApps() == false)
			return null;
		boolean appFilterEnabled = false;
		TaskMasterConfig applicationConfiguration = new TaskMasterConfig(
				context);
		applicationConfiguration.loadConfig();
		appFilterEnabled = TaskMasterConfig.appFilterEnabled.get();
		ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
		for (ApplicationInfo appInfo : AppCleanManager.installedApps) {

			AppInfo cleanAppInfo = this.buildBasicAppInfo(appInfo);
			int flag = cleanAppInfo.type;
			if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0
					& appFilterEnabled == false)
				continue;

			appList.add(cleanAppInfo);
		}

		this.filteredApps = appList;
		return appList;
	}

	/**
	 * build the app information needed.
	 */
	public final AppInfo buildAppInfo(ApplicationInfo appInfo,
			Boolean isAppList) {
		// the processSelector will only be created while isAppList is true ;
		if (isAppList == false && this.indexByPackage != null) {
			// When building for something other than the app list, a package already indexed by
			// getAppList is returned from getAppList(false) at its recorded position instead of
			// being rebuilt.
			final Integer idx = ((Integer) this.indexByPackage
					.get(appInfo.packageName));
			if (idx != null) {
				final List<AppInfo> appList = this.getAppList(false);
				return appList.get(idx);
			}
		}
		AppInfo cleanAppInfo = new AppInfo();
		cleanAppInfo.appName = this.packageManager.getApplicationLabel(
				appInfo).toString();
		cleanAppInfo.packageName = appInfo.packageName;
		// An icon id of 0 means the app declares no icon, so the platform default icon is used.
		if (appInfo.icon == 0) {
			cleanAppInfo.icon = this.context.getResources().getDrawable(
					android.R.drawable.sym_def_app_icon);
		} else {
			try {
				cleanAppInfo.icon = this.packageManager.getDrawable(
						appInfo.packageName, appInfo.icon, appInfo);
			} catch (Exception e) {
				UmengAnalytics.reportError(this.context,
						"outOfMemoryError2, packageName:"
								+ appInfo.packageName + "icon:" + appInfo.icon);
			}
		}
		// position holds the uid, type holds the flags, and isSelected is true exactly when the
		// system flag is set.
		cleanAppInfo.position = appInfo.uid;
		cleanAppInfo.type = appInfo.flags;
		final int flag = appInfo.FLAG_SYSTEM;
		cleanAppInfo.isSelected = (appInfo.flags & flag) != 0;

		// isFavorite is set when the app's application class matches the given proxy class name,
		// ignoring case.
		cleanAppInfo.isFavorite = appInfo.className != null
				&& "cn.vallelia.sandbox.sandboxproxy.DoradoApplication"
						.equalsIgnoreCase(appInfo.className);
		// The checkbox is shown only for apps that are neither favorites nor system apps and that
		// ApkRepacker.shouldRepack accepts.
		cleanAppInfo.showCheckBox = cleanAppInfo.isFavorite == false
				&& ApkRepacker.shouldRepack(appInfo.packageName, this.context,
						appInfo) == true
				&& cleanAppInfo.isSelected == false;
		if (this.runningByPackage == null)
			this.buildRunningPackageMap();
		// Process ids are gathered only for app-list builds and only when some process is running.
		if (this.runningByPackage.isEmpty() == true || isAppList == false)
			return cleanAppInfo;

		ArrayList<Integer> processSelector = new ArrayList<Integer>();
		final List<RunningAppProcessInfo> runnings = this
				.getRunningProcesses();
		if (runnings == null)
			return cleanAppInfo;
		// A process matches when it has the app's uid and one of its packages contains the package
		// name as a substring. Its pid is added once, thanks to the break.
		for (RunningAppProcessInfo process : runnings) {
			if (appInfo.uid == process.uid) {

				String[] pkgList = process.pkgList;
				for (String pkg : pkgList) {

					if (pkg.contains(appInfo.packageName) == true) {
						processSelector.add(process.pid);
						break;
					}
				}
			}
		}
		// sizes receives the pids of the matching processes.
		cleanAppInfo.sizes = MenuItem.toIntArray(processSelector);
		return cleanAppInfo;
	}

	/**
	 * Fills only the label, package name, icon and flags, with no process lookup or repack check.
	 */
	private AppInfo buildBasicAppInfo(ApplicationInfo appInfo) {
		AppInfo cleanAppInfo = new AppInfo();
		cleanAppInfo.appName = this.packageManager.getApplicationLabel(
				appInfo).toString();
		cleanAppInfo.packageName = appInfo.packageName;
		if (appInfo.icon == 0) {
			cleanAppInfo.icon = this.context.getResources().getDrawable(
					android.R.drawable.sym_def_app_icon);
		} else {
			try {
				cleanAppInfo.icon = this.packageManager.getDrawable(
						appInfo.packageName, appInfo.icon, appInfo);
			} catch (Exception e) {
				UmengAnalytics.reportError(this.context,
						"outOfMemoryError1, packageName:"
								+ appInfo.packageName + "icon:" + appInfo.icon);
			}
		}
		cleanAppInfo.type = appInfo.flags;
		return cleanAppInfo;
	}

	/**
	 * Builds the list of apps that may be stopped, taken from the caller's list, which also
	 * replaces cachedAppList. The default input method and the home app are never included. The
	 * result gets component names and is sorted by ClassPriorityComparator.
	 */
	public final ArrayList getAppsToClean(List currentAppList) {
		DBHelper helper = new DBHelper(this.context);
		CustomWhiteListDao customWhiteListDao = helper.getCustomWhiteListDao();

		this.cachedAppList = currentAppList;

		String packageForIME;
		String packageForHome;
		ArrayList toClean = new ArrayList();
		packageForIME = AppListDatabase
				.getDefaultInputMethodPackage(this.context);
		packageForHome = AppListDatabase.getHomePackage(this.context);// ensure
																		// the
																		// home
																		// app
																		// never
																		// be
																		// stopped.

		Iterator<AppInfo> iterator = currentAppList.iterator();
		while (iterator.hasNext()) {
			AppInfo appInfo = iterator.next();
			if (appInfo.packageName.equals(packageForIME) == true
					|| appInfo.packageName.equals(packageForHome) == true)
				continue;
			QueryBuilder<NamedFlag> whereAppIsUserWhiteList = customWhiteListDao
					.queryBuilder().where(
							new WhereCondition.PropertyCondition(
									CustomWhiteListDao.Properties.PkgName,
									"=?", appInfo.packageName));
			// A package with a custom whitelist row is cleaned only when that row is disabled; the
			// first matching row decides.
			if (whereAppIsUserWhiteList.buildCount().count() > 0) {
				NamedFlag customWhiteListItem = whereAppIsUserWhiteList
						.build().list().get(0);
				if (customWhiteListItem.enabled == false)
					toClean.add(appInfo);
				continue;
			}
			final AppInfo apiAppInfo = this
					.buildAppInfoByPackage(appInfo.packageName);
			// Packages missing from the installed index are never cleaned.
			if (apiAppInfo != null) {

				BitUtil appWhiteListStore;
				if (this.whiteListStore != null) {
					appWhiteListStore = this.whiteListStore;
				} else {
					this.whiteListStore = new BitUtil(this.context);
					appWhiteListStore = this.whiteListStore;
				}

				// The same query is repeated after saveWhiteListEntry. An enabled row then keeps
				// the app; otherwise the app is cleaned.
				appWhiteListStore.saveWhiteListEntry(apiAppInfo);

				QueryBuilder<NamedFlag> whereAppIsOSWhiteList = customWhiteListDao
						.queryBuilder().where(
								new WhereCondition.PropertyCondition(
										CustomWhiteListDao.Properties.PkgName,
										"=?", appInfo.packageName));
				if (whereAppIsOSWhiteList.buildCount().count() > 0) {
					NamedFlag customWhiteListItem = whereAppIsOSWhiteList
							.build().list().get(0);
					if (customWhiteListItem.enabled == true)
						continue;

				}
				toClean.add(appInfo);
			}

		}

		// The database is released before attachComponentNames, which opens its own repository.
		helper.destroyMainDb();

		toClean = this.attachComponentNames(toClean);

		// If sorting throws, the failure is reported and the list is still returned.
		try {
			Collections.sort(toClean, new ClassPriorityComparator());
		} catch (Exception e) {
			UmengAnalytics
					.reportError(
							this.context,
							"Comparison method violates its general contract in getCurrentAppToBeClean");
		}
		return toClean;
	}

	/**
	 * Returns one Boolean per element, in input order, for AppInfo or String elements. Any other
	 * element type makes the whole result null. A null input also gives null.
	 */
	public final ArrayList getWhiteListStatus(List apps) {
		if (apps == null)
			return null;
		DBHelper helper = new DBHelper(this.context);
		CustomWhiteListDao customWhiteListDao = helper.getCustomWhiteListDao();
		final int count = apps.size();
		ArrayList whiteListStatus = new ArrayList();
		for (int i = 0; i < count; i++) {
			Boolean status = false;
			Object app = apps.get(i);
			String packageName;

			if (app instanceof AppInfo)
				packageName = ((AppInfo) app).packageName;
			else if (app instanceof String)
				packageName = (String) app;

			else
				return null;
			QueryBuilder<NamedFlag> whereAppIsUserWhiteList = customWhiteListDao
					.queryBuilder().where(
							new WhereCondition.PropertyCondition(
									CustomWhiteListDao.Properties.PkgName,
									"=?", packageName));

			// A custom whitelist row gives its enabled value directly.
			if (whereAppIsUserWhiteList.buildCount().count() > 0) {
				NamedFlag customWhiteListItem = whereAppIsUserWhiteList
						.build().list().get(0);
				status = customWhiteListItem.enabled;

			} else if (AppCleanManager.isSystemPackage(packageName)) {
				AppInfo apiAppInfo = this.buildAppInfoByPackage(packageName);
				if (apiAppInfo != null) {

					BitUtil appWhiteListStore;
					if (this.whiteListStore != null) {
						appWhiteListStore = this.whiteListStore;
					} else {
						this.whiteListStore = new BitUtil(this.context);
						appWhiteListStore = this.whiteListStore;
					}

					appWhiteListStore.saveWhiteListEntry(apiAppInfo);

					QueryBuilder<NamedFlag> whereAppIsOSWhiteList = customWhiteListDao
							.queryBuilder().where(
									new WhereCondition.PropertyCondition(
											CustomWhiteListDao.Properties.PkgName,
											"=?", packageName));
					if (whereAppIsOSWhiteList.buildCount().count() > 0) {
						NamedFlag customWhiteListItem = whereAppIsOSWhiteList
								.build().list().get(0);
						if (customWhiteListItem.enabled == true)
							status = true;

					}

				}

			}
			whiteListStatus.add(status);
		}

		helper.destroyMainDb();
		return whiteListStatus;
	}

	/**
	 * For each app, it looks up the chain group of its package and stores the group id and the
	 * titles of the group's records. Apps whose query returns null keep their fields. A null or
	 * empty list is returned without opening the repository.
	 */
	public final ArrayList attachComponentNames(ArrayList appList) {
		if (appList == null || appList.isEmpty() == true)
			return appList;
		ChainAppRepository repository = new ChainAppRepository(context);

		for (int i = 0; i < appList.size(); i++) {
			AppInfo appInfo = (AppInfo) appList.get(i);
			int chainAppId = repository.getGroupForPkg(appInfo.packageName);
			List<MultiFieldRecord> clusterSet = repository.queryChainApps(
					chainAppId, appInfo.packageName);
			if (clusterSet == null)
				continue;
			String packageNames[] = new String[clusterSet.size()];
			for (int j = 0; j < packageNames.length; j++) {
				packageNames[j] = clusterSet.get(j).title;
			}
			appInfo.iconResId = chainAppId;
			appInfo.packageNames = packageNames;
		}

		// The repository's DAO is cleared and its database released once every app is processed.
		repository.localChainAppDao = null;
		repository.dbHelper.destroyMainDb();
		return appList;
	}

	/**
	 * Returns the label of every row whose IsWhiteListApp is true, or null when there are none or
	 * the query throws.
	 */
	private ArrayList getWhiteListPackages() {
		DBHelper helper = new DBHelper(this.context);
		CustomWhiteListDao customWhiteListDao = helper.getCustomWhiteListDao();
		QueryBuilder<NamedFlag> whereWhiteListAppsEnabled;
		final long count;
		ArrayList<String> packageList = null;
		try {
			whereWhiteListAppsEnabled = customWhiteListDao.queryBuilder()
					.where(new WhereCondition.PropertyCondition(
							CustomWhiteListDao.Properties.IsWhiteListApp,
							"=?", true));
			count = whereWhiteListAppsEnabled.buildCount().count();

			if (count > 0) {
				List<NamedFlag> appList = whereWhiteListAppsEnabled
						.build().list();
				packageList = new ArrayList<String>();
				NamedFlag appInfo;
				for (int i = 0; i < appList.size(); i++) {
					appInfo = appList.get(i);
					packageList.add(appInfo.label);
				}

			}
		} catch (Exception e) {
		}
		helper.destroyMainDb();
		return packageList;
	}

	/**
	 * Rejects a null or empty name. It stores an enabled row keyed by the package name, logs the
	 * name under its bucket letter, and returns false if the insert throws.
	 */
	public final boolean addWhiteListApp(String appName, String appPacakgeName) {
		if (appName == null || appName.isEmpty())
			return false;
		DBHelper helper = new DBHelper(this.context);
		CustomWhiteListDao customWhiteListDao = helper.getCustomWhiteListDao();
		boolean result = true;

		NamedFlag customWhiteListAppItem = new NamedFlag();
		customWhiteListAppItem.key = appPacakgeName;
		customWhiteListAppItem.label = appName;
		customWhiteListAppItem.enabled = true;

		HashMap seg = new HashMap();
		final String bucket = UmengAnalytics.toBucketLetter(appName);
		seg.put(bucket, appName);
		UmengAnalytics.logEventWithParams(context, "user_2ignore_apps", seg);

		try {
			customWhiteListDao.insertOrReplace(customWhiteListAppItem);
		} catch (Exception e) {
			new StringBuilder("add white list app error:").append(e);
			result = false;
			return result;
		} finally {

			// The finally block releases the database whether the insert succeeds or fails.
			helper.destroyMainDb();
		}
		return result;
	}

	/**
	 * Same as addWhiteListApp, but the stored row is disabled and no event is logged.
	 */
	public final boolean addNonWhiteListApp(String appName,
			String appPacakgeName) {
		if (appName == null || appName.isEmpty())
			return false;
		DBHelper helper = new DBHelper(this.context);
		CustomWhiteListDao customWhiteListDao = helper.getCustomWhiteListDao();
		boolean result = true;

		NamedFlag customWhiteListAppItem = new NamedFlag();
		customWhiteListAppItem.key = appPacakgeName;
		customWhiteListAppItem.label = appName;
		customWhiteListAppItem.enabled = false;

		try {
			customWhiteListDao.insertOrReplace(customWhiteListAppItem);
		} catch (Exception e) {
			new StringBuilder("add white list app error:").append(e);
			result = false;
			return result;
		} finally {

			helper.destroyMainDb();
		}
		return result;
	}

	/**
	 * Returns null when no apps are installed or the package was left out of the index, such as an
	 * icon-less system app or an invisible package.
	 */
	public final AppInfo buildAppInfoByPackage(String packageName) {
		if (this.hasApps() == false)
			return null;
		final ApplicationInfo appInfo = (ApplicationInfo) AppCleanManager.appInfoByPackage
				.get(packageName);
		if (appInfo != null) {
			return this.buildBasicAppInfo(appInfo);
		}
		return null;
	}

	public static boolean isSystemPackage(String packageName) {
		// check the cache first, then the android. and com.google. prefixes.
		if (AppCleanManager.systemPackages.contains(packageName) == true)
			return true;
		if (packageName.startsWith("android.") == true
				|| packageName.startsWith("com.google.") == true) {
			// A prefix match is cached so later lookups stop at the set check.
			AppCleanManager.systemPackages.add(packageName);
			return true;
		}
		return false;

	}

	/**
	 * If the package query throws, a fresh PackageManager is fetched and the previous static lists
	 * stay as they were.
	 */
	public final void loadInstalledApps() {
		try {
			AppCleanManager.installedApps = this.packageManager
					.getInstalledApplications(0);
		} catch (Exception e) {
			this.packageManager = this.context.getPackageManager();
			return;
		}

		// The system package cache is reset here so that filterInstalledApps refills it from this
		// load.
		AppCleanManager.systemPackages = new HashSet();
		if (AppCleanManager.installedApps == null) // empty if fails
		{
			AppCleanManager.installedApps = new ArrayList<ApplicationInfo>();
			return;
		}
		this.filterInstalledApps();
	}

	public final void filterInstalledApps() {
		/*
		 * index the installed apps by package, leaving out system apps without
		 * an icon and the packages of the whitelist store.
		 */
		BitUtil appWhiteListStore;
		if (this.whiteListStore != null) {
			appWhiteListStore = this.whiteListStore;
		} else {
			this.whiteListStore = new BitUtil(this.context);
			appWhiteListStore = this.whiteListStore;
		}
		final List<String> defaultWhiteListed = appWhiteListStore
				.getInvisiblePackages();
		final List<ApplicationInfo> packagesToRemove = new ArrayList<ApplicationInfo>();
		AppCleanManager.appInfoByPackage = new HashMap();
		for (ApplicationInfo appInfo : AppCleanManager.installedApps) {
			if (appInfo.icon == 0
					&& (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				packagesToRemove.add(appInfo);
				continue;
			} else if (defaultWhiteListed.contains(appInfo.packageName) == true) {
				packagesToRemove.add(appInfo);
				continue;
			}
			AppCleanManager.appInfoByPackage.put(appInfo.packageName, appInfo);
		}
		// the left out packages fill an empty system package cache
		if (AppCleanManager.systemPackages.isEmpty()) {
			for (ApplicationInfo appInfo : packagesToRemove) {
				AppCleanManager.systemPackages.add(appInfo.packageName);
			}
		}
		// Removing the left-out entries keeps installedApps in step with appInfoByPackage.
		AppCleanManager.installedApps.removeAll(packagesToRemove);
	}

	/**
	 * Maps every package of every running process to that process; processes without a package
	 * list are ignored.
	 */
	private void buildRunningPackageMap() {
		this.runningByPackage = new HashMap();
		for (RunningAppProcessInfo appInfo : this.getRunningProcesses()) {
			if (appInfo.pkgList == null)
				continue;
			for (String pkg : appInfo.pkgList) {
				this.runningByPackage.put(pkg, appInfo);
			}
		}
	}

	public final List<RunningAppProcessInfo> getRunningProcesses() {
		if (this.runningProcesses != null)
			return this.runningProcesses;

		// on newer releases the process list is read from /proc
		if (Build.VERSION.SDK_INT > 22
				|| MenuItem.isVersionAtLeast(Build.VERSION.RELEASE))
			this.runningProcesses = AppCleanManager.readProcessList();
		else
			this.runningProcesses = this.activityManager
					.getRunningAppProcesses();
		return this.runningProcesses;

	}

	/**
	 * Builds process records from /proc: numeric directories with pid 800 or more. It takes pid
	 * and uid from the status file and the package from cmdline, and skips any process whose files
	 * cannot be read or parsed.
	 */
	private static ArrayList readProcessList() {
		final String procPath = "/proc";
		File processDir = new File(procPath);
		ArrayList<RunningAppProcessInfo> runningProcesses = new ArrayList<RunningAppProcessInfo>();

		if (processDir.exists() == false)
			return runningProcesses;
		final String processList[] = processDir.list();
		for (String pid : processList) {
			if (pid.isEmpty() == true)
				continue;
			char c = pid.charAt(0);
			if (c < '0' || c > '9') {
				continue;
			}

			final int intPid = Integer.parseInt(pid);
			if (intPid < 800)
				continue;
			final RunningAppProcessInfo processInfo = new RunningAppProcessInfo();
			final String procFileName = procPath + File.separator + pid
					+ File.separator + "status";
			RandomAccessFile reader = null;
			try {
				reader = new RandomAccessFile(procFileName, "r");
			} catch (FileNotFoundException e1) {
				continue;
			}

			try {
				String line;
				final String startPit = "Pid";
				final String startUid = "Uid";
				// Reading stops at the Uid line, which follows the Pid line in the status file.
				// split("\t")[1] takes the first value, so "Uid:\t10050\t10050..." gives 10050.
				while ((line = reader.readLine()) != null) {

					if (line.startsWith(startPit) == true) {
						processInfo.pid = Integer.parseInt(line.split("\t")[1]);
						continue;
					} else if (line.startsWith(startUid) == true) {
						processInfo.uid = Integer.parseInt(line.split("\t")[1]);
						break;
					}

				}

				// Processes running as uid 0 are skipped.
				if (processInfo.uid == 0)
					continue;
				reader.close();
			} catch (NumberFormatException e) {
				e.getMessage();
				continue;
			} catch (IOException e) {
				e.getMessage();
				continue;
			}

			final String packageFileName = procPath + File.separator + pid
					+ File.separator + "cmdline";

			try {
				reader = new RandomAccessFile(packageFileName, "r");
				String packageName = reader.readLine();
				// Command lines that are empty, start with a path or contain no dot are not
				// treated as app packages.
				if (packageName == null || packageName.startsWith("/") == true)
					continue;
				if (packageName.indexOf(".") == -1)
					continue;

				// A process suffix is cut off at ':', so "com.example.app:remote" gives
				// "com.example.app".
				int separatorIndex = packageName.indexOf(":");
				if (separatorIndex == -1) {
					// Without ':', the name ends at the first NUL character, because cmdline
					// arguments are separated by NULs.
					separatorIndex = packageName.indexOf(0);
					if (separatorIndex == -1)
						continue;
				}
				packageName = packageName.substring(0, separatorIndex);

				processInfo.pkgList = new String[] { packageName };
				reader.close();
			} catch (FileNotFoundException e) {
				continue;
			} catch (IOException e) {
				e.getMessage();
				continue;
			}
			runningProcesses.add(processInfo);

		}
		return runningProcesses;
	}

	/**
	 * Loads the installed apps on first use. Returns true when at least one app remains after
	 * filtering.
	 */
	public final Boolean hasApps() {
		if (AppCleanManager.installedApps == null)
			this.loadInstalledApps();
		return !AppCleanManager.installedApps.isEmpty();
	}
}
