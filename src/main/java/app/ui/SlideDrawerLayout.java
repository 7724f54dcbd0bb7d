/*
 * Wraps the support DrawerLayout so callers can open-check, find and listen to a drawer without
 * passing a gravity or a View. Open checks use the END edge. Drawer lookup resolves gravities
 * against the current layout direction. setDrawerListener adapts the two-method DrawerListener
 * interface onto the support library's listener, so callers never see the drawer View.
 */
package app.ui;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * The main screen's DrawerLayout, with its menu drawer at the end edge.
 */
public class SlideDrawerLayout extends DrawerLayout {
    public interface DrawerListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }

    public SlideDrawerLayout(Context context) {
        super(context);
    }

    public SlideDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the END-edge drawer counts, so a drawer at the start edge being open leaves this false.
     */
    public boolean isDrawerOpen() {
        return isDrawerOpen(GravityCompat.END);
    }

    public boolean isOpen() {
        return isDrawerOpen();
    }

    public View findDrawer(int gravity) {
        return findDrawerWithGravity(gravity);
    }

    /**
     * Resolves both the requested gravity and each child's gravity to absolute LEFT or RIGHT for
     * the current layout direction and keeps only the horizontal bits. For example, END becomes
     * LEFT in right-to-left layouts. The first child on that side is returned, or null if none
     * matches.
     */
    public View findDrawerWithGravity(int gravity) {
        int direction = ViewCompat.getLayoutDirection(this);
        int side = GravityCompat.getAbsoluteGravity(gravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
            if ((GravityCompat.getAbsoluteGravity(childGravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }

    public static String getEndGravityName() {
        return "END";
    }

    /**
     * Each call replaces the previously set listener, and the drawer View passed by DrawerLayout
     * is dropped before forwarding.
     */
    public void setDrawerListener(final DrawerListener listener) {
        super.setDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                listener.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                listener.onDrawerClosed();
            }
        });
    }
}
