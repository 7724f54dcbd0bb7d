/*
 * Shows a floating window and, below API level 20, polls every 500 ms so that it stays visible
 * only while a home-screen app is on top. onStartCommand reads float_stat to show or hide the
 * window. FloatTimerTask runs on a Timer thread and compares the top task's package with the
 * cached home-app list. It then sends FloatHandler message 1 or 0, so view changes happen on the
 * handler's thread. The window lives in the static floatView, which is shared with FloatHandler;
 * hideFloat clears it and cancels the timer.
 */
package app.ui;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 桌面悬浮窗口服务
 * 
 */
@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
public final class FloatService extends Service {
  final static String TAG = FloatService.class.getSimpleName();
  // Null whenever this service shows no window; showFloat sets it and hideFloat resets it.
  static FloatView floatView = null;

  private FloatHandler handler;
  private List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
  private ActivityManager mActivityManager;
  private ArrayList homeApps = null;
  private Intent mHomeIntent = null;
  private List<ResolveInfo> activities = null;
  private Timer timer;

  public FloatService() {
  }

  // Repeat calls are harmless: with a window present no view is added, and with a timer running no
  // second one starts. The static view is added only when it has no parent, so an attached view is
  // never added twice.
  final void showFloat() {
    if (floatView == null) {
      floatView = FloatView.create(this);
      if (FloatView.view.getParent() == null) {
        floatView.windowManager.addView(FloatView.view, floatView.createLayoutParams());
      }
    }
    // From API 20 on no timer starts, so the window stays shown whatever app is in front.
    if ((timer == null) && (Build.VERSION.SDK_INT < 20)) {
      timer = new Timer();
      timer.schedule(new FloatTimerTask(), 0L, 500L);
    }
  }

  private void hideFloat() {
    if (floatView != null) {
      // removeView throws IllegalArgumentException for a view that is not attached; that exception
      // is ignored here.
      if (FloatView.view.getVisibility() == View.VISIBLE) {
        try {
          floatView.windowManager.removeView(FloatView.view);
        } catch (IllegalArgumentException localIllegalArgumentException) {
        }
      }
      floatView = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  public final IBinder onBind(Intent paramIntent) {
    return null;
  }

  public final void onCreate() {
    super.onCreate();
    if (!RomDetector.isJellyBeanOrLater()) {
      stopSelf();
      return;
    }
    handler = new FloatHandler(this);
    UmengAnalytics.initialize(this);
  }

  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  public final void onLowMemory() {
    super.onLowMemory();
  }

  public final void onTrimMemory(int level) {
    super.onTrimMemory(level);
  }

  public final int onStartCommand(Intent intent, int flags, int startId) {
    int r = super.onStartCommand(intent, flags, startId);
    if (intent != null) {
      // A missing extra counts as show; only an explicit false hides the window and stops the
      // service.
      if (intent.getBooleanExtra("cn.vallelia.taskmaster.float_stat", true)) {
        showFloat();
      } else {
        hideFloat();
        stopSelf();
      }
    }
    return r;
  }

  public final void onDestroy() {
    super.onDestroy();
    hideFloat();
  }

  final class FloatTimerTask extends TimerTask {
    private FloatService owner;

    FloatTimerTask() {
      owner = FloatService.this;
    }

    /**
     * Runs on the Timer thread every 500 ms and only reads state and posts messages, leaving view
     * changes to FloatHandler. Messages are sent only while a window exists.
     */
    public final void run() {
      owner.mActivityManager = ((ActivityManager)owner.getSystemService(Context.ACTIVITY_SERVICE));
      // Asks only for the most recent task; a null or empty list counts as not home, which hides
      // the window.
      owner.runningTaskInfos = owner.mActivityManager.getRunningTasks(1);
      boolean isIn = false;
      if ((owner.runningTaskInfos != null) && (!owner.runningTaskInfos.isEmpty())) {
        owner.getHomePackages().contains(owner.runningTaskInfos.get(0).topActivity.getPackageName());
        isIn = owner.getHomePackages().contains(owner.runningTaskInfos.get(0).topActivity.getPackageName());
      } else {
        new StringBuilder("isHome() RunningTaskInfo:").append(owner.runningTaskInfos);
      }
      if (isIn) {
        if (floatView != null) {
          owner.handler.sendEmptyMessage(1);
        }
      }
      else if (floatView != null) {
        owner.handler.sendEmptyMessage(0);
      }
    }
  }

  // Collects the package of each activity that resolves MAIN with category HOME under
  // MATCH_DEFAULT_ONLY; the list is built on the first call and reused after that.
  private ArrayList getHomePackages() {
    if (homeApps == null) {
      homeApps = new ArrayList();
      mHomeIntent = new Intent("android.intent.action.MAIN");
      mHomeIntent.addCategory("android.intent.category.HOME");
      activities = getPackageManager().queryIntentActivities(this.mHomeIntent, PackageManager.MATCH_DEFAULT_ONLY);
      for (ResolveInfo info : activities) {
        homeApps.add(info.activityInfo.packageName);
      }
    }
    return homeApps;
  }
}
