/*
 * Runs when the repack confirmation is accepted. It refreshes the item's version name from the
 * installed package, logs an analytics event, opens a RepackDialog for the item and closes the
 * confirmation dialog. Dismissing the RepackDialog later triggers RepackDismissListener.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.vallelia.taskmaster.views.customdialog.CustomDialog;
import cn.vallelia.taskmaster.views.customdialog.RepackDialog;

final class RepackConfirmListener implements
		CustomDialog.OnSweetClickListener {
	private final AppInfo item;
	private final CustomDialog mdialog;
	RepackClickListener parent;
	RepackConfirmListener(RepackClickListener parent,
            AppInfo item,
            CustomDialog mdialog) {
		this.parent = parent;
		this.item = item;
		this.mdialog = mdialog;
	}
	@Override
	public void onClick(CustomDialog sweetAlertDialog) {
		PackageInfo packageInfo=null;
		try {
			packageInfo = parent.adapter.activity.getPackageManager().getPackageInfo(item.packageName, 0);
			item.versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
		}

		UmengAnalytics.logEvent(parent.adapter.activity,
		        "sand_click_list_item");

		RepackDialog repackDialog = new RepackDialog(parent.adapter.activity, item);

		repackDialog.show();
		repackDialog
		        .setOnDismissListener(new RepackDismissListener(this));
		mdialog.dismiss();
	}
}
