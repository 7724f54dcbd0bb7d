/*
 * Click handler for the front button of a black-list row: it swaps which of the row's two buttons
 * is visible from the app's current isEnabled value and asks the SwipeListView to toggle that
 * row's front view.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

final class BlackListClickListener implements android.view.View.OnClickListener {

	private BlackListAdapter adapter;
	private final int position;
	private final BlackListAdapter.ViewHolder holder;
	private final ViewGroup group;

	BlackListClickListener(BlackListAdapter a, int p, BlackListAdapter.ViewHolder v, ViewGroup g) {
		adapter = a;
		position = p;
		holder = v;
		group = g;
	}

	@Override
	public final void onClick(View v) {
		// The position was captured at bind time, so the list may have shrunk since; out-of-range
		// positions are ignored and not read.
		if (position < 0 || position > adapter.apps.size() - 1) {
			return;
		}
		// Enabled apps get the front button back and disabled ones the back button, the reverse of
		// the state getView drew for them.
		if (((AppInfo) adapter.apps.get(position)).isEnabled) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBoxBack.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBoxBack.setVisibility(View.VISIBLE);
		}
		((SwipeListView) group).toggleFrontView(holder.frontView, position);
	}
}
