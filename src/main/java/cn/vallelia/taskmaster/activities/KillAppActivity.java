/*
 * Shortcut-launched activity that triggers the stop of the running app, optionally behind a rocket
 * animation. With the stop_running extra it checks MenuItem.ensureAllowed and loads
 * TaskMasterConfig. It then either plays the animation and posts KillAppRunnable, or, with
 * animation off and the check passed, starts AutoStopService with the stop and force-stop extras.
 * Without that extra it shows a blank view. The static shouldAnimate carries the choice to
 * onResume.
 */
package cn.vallelia.taskmaster.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallelia.sandbox.R;

import app.ui.AutoStopService;
import app.ui.KillAppRunnable;
import app.ui.MenuItem;
import app.ui.RocketAnimationListener;
import app.ui.SlideEndListener;
import app.ui.TaskMasterConfig;
import app.ui.UmengAnalytics;

public class KillAppActivity extends Activity {

	private boolean appRunning = false;
	/**
	 * Static, so the value outlives instances. A launch without stop_running keeps the previous
	 * launch's value, and a new process starts it at true.
	 */
	private static boolean shouldAnimate = true;
	
	/**
	 * Reads the given instance's flag, which stays false unless the stop_running path set it.
	 */
	public static boolean getAppRunning(KillAppActivity ins){
		return ins.appRunning;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish only schedules the close and execution continues, so an intent with both extras
		// still runs the stop path below.
		if(getIntent().getBooleanExtra("cn.vallelia.taskmaster.finish", false)){
   		   this.finish();
   		}
		if(getIntent().getBooleanExtra("cn.vallelia.taskmaster.stop_running", false)){
	   		// The result of ensureAllowed decides, in the no-animation branch, whether
	   		// AutoStopService is started.
	   		appRunning = MenuItem.ensureAllowed(this);
	   		new TaskMasterConfig(this).loadConfig();
	   		shouldAnimate = TaskMasterConfig.showPreAnimation.get();
	   		if(shouldAnimate){
	   			this.setContentView(R.layout.view_pre_killapp);
	   			
	   			ImageView rocketBody = (ImageView) findViewById(R.id.image_rocket_body);
	   	   		ImageView rocketHead = (ImageView) findViewById(R.id.image_rocket_head);
	   	   		
	   	   		final AnimationDrawable anim1 = (AnimationDrawable) rocketBody.getDrawable();
	   	   		anim1.start();
	   	   		
	   	   		// RELATIVE_TO_PARENT Y values are fractions of the parent's height, and X stays at
	   	   		// 0. In a 1000 px parent, bodyAnim's Y offset goes from +1200 px (below the view)
	   	   		// to -200 px over 1000 ms.
	   	   		Animation bodyAnim = new TranslateAnimation(
	   	                Animation.RELATIVE_TO_SELF, 0f,
	   	                    Animation.RELATIVE_TO_SELF, 0f,
	   	                Animation.RELATIVE_TO_PARENT, 1.2f,
	   	                    Animation.RELATIVE_TO_PARENT, -0.2f);
	   	   		// In a 1000 px parent, headAnim moves from -200 px to +200 px over 2000 ms,
	   	   		// starting 100 ms in.
	   	   		Animation headAnim = new TranslateAnimation(
	   	                Animation.RELATIVE_TO_SELF, 0f,
	   	                    Animation.RELATIVE_TO_SELF, 0f,
	   	                Animation.RELATIVE_TO_PARENT, -0.2f,
	   	                    Animation.RELATIVE_TO_PARENT, 0.2f);
	   	   		
	   	   		//缩放
	   	   		Animation scaleAnim = new ScaleAnimation(
	   	   				0.9f, 0.0f,  // Start and end values for the X axis scaling
	   	                0.9f, 0.0f,  // Start and end values for the Y axis scaling
	   	                0.5f,  // Pivot point of X scaling
	   	                0.5f); // Pivot point of Y scaling
	   	   		
	   	   		// In a 1000 px parent, otherAnim moves from -200 px to -1000 px over 600 ms. The
	   	   		// AccelerateInterpolator of 1.5 speeds it up toward the end.
	   	   		Animation otherAnim = new TranslateAnimation(
	   	                Animation.RELATIVE_TO_SELF, 0f,
	   	                    Animation.RELATIVE_TO_SELF, 0f,
	   	                Animation.RELATIVE_TO_PARENT, -0.2f,
	   	                    Animation.RELATIVE_TO_PARENT, -1f);
	   	   		
	   	   		bodyAnim.setDuration(1000);
	   	   		bodyAnim.setFillAfter(true);
	   	   		headAnim.setDuration(2000);
	   	   		headAnim.setStartOffset(100);
	   	   		headAnim.setFillAfter(true);
	   	   		scaleAnim.setDuration(900);
	   	   		scaleAnim.setStartOffset(100);
	   	   		scaleAnim.setFillAfter(true);
	   	   		
	   	   		
	   	   		// The true argument makes headAnim and scaleAnim share the set's interpolator
	   	   		// instead of their own.
	   	   		AnimationSet as = new AnimationSet(true);
	   	   		as.addAnimation(headAnim);
	   	   		as.addAnimation(scaleAnim);
	   	   		as.setFillAfter(true);
	   	   		otherAnim.setDuration(600);
	   	   		otherAnim.setStartOffset(100);
	   	   		otherAnim.setFillAfter(true);
	   	   		AccelerateInterpolator acc = new AccelerateInterpolator(1.5f);
	   	   		otherAnim.setInterpolator(acc);
	   	   		otherAnim.setAnimationListener(new SlideEndListener(KillAppActivity.this));
	   	   		
	   	   		// Only bodyAnim is started in this method. The set and otherAnim are handed to
	   	   		// RocketAnimationListener along with both views and are not started anywhere else
	   	   		// here.
	   	   		bodyAnim.setAnimationListener(new RocketAnimationListener(KillAppActivity.this, rocketBody, as, rocketHead, otherAnim));
	   	   		rocketBody.startAnimation(bodyAnim);
	   	   		// One Animation object drives both views, so head and body rise together for the
	   	   		// first 1000 ms. KillAppRunnable is posted for 1100 ms, which is 100 ms after that
	   	   		// rise ends.
	   	   		rocketHead.startAnimation(bodyAnim);	      
	   	   		(new Handler()).postDelayed(new KillAppRunnable(KillAppActivity.this), 1100);
	   		}else{//无动画
	   			// With animation off, AutoStopService is started only when ensureAllowed returned
	   			// true. Otherwise the activity just closes in onResume.
	   			if(appRunning){
	    			Intent intent = new Intent(getApplicationContext(), AutoStopService.class);
	   					intent.putExtra("cn.vallelia.taskmaster.stop_running", true);
	   					intent.putExtra("cn.vallelia.taskmater.service-force-stop", true);
	    			getApplicationContext().startService(intent);
	   			}
	   		}
	    	UmengAnalytics.logEvent(this, "click_shortcut");
		}else{
    	   // A launch without stop_running shows a single-space TextView and still initializes
    	   // analytics below.
    	   TextView v = new TextView(this);
		   v.setText(" ");
		   setContentView(v);
       }
		UmengAnalytics.initialize(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.trackResume(this);
		// When animation is off there is nothing to show, so the activity closes right away. With
		// animation on it stays until onPause.
		if(!shouldAnimate){
			this.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.trackPause(this);
		// Finishing on every pause means the activity never comes back from the background;
		// leaving it mid-animation closes it.
		this.finish();
	}
}
