/*
 * Drops packages from a kill list when they run a foreground service and count as in use: the
 * single foreground package while music plays, or packages in stored app lists, with rules that
 * differ per method. Both public filters first reload TaskMasterConfig and return the input
 * untouched when ignoreActiveMusic is off. Package names from AppListDatabase are loaded into
 * static lists shared by every instance and filled only while still null. Inputs are changed in
 * place, and the same list object is returned.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MusicAwareAppFilter extends ContextWrapper
{
	private ContextWrapper wrappedContext;

	/**
	 * Package names of the user_apps rows of the queried types, filled once by loadAppLists.
	 */
	private static ArrayList userApps = null;
	/**
	 * Package names from getIgnoredApps, filled once by loadAppLists.
	 */
	private static ArrayList cachedPackages = null;

	public MusicAwareAppFilter(ContextWrapper paramContext)
	{
		super(paramContext);
		this.wrappedContext = paramContext;
	}

	private void loadAppLists()
	{
		if (userApps == null)
		{
			AppListDatabase appListDatabase = new AppListDatabase(this.wrappedContext);
			Map appTypes;
			// query the user app types once and cache them in the database object
			if (appListDatabase.userAppTypes == null)
			{
				if (!appListDatabase.openDatabase())
				{
					appTypes = null;
				}
				else
				{
					appListDatabase.userAppTypes = new HashMap<>();
					// buildTypeClause supplies the IN list; each row maps pkg_name to type, and a
					// later row for the same package overwrites an earlier one.
					String query = "SELECT * FROM user_apps WHERE type IN " + appListDatabase.buildTypeClause() + ";";
					Cursor cursor = appListDatabase.database.rawQuery(query, null);
					if (cursor.moveToFirst())
					{
						do
						{
							String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
							String type = cursor.getString(cursor.getColumnIndex("type"));
							appListDatabase.userAppTypes.put(pkgName, type);
						}
						while (cursor.moveToNext());
					}
					appTypes = appListDatabase.userAppTypes;
				}
			}
			else
			{
				appTypes = appListDatabase.userAppTypes;
			}
			// Only the package names are kept; the type values are dropped.
			userApps = new ArrayList(appTypes.keySet());
		}
		if (cachedPackages == null)
		{
			AppListDatabase localAppListDatabase = new AppListDatabase(this.wrappedContext);

			cachedPackages = new ArrayList(localAppListDatabase.getIgnoredApps().keySet());
		}
	}

	//filter & remove from the iterator, from backgroundApps
	public final List<String> filterBackgroundApps(List<String> paramList)
	{
		List foregroundServicePkg = null;
		TaskMasterConfig config = new TaskMasterConfig(this);
		config.loadConfig();
		if (!TaskMasterConfig.ignoreActiveMusic.get()) {
                // ignore music apps is disabled, return.
			return paramList;
		}
    //  read cache & user app list
		loadAppLists();
		boolean hasRunningMusicService = false;
		// isMusicActive reports whether any audio is playing, not which app is playing it.
		if (((AudioManager)getSystemService("audio")).isMusicActive())
			hasRunningMusicService = true;	
        //  foreground service package
		foregroundServicePkg = getForegroundServicePackages();
        //  is foreground service playing music only
		if ((hasRunningMusicService) && (foregroundServicePkg.size() == 1))  {  // if music is playing
			// With music playing and exactly one foreground-service package, that package alone is
			// kept back, and the stored lists are not consulted.
			paramList.remove(foregroundServicePkg.get(0));
			return paramList;
		}
		for (String pkg : (List<String>) foregroundServicePkg){
			// && binds tighter than ||, so ignored packages are always kept and user-list packages
			// only while music plays.
			if (cachedPackages.contains(pkg) || hasRunningMusicService && userApps.contains(pkg))
				paramList.remove(pkg);
		}
		return paramList;
	}

	public final List<AppInfo> filterTasks(List<AppInfo> paramList)
	{
		List foregroundServicePkg = null;
		TaskMasterConfig config = new TaskMasterConfig(this);
		config.loadConfig();
    // ignore music apps is disabled, return.
		if (!TaskMasterConfig.ignoreActiveMusic.get()) {
			return paramList;
		}
    //  foreground service package
		foregroundServicePkg = getForegroundServicePackages();
		// With no foreground services nothing can be kept back, so the lists are not even loaded.
		if (foregroundServicePkg.size() == 0) {
			return paramList;
		}
        //  read cache & user app list
		loadAppLists();
		boolean hasRunningMusicService = false;
		if (((AudioManager)getSystemService("audio")).isMusicActive())
			hasRunningMusicService = true;
		Iterator iterator = paramList.iterator();

    //  is foreground service playing music only
		if ((hasRunningMusicService) && (foregroundServicePkg.size() == 1)) {
			// Scans for the first AppInfo whose packageName equals the single foreground package
			// and removes only that entry; if none matches, the list comes back unchanged.
			do {
				if (!iterator.hasNext())
					return paramList;
			}
			while (!((AppInfo)iterator.next()).packageName.equals(foregroundServicePkg.get(0)));
			iterator.remove();
			return paramList;
		}
		while (iterator.hasNext()){
			AppInfo appInfo = (AppInfo)iterator.next();
			// Here a userApps package running a foreground service is kept whether or not music is
			// playing.
			if ((foregroundServicePkg.contains(appInfo.packageName)) && ((cachedPackages.contains(appInfo.packageName)) || (userApps.contains(appInfo.packageName))))
		        iterator.remove();
		}
		return paramList;
	}

	  private ArrayList getForegroundServicePackages()
	  {
	    // Asks for at most 100 running services and keeps only foreground ones; a package with
	    // several foreground services is added once per service.
	    Object localObject = ((ActivityManager)this.wrappedContext.getSystemService("activity")).getRunningServices(100);
	    ArrayList localArrayList = new ArrayList();
	    Iterator localIterator = ((List)localObject).iterator();
	    while (true)
	    {
	      if (!localIterator.hasNext())
	        return localArrayList;
	       ActivityManager.RunningServiceInfo localRunningServiceInfo = (ActivityManager.RunningServiceInfo)localIterator.next();
	      if (!localRunningServiceInfo.foreground)
	        continue;
	      	localRunningServiceInfo.service.getPackageName();
	      localArrayList.add(localRunningServiceInfo.service.getPackageName());
	    }
	  }
	

}
