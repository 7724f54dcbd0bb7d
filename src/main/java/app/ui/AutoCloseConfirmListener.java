/*
 * Confirm handler for the auto-close-screen warning dialog. It checks the box, calls
 * setActiveAdmin(true) on the activity's settings, redraws the clean-section switches through
 * refreshCleanSwitches, and dismisses the dialog reference it was built with.
 */
package app.ui;

import android.widget.CheckBox;

import cn.vallelia.taskmaster.views.customdialog.CustomDialog;

final class AutoCloseConfirmListener implements CustomDialog.OnSweetClickListener {
    private final CheckBox box;
    private final  CustomDialog dialog;
    private SettingsActivity.ClickHandler clickHandler;

    AutoCloseConfirmListener(SettingsActivity.ClickHandler clickHandler, CheckBox box, CustomDialog dialog) {
        this.clickHandler = clickHandler;
        this.box = box;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(CustomDialog sDialog) {
        box.setChecked(true);
        clickHandler.activity.cleanSettings.setActiveAdmin(true);
        clickHandler.activity.refreshCleanSwitches();
        dialog.dismiss();
    }
}
