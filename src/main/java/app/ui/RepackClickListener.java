/*
 * Handles a click on an app row's repack control. It drops clicks that come within 300 ms of the
 * last accepted one, may send the user to GuideActivity2 based on a reflectively invoked check,
 * and otherwise shows a confirmation CustomDialog whose confirm button hands off to
 * RepackConfirmListener. Every throwable is rethrown unchecked through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.vallelia.sandbox.R;
import cn.vallelia.taskmaster.views.customdialog.CustomDialog;

final class RepackClickListener implements View.OnClickListener {
	private final AppInfo item;
	PackageListAdapter adapter;
	RepackClickListener(PackageListAdapter adapter,
            AppInfo item) {
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		try {
			// PackageListAdapter.lastId is a static timestamp shared by all rows, so a tap on any
			// row within 300 ms of the previous accepted tap is ignored; taps at 1000 ms and 1200
			// ms keep only the first.
			if (SystemClock.elapsedRealtime()
			        - PackageListAdapter.lastId < 300) {
				return;
			}
			PackageListAdapter.lastId = SystemClock.elapsedRealtime();
			// Selected items, and items that are neither favorites nor showing a checkbox, get no
			// dialog.
			if (item.isSelected || (!item.isFavorite && !item.showCheckBox)) {
			} else {
				// The reflective check runs only above API level 19; a true result opens
				// GuideActivity2 instead of the dialog.
				if (android.os.Build.VERSION.SDK_INT > 19) {
					boolean isParallel;
					// bM publishes this check as a method named "do_"
					try {
						isParallel = (Boolean) ClassLoaderUtil.loadClass("o.bM")
								.getMethod("do_", Context.class).invoke(null, adapter.activity);
					} catch (Throwable e) {
						// Unwraps the InvocationTargetException so the outer catch rethrows the
						// invoked method's own exception.
						throw e.getCause();
					}
					if (isParallel) {
						Intent intent = new Intent(adapter.activity, GuideActivity2.class);
						adapter.activity.startActivity(intent);
						return;
					}
				}
				CustomDialog mdialog =
					new CustomDialog(adapter.activity, 6);
				
				View noteContentView;
				// Favorites get the restore warning text in the note layout; other items get the
				// repack note layout.
				if(item.isFavorite){
					noteContentView=
						adapter.inflater.inflate(R.layout.note_detail, null, false);
					TextView noteDesTextView=(TextView) noteContentView.findViewById(R.id.note_des);
					noteDesTextView.setText(R.string.restore_warning);
				}else{
					noteContentView=
		            adapter.inflater.inflate(R.layout.repack_note_content, null, false);
				}
				mdialog.setCustomTitleTextIcon("fa-exclamation-triangle")
				        .setCustomTitleText(adapter.activity
				                .getString(R.string.note))
				        .setCustomContentView(noteContentView)
				        .setConfirmText(adapter.activity
				                .getString(R.string.confirm))
				        .setCancelText(adapter.activity
				                .getString(R.string.cancel)).show();
				mdialog.setConfirmClickListener(new RepackConfirmListener(this, item, mdialog));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
