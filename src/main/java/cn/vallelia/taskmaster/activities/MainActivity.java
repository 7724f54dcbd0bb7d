/*
 * Main screen activity. onCreate refuses releases before Jelly Bean with an exit dialog, runs
 * BitUtil's UpgradeTask when the recorded version code is lower than the current one, and marks a
 * first launch in shared preferences before inflating activity_main. onResume starts
 * AutoStopService and ConnectionMgrService and initializes analytics only while the launch state
 * is isDestroy or isFirstLaunch. onPause and onStop overwrite that state, so this happens only on
 * the first resume after creation.
 */
package cn.vallelia.taskmaster.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import cn.vallelia.sandbox.R;
import cn.vallelia.sandbox.manager.ConnectionMgrService;

import app.ui.AutoStopService;
import app.ui.BaseActivity;
import app.ui.BitUtil;
import app.ui.ExitClickListener;
import app.ui.MenuItem;
import app.ui.RomDetector;
import app.ui.SlideDrawerLayout;
import app.ui.UmengAnalytics;
import app.ui.ZipArchive;

public class MainActivity extends BaseActivity {

	/**
	 * Every new instance starts as isDestroy, and nothing here assigns it again. After a pause or
	 * stop, onResume therefore does not restart the services.
	 */
	private LaunchState launchState = LaunchState.isDestroy;
	
	/**
	 * Static and public. It is set false when an upgrade task is launched and never set back to
	 * true here.
	 */
	public static boolean noUpgradePending = true;
	
	private View settingsIcon = null; 
		
	private View welcomeBackground = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!RomDetector.isJellyBeanOrLater()){
			AlertDialog dialog = new AlertDialog.Builder(this).
				setTitle(R.string.app_name).
				setMessage(R.string.version_not_support).
				setPositiveButton(R.string.dlg_ok, new ExitClickListener(this)).
				create();
			dialog.show();
			// Returning leaves the activity without a content view. ExitClickListener handles the
			// OK button.
			return;
		}
    	// launch the upgrade task
    	SharedPreferences sp = appContext.getSharedPreferences("cn.vallelia.taskmaster.config.version_file", MODE_PRIVATE);
		int currVersionCode = MenuItem.getVersionCode(appContext);
		// A missing record reads as 0. With version code 5, a fresh install runs the upgrade and
		// stores 5; the next launch tests 5 < 5, which is false, and skips it.
		int recordVersionCode = sp.getInt("app_record_version", 0);
		if(recordVersionCode < MenuItem.getVersionCode(appContext)){
			BitUtil util = new BitUtil(this);
			// UpgradeTask is an inner class of BitUtil, which is why it is created through
			// util.new.
			util.new UpgradeTask().execute();
			noUpgradePending = false;  
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("app_record_version", currVersionCode);
			// commit writes synchronously, so the new version is recorded before onCreate goes on.
			editor.commit();
		}
		SharedPreferences settings = getSharedPreferences("firstStartState", MODE_PRIVATE);  
		boolean isFirsetStart = settings.getBoolean("firstStartState", true);
		// The first-start flag is cleared only in onResume. If the activity is destroyed before
		// resuming, the next launch counts as first again.
		if(isFirsetStart){
			launchState = LaunchState.isFirstLaunch;
			SharedPreferences prefs = appContext.getSharedPreferences("cn.vallelia.taskmaster.config.like",
		           0);
			SharedPreferences.Editor editor = prefs.edit();
			// Stores the first-launch time, in milliseconds, under like_interval.
			editor.putLong("like_interval", System.currentTimeMillis());
			editor.commit();
		}else{
			UmengAnalytics.checkForUpdate(appContext, false);
		}
		setContentView(R.layout.activity_main);
	}
 
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( event.getAction() == KeyEvent.ACTION_DOWN){
			switch(keyCode){
				case KeyEvent.KEYCODE_MENU:
				{
					if(settingsIcon != null){
						// callOnClick runs the icon's click listener directly; the NewApi
						// suppression covers this call. The menu key is consumed even when the
						// icon is null.
						settingsIcon.callOnClick();
					}
					return true;
				}
				case KeyEvent.KEYCODE_BACK:
				{
					SlideDrawerLayout drawerLayout = (SlideDrawerLayout ) findViewById(R.id.dl_right);
					// Back falls through to super only when the drawer is missing or closed. An
					// open drawer with no END-gravity child throws.
					if (drawerLayout != null && drawerLayout.isOpen()) {
				      final View drawerView = drawerLayout.findDrawer(Gravity.END);
				      if (drawerView != null) {
				        drawerLayout.closeDrawer(drawerView);
				        return true;
				      } else {
				          throw new IllegalArgumentException("No drawer view found with gravity RIGHT");
				        }
				  	}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// prepare runs on every resume, unlike the service starts below.
		ZipArchive.prepare(this.getApplicationContext());
		if(launchState == LaunchState.isDestroy || launchState == LaunchState.isFirstLaunch){
			new StringBuilder().append("UMeng Init Start ").append(System.currentTimeMillis());
			UmengAnalytics.initialize(this);
			Intent intent = new Intent(this, AutoStopService.class);
			this.startService(intent);
	        Intent connMgrIntent = new Intent(this, ConnectionMgrService.class);
			this.startService(connMgrIntent);
		}
		settingsIcon = findViewById(R.id.setting_icon_entry);
		if(launchState == LaunchState.isFirstLaunch){
			// The welcome background shows only on first launch, and the flag is written false
			// here so later launches skip it.
			welcomeBackground = findViewById(R.id.main_welcome_bg);
			welcomeBackground.setVisibility(View.VISIBLE);
			SharedPreferences settings = appContext.getSharedPreferences("firstStartState", MODE_PRIVATE);  
			SharedPreferences.Editor editor = settings.edit(); 
            editor.putBoolean("firstStartState", false);  
            editor.commit(); 
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		launchState = LaunchState.isPause;
	}
	
	@Override
	public void onStop(){
		super.onStop();
		launchState = LaunchState.isStop;
	}
		
	public enum LaunchState{
		isPause,isStop,isDestroy,isFirstLaunch;
	}

}
