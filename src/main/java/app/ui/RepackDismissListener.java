/*
 * When the RepackDialog closes, walks back through the confirm and click listeners to their
 * PackageListAdapter and refreshes its list, so any change made in the dialog shows.
 */
package app.ui;

import android.content.DialogInterface;

final class RepackDismissListener implements
		DialogInterface.OnDismissListener {
	private RepackConfirmListener parent;
	RepackDismissListener(RepackConfirmListener parent) {
		this.parent = parent;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		
        parent.parent.adapter.notifyDataSetChanged();
		
	
	}
}
