/*
 * Reacts to the status delivered by an Umeng update check. Status 0 always opens the SDK's update
 * dialog. Every other status only shows a toast, and only when the check was started with
 * forceCheck, so background checks stay silent unless an update exists. Statuses 2 and 3 report a
 * network error, while 1 and any unknown status report the current version name.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import cn.vallelia.sandbox.R;

final class UpdateResultListener implements
        UmengUpdateListener {
	private final Activity activity;
	private final boolean forceCheck;
	UpdateResultListener(Activity activity,
	        boolean forceCheck) {
		this.activity = activity;
		this.forceCheck = forceCheck;
	}
	@Override
	public void onUpdateReturned(final int updateStatus,
	        final UpdateResponse updateInfo) {
		switch (updateStatus) {
			case 0: // update available
				UmengUpdateAgent.showUpdateDialog(activity,
	                    updateInfo);

				break;
			case 1: // no update

				if (forceCheck) {
					Toast.makeText(activity, activity
									.getString(
											R.string.is_updated,
					        MenuItem.getVersionName(activity)), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 2: // no Wi-Fi

				if (forceCheck) {
					Toast.makeText(
									activity,
									activity.getString(
											R.string.network_error),
									Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 3: // timeout

				if (forceCheck) {
					Toast.makeText(
									activity,
									activity.getString(
											R.string.network_error),
									Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Unrecognized statuses are treated like "no update".
			default:

				if (forceCheck) {
					Toast.makeText(
									activity,
									activity.getString(
											R.string.is_updated,
					        MenuItem.getVersionName(activity)), Toast.LENGTH_SHORT)
							.show();
				}
				break;
		}
	}
}
