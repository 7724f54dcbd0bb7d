/*
 * Handles guide pager events for GuideActivity: selecting a page focuses the matching dot, and a
 * drag held at the last page with no offset opens WelcomeActivity once. Two static helpers sit
 * alongside. One checks through PackageManager whether an activity component exists; the other
 * calls AppOpsManager.setMode by reflection for this app's uid and package. The no-argument
 * constructor leaves owner null, so only an instance built with a GuideActivity can handle page
 * events.
 */
package app.ui;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import cn.vallelia.sandbox.R;

public final class GuidePageListener implements GuideViewPager.PageChangeListener
{


    @Override
    public void onPageSelected(int i)
    {
        // Every dot is reset to unfocused and only index i is set to focused, so at most one dot
        // stays focused.
        for (int j = 0; owner.dotViews.length > j; j++)
        {
            (owner.dotViews[j]).setBackgroundResource(R.drawable.page_indicator_unfocused);
            if (i == j)
            {
                (owner.dotViews[j]).setBackgroundResource(R.drawable.page_indicator_focused);
            }
        }

    }

    @Override
    public void onLastPageSwipe(int currentIndex, int positionOffsetPixels)
    {
        // scrollState holds the last value passed to onPageScrollStateChanged. Navigation needs it
        // to equal 1, the last page index and a zero offset, and navigated blocks any repeat.
        if (currentIndex == GuideActivity.pageLayoutIds.length - 1 && positionOffsetPixels == 0 && scrollState == 1 && !owner.navigated)
        {
            // Set before startActivity, so further callbacks during the same drag cannot launch
            // the screen a second time.
            owner.navigated = true;
            owner.startActivity(new Intent(owner, WelcomeActivity.class));
            owner.finish();
        }

    }

    @Override
    public void onPageScrollStateChanged(int scrollState)
    {
        this.scrollState = scrollState;
    }

    private int scrollState;
    private GuideActivity owner;

    /**
     * Returns true only if getActivityInfo finds activity s1 in package s; a missing one throws
     * NameNotFoundException and yields false.
     */
    public static boolean isComponentInstalled(Context context, String s, String s1)
    {
        android.content.pm.PackageManager packagemanager = context.getPackageManager();
        ComponentName componentname = new ComponentName(s, s1);
        try
        {
            packagemanager.getActivityInfo(componentname, 0);
            return true;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            return false;
        }
    }

    /**
     * Returns false only when the AppOps service is unavailable; if setMode cannot be found or
     * invoked, the declared reflection exceptions propagate to the caller.
     */
    public static boolean allowOverlayWindow(Context context)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        boolean flag = false;
        AppOpsManager appopsmanager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        if (appopsmanager != null)
        {
            // Looks up setMode(int op, int uid, String packageName, int mode) by its exact
            // parameter types.
            Method method = appopsmanager.getClass().getMethod("setMode", new Class[] {
                Integer.TYPE, Integer.TYPE, java.lang.String.class, Integer.TYPE
            });
            method.setAccessible(true);
            // The fallback 24 is used whenever the OP_SYSTEM_ALERT_WINDOW field cannot be read.
            int i = 24;
            try
            {
                i = appopsmanager.getClass().getField("OP_SYSTEM_ALERT_WINDOW").getInt(appopsmanager);
            }
            catch (Exception exception)
            {
                // keep the default op code
            }
            // Applies mode 0 for this process's uid and this app's package name.
            method.invoke(appopsmanager, new Object[] {
                Integer.valueOf(i), Integer.valueOf(android.os.Process.myUid()), context.getPackageName(), Integer.valueOf(0)
            });
            flag = true;
        }
        return flag;
    }

    GuidePageListener(GuideActivity guideactivity)
    {
        super();
        owner = guideactivity;
    }

    /**
     * Leaves owner null.
     */
    public GuidePageListener()
    {
    }
}
