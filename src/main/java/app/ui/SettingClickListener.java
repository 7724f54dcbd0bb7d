/*
 * Opens the end menu drawer of its BatteryFragment when the view it is attached to is tapped.
 */
package app.ui;

import android.view.View;

 final class SettingClickListener implements View.OnClickListener {
    private BatteryFragment fragment;

    SettingClickListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View arg0) {
        BatteryFragment.openMenuDrawer(fragment);
    }
}
