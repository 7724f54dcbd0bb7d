/*
 * Answers which action applies to a package by reading a bundled SQLite app list. openDatabase
 * first runs AppFileInstaller.setupAppFiles, copies the database from assets into internal storage
 * if it is absent, and keeps one open handle. The package-to-type maps for system and user apps
 * and the type-to-action map are each loaded on first use and then served from memory. The home
 * launcher, the default input method and this app are added to the package maps as type BASE.
 * getAppAction looks a package up in one map and turns its type into an action, falling back to a
 * fixed default.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppListDatabase extends ContextWrapper {
	HashMap appTypes;
	SQLiteDatabase database;
	/**
	 * Cached build number from the version table; zero means it has not been read yet.
	 */
	private int dbBuild;
	/**
	 * Type name to action code from type_action, filled once by ensureTypeActions.
	 */
	private HashMap<String, Integer> typeActions;
	private final Context appContext;
	/**
	 * Package to type from system_apps, plus the BASE entries.
	 */
	private HashMap<String, String> systemApps;
	/**
	 * Packages whose type maps to action 8, filled by getUserAppTypes.
	 */
	private HashMap<String, String> userAppTypes;
	/**
	 * Packages from user_apps whose type has a nonzero action, plus the BASE entries.
	 */
	private HashMap<String, String> userApps;

	public AppListDatabase(final Context appContext){
		super(appContext);
		database = null;
		userApps = null;
		systemApps = null;
		typeActions = null;
		dbBuild = 0;
		appTypes = null;
		userAppTypes = null;
		this.appContext = appContext;
	}

	/**
	 * Loads type_action into memory on the first call; returns false only when the database cannot
	 * be opened.
	 */
	private boolean ensureTypeActions(){
		if (typeActions != null){
			return true;
		}
		if (!openDatabase()){
			return false;
		}
		typeActions = new HashMap<String, Integer>();
		final Cursor cursorQuery = database.rawQuery("SELECT * FROM type_action;", null);
		if (cursorQuery.moveToFirst()){
			do {
				typeActions.put(cursorQuery.getString(cursorQuery.getColumnIndex("type")),
					cursorQuery.getInt(cursorQuery.getColumnIndex("action")));
			}while (cursorQuery.moveToNext());
		}
		return true;
	}


	/**
	 * Returns 0 when the database cannot be opened or the query fails. Afterwards the handle is
	 * closed and cleared, so the next openDatabase reopens it while the cached maps are kept. A
	 * stored build of 0 is read again on every call.
	 */
	public final int readDbBuild(){
		if (dbBuild == 0){
			if (!openDatabase()){
				return 0;
			}
			try {
				final Cursor cursorQuery = database.rawQuery("SELECT * FROM version;", null);
				if (cursorQuery.moveToFirst()){
					dbBuild = cursorQuery.getInt(cursorQuery.getColumnIndex("build"));
				}
			}catch (Exception e){
				dbBuild = 0;
			}
				if (database != null){
					database.close();
					database = null;
				}
		}
		return dbBuild;
	}

	/**
	 * Builds a SQL IN list of every type with a nonzero action, such as ('BASE', 'TOOL'), in
	 * HashMap order. obj carries the text so far: each pass copies it into listBuf, appends the
	 * key when it matches, and the loop update moves it back into obj.
	 */
	private String buildTypeClause(){
		if (!ensureTypeActions()){
			return null;
		}
		String listBuf = null;

		Object obj;
		final Iterator iterator = typeActions.entrySet().iterator();
		for (obj = null; iterator.hasNext(); obj = listBuf){
			final Map.Entry entry = (Map.Entry)iterator.next();
			listBuf = (String)obj;
			if ((Integer)entry.getValue() != 0){
				if (obj == null){
					listBuf = "('" + (String)entry.getKey() + "'";
				}
				else {
					listBuf = (String)obj + ", '" + (String)entry.getKey() + "'";
				}
			}

		}
		return (String)obj + ")";
	}

	/**
	 * Same list builder as buildTypeClause, but keeps only types whose action is 8.
	 */
	private String buildType8Clause(){
		if (!ensureTypeActions()){
			return null;
		}
		String listBuf = null;
		Object obj;

		final Iterator iterator = typeActions.entrySet().iterator();
		for (obj = null;iterator.hasNext();obj = listBuf){
			final Map.Entry entry = (Map.Entry)iterator.next();
			listBuf = (String) obj;
			if ((Integer)entry.getValue() == 8){
				if (obj == null){
					listBuf = "('" + (String)entry.getKey() + "'";
				}
				else {
					listBuf = (String)obj + ", '" + (String)entry.getKey() + "'";
				}
			}
		}
		return (String)obj + ")";
	}

	/**
	 * Loaded once; returns null only when the database cannot be opened. Unlike loadUserApps, it
	 * does not add the BASE entries.
	 */
	public final HashMap getUserAppTypes(){
		if (userAppTypes != null){
			return userAppTypes;
		}
		if (!openDatabase()){
			return null;
		}
		userAppTypes = new HashMap<String, String>();
		final Cursor cursorQuery = database.rawQuery("SELECT * FROM user_apps WHERE type IN " + buildType8Clause() + ";", null);
		if (cursorQuery.moveToFirst()){
			do {final String pkg = cursorQuery.getString(cursorQuery.getColumnIndex("pkg_name"));
				final String type = cursorQuery.getString(cursorQuery.getColumnIndex("type"));
				userAppTypes.put(pkg, type);
			}while (cursorQuery.moveToNext());
		}
		return userAppTypes;
	}


	/**
	 * Same list builder, keeping only types whose action is 4.
	 */
	final String buildType4Clause(){
		if (!ensureTypeActions()){
			return null;
		}
		String listBuf = null;
		Object obj;
		final Iterator iterator = typeActions.entrySet().iterator();
		for (obj = null;iterator.hasNext();obj = listBuf){
			final Map.Entry entry = (Map.Entry)iterator.next();
			listBuf = (String)obj;
			if ((Integer)entry.getValue() == 4){
				if (obj != null){
					listBuf = (String)obj + ", '" + (String)entry.getKey() + "'";
				}else {
					listBuf = "('" + (String)entry.getKey() + "'";}
			}
		}
		return (String)obj + ")";
	}

	/**
	 * Returns -1 when the table cannot be loaded or the type has no row, which getAppAction reads
	 * as no answer.
	 */
	private int getActionForType(final String s){
		if (!ensureTypeActions()){
			return -1;
		}
		final Integer n = typeActions.get(s);
		if (n == null){
			return -1;
		}
		return n;
	}

	/**
	 * b chooses the system list over the user list. A package name containing weather gives 1 at
	 * once. Otherwise the package's type is looked up and its action is returned. When the
	 * package, its action or the database is missing, the result is 1 for the system list and 0
	 * for the user list, so an unknown system package counts as 1.
	 */
	public final int getAppAction(final String s, final boolean b){
		final boolean contains = s.contains("weather");
		if (contains){
			return 1;
		}
		boolean loaded;
		if (b){
			if (systemApps != null){
				loaded = true;
			}else {
				if (openDatabase()){
					loaded = true;
					systemApps = new HashMap<String, String>();
					final Cursor cursorQuery = database.rawQuery("SELECT * FROM system_apps;", null);
					if (cursorQuery.moveToFirst()){
						do {
							systemApps.put(cursorQuery.getString(cursorQuery.getColumnIndex("pkg_name")), cursorQuery.getString(cursorQuery.getColumnIndex("type")));
						}while (cursorQuery.moveToNext());
					}
					// Added after the query, so these packages end up as BASE even when the table
					// lists them with another type.
					addBaseApps(systemApps);
				}else {loaded = false;}
			}
			if (loaded){
				final String type = systemApps.get(s);
				if (type != null){
					final int actionForType = getActionForType(type);
					if (actionForType != -1){
						return actionForType;
					}
				}
			}
		} else if (loadUserApps()){
			final String type = userApps.get(s);
			if (type != null){
				final int actionForType = getActionForType(type);
				if (actionForType != -1){
					return actionForType;
				}
			}
		}
		if (b){
			return 1;
		}else {
			return 0;}
	}

	/**
	 * Only rows whose type has a nonzero action are loaded, so a user package of a zero-action
	 * type misses here and getAppAction gives 0 for it.
	 */
	private boolean loadUserApps(){
		if (userApps != null){
			return true;
		}
		if (!openDatabase()){
			return false;
		}
		userApps = new HashMap<String, String>();
		final Cursor cursorQuery = database.rawQuery("SELECT * FROM user_apps WHERE type IN " + buildTypeClause() + ";", null);
		if (cursorQuery.moveToFirst()){
			do {
				final String pkg = cursorQuery.getString(cursorQuery.getColumnIndex("pkg_name"));
				final String type = cursorQuery.getString(cursorQuery.getColumnIndex("type"));
				userApps.put(pkg, type);
			}while (cursorQuery.moveToNext());
		}
		addBaseApps(userApps);
		return true;
	}

	/**
	 * The home and input method entries are skipped when their lookup returns null; this app's own
	 * package is always added.
	 */
	private void addBaseApps(HashMap<String, String> map) {
		String defaultInputMethodPackage;
		String homePackage;
		final Context appContext = this.appContext;
		homePackage = getHomePackage(appContext);
		defaultInputMethodPackage = getDefaultInputMethodPackage(appContext);
		if (homePackage != null) {
			map.put(homePackage, "BASE");
		}
		if (defaultInputMethodPackage != null) {
			map.put(defaultInputMethodPackage, "BASE");
		}
		map.put(appContext.getPackageName(), "BASE");
	}

	/**
	 * Returns true at once if a handle is open. Otherwise it runs app file setup, probes the file
	 * with openFileInput, and copies it from assets only when that throws FileNotFoundException.
	 * It then opens the file by path; an open error is logged and gives false.
	 */
	final boolean openDatabase(){
		boolean b = true;
		if (database != null){
			return true;
		}
		AppFileInstaller.setupAppFiles(this.appContext);
		try {
			this.appContext.openFileInput("vallelia_app_list.db");
		}
		catch (FileNotFoundException ex) {
			b = copyDatabaseFromAssets();
		}
		if (!b) {
			return false;
		}
		try {
			database = SQLiteDatabase.openDatabase(this.appContext.getFileStreamPath("vallelia_app_list.db").getAbsolutePath(), null, 17);
		}
		catch (SQLiteException error) {
			final HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("sysapi", error.toString());
			UmengAnalytics.logEventWithParams(this.appContext.getApplicationContext(), "error_dump", hashMap);
			return false;
		}
		return true;
	}

	/**
	 * Copies the asset in 1 KiB chunks into a private file of the same name, replacing any earlier
	 * contents; an IOException is logged and gives false.
	 */
	private boolean copyDatabaseFromAssets(){
		try {
		     InputStream localInputStream = getAssets().open("vallelia_app_list.db");
		     OutputStream localOutputStream = this.appContext.getApplicationContext().openFileOutput("vallelia_app_list.db", 0);
		     byte[] arrayOfByte = new byte[1024];
		     int i = 0;
		     while (true)
		     {
		     	i = localInputStream.read(arrayOfByte);
		     	if (i <= 0) {
		     		break;
		     	}
		     	localOutputStream.write(arrayOfByte, 0, i);
		     }
		     localOutputStream.flush();
		     localOutputStream.close();
		     localInputStream.close();
		     return true;
		    }
		    catch (IOException localIOException)
		    {
		     HashMap localHashMap = new HashMap();
		     localHashMap.put("file", localIOException.toString());
		     UmengAnalytics.logEventWithParams(this.appContext.getApplicationContext(), "error_dump", localHashMap);
		    }
		    return false;
	}

	/**
	 * Matches the id in the default_input_method secure setting against the enabled input methods
	 * and returns that method's package, or null when none matches.
	 */
	public static String getDefaultInputMethodPackage(final Context context){
		final String string = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
		final Iterator iterator = ((InputMethodManager)context.getSystemService("input_method")).getEnabledInputMethodList().iterator();
		while (iterator.hasNext())	{
			final InputMethodInfo inputMethodInfo = (InputMethodInfo)iterator.next();
			if (string.equals(inputMethodInfo.getId())){
				return inputMethodInfo.getPackageName();
			}
		}
		return null;
	}

	/**
	 * Resolves the MAIN/HOME intent and returns the package of whichever activity the package
	 * manager picks, or null when nothing resolves.
	 */
	public static String getHomePackage(final Context context){
		final Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		final ComponentName resolveActivity = intent.resolveActivity(context.getPackageManager());
		if (resolveActivity != null){
			return resolveActivity.getPackageName();
		}
		return null;
	}
}
