/*
 * Handles the button of a white-list row: it relabels the button according to the item's isEnabled
 * flag and asks the SwipeListView to toggle that row's swipe.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.vallelia.sandbox.R;

final class WhiteListRowClickListener implements View.OnClickListener {
	private WhiteListAdapter parent;
	private final int position;
	private final WhiteListAdapter.ViewHolder holder;
	private final ViewGroup parentGroup;
	WhiteListRowClickListener(
	        WhiteListAdapter parent,
	        int position,
	        WhiteListAdapter.ViewHolder holder,
	        ViewGroup parentGroup) {
		this.parent = parent;
		this.position = position;
		this.holder = holder;
		this.parentGroup = parentGroup;
	}
	@Override
	public void onClick(View v) {

		// The position was captured at bind time; if the list has shrunk since then, as with
		// position 3 in a list of 3 items, the click is ignored.
		if (position < 0 || position > parent.items.size() - 1) {
			return;
		}
		// A disabled item's button shows remove in danger style and an enabled one shows cancel in
		// default style; the flag itself is not changed here.
		if (!((AppInfo)parent.items.get(position)).isEnabled) {
			holder.button.setText(parent.context.getString(
					R.string.remove));
			holder.button.setBootstrapType("danger");
		} else {
			holder.button.setText(parent.context.getString(
					R.string.cancel));
			holder.button.setBootstrapType("default");
		}
		((SwipeListView)parentGroup).toggleSwipe(
				holder.frontView, position);
	}
}
