/*
 * Connects the drawer layout's open and closed callbacks to BatteryFragment's drawer helpers, and
 * offers static lookups of drawable ids by resource name.
 */
package app.ui;

import android.content.Context;

public final class DrawerCallbacks implements SlideDrawerLayout.DrawerListener {
    private BatteryFragment fragment;

    DrawerCallbacks(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The no-argument form sets no fragment; only the static lookups work without one.
     */
    public DrawerCallbacks() {
    }

    public static int getReplyRightBgId(Context context) {
        return ResourceResolver.getInstance(context).getResourceId("umeng_fb_reply_right_bg", "drawable");
    }

    public static int getReplyLeftBgId(Context context) {
        return ResourceResolver.getInstance(context).getResourceId("umeng_fb_reply_left_bg", "drawable");
    }

    public static int getStatusbarIconId(Context context) {
        return ResourceResolver.getInstance(context).getResourceId("umeng_fb_statusbar_icon", "drawable");
    }

    @Override
    public final void onDrawerOpened() {
        // openMenuDrawer acts only when the drawer reports closed, so this callback does not
        // reopen an open drawer.
        BatteryFragment.openMenuDrawer(fragment);
    }

    @Override
    public final void onDrawerClosed() {
        BatteryFragment.closeMenuDrawer(fragment);
    }
}
