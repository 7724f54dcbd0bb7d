/*
 * Confirm handler for the lock-clean warning dialog. It checks the box, calls
 * setLockStopEnabled(true), redraws the clean-section switches and dismisses the dialog passed to
 * the callback. ClickHandler attaches it after undoing the click that checked the box.
 */
package app.ui;

import android.widget.CheckBox;

import cn.vallelia.taskmaster.views.customdialog.CustomDialog;

final class LockConfirmListener implements CustomDialog.OnSweetClickListener {
    private final CheckBox box;
    private SettingsActivity.ClickHandler clickHandler;

    LockConfirmListener(SettingsActivity.ClickHandler clickHandler, CheckBox box) {
        this.clickHandler = clickHandler;
        this.box = box;
    }

    @Override
    public final void onClick(CustomDialog sDialog) {
        box.setChecked(true);
        this.clickHandler.activity.cleanSettings.setLockStopEnabled(true);
        this.clickHandler.activity.refreshCleanSwitches();
        sDialog.dismiss();
    }
}
