/*
 * Binds a raw list of AppInfo items to rows of a SwipeListView, reusing row views through a
 * ViewHolder stored as the view tag. Each bind first closes the row's swipe state. For items whose
 * isEnabled is false, it reopens the swipe and relabels the button from remove to cancel. It then
 * attaches a new WhiteListRowClickListener that toggles the swipe. The parent passed to getView
 * must be a SwipeListView, because it is cast without a check.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.vallelia.sandbox.R;

public final class WhiteListAdapter extends BaseAdapter {
	/**
	 * Raw list; every element is cast to AppInfo when it is read.
	 */
	ArrayList items;
	WhiteListActivity context;
	private int rowLayout = R.layout.white_list_package_row;
	public WhiteListAdapter(WhiteListActivity context, ArrayList items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return (AppInfo) items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(
	        final int position,
	        View convertView,
	        final ViewGroup parent) {
		View row = convertView;
		final ViewHolder holder;
		final AppInfo item = (AppInfo) items.get(position);
		// checks if the view already exists. If not, the view is inflated and a view holder is created.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(rowLayout, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) row.findViewById(
					R.id.example_row_iv_image);
			holder.title = (TextView) row.findViewById(
					R.id.example_row_tv_title);
			holder.description = (TextView) row.findViewById(
					R.id.example_row_tv_description);
			holder.button = (BootstrapButton) row.findViewById(
					R.id.white_list_button_ck);
			holder.backLeftText = (TextView) row.findViewById(
					R.id.back_left_des_tv);
			holder.backRightText = (TextView) row.findViewById(
					R.id.back_right_des_tv);
			holder.backView = row.findViewById(R.id.back);
			holder.frontView = row.findViewById(R.id.front);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.image.setImageDrawable(item.icon);
		String appName = item.appName;
		holder.title.setText(appName);
		
		// The size check skips positions the touch listener has no state for. The row is reset to
		// closed first because a recycled view may carry the swipe state of another position.
		if (position < ((SwipeListView)parent).touchListener.openedStates.size()) {
			((SwipeListView)parent).touchListener.openedStates.set(position, false);
		}
		((SwipeListView)parent).reloadSwipeState(
				holder.frontView, position);
		holder.backLeftText.setText(context.getString(R.string.remove));
		holder.backRightText.setText(context.getString(R.string.remove));
		holder.button.setText(context.getString(R.string.remove));
		holder.button.setBootstrapType("danger");

		// Disabled items show their swipe opened and a default-styled cancel button; an item at
		// position 2 with isEnabled false sets openedStates[2] to true when that list is long
		// enough.
		if (!((AppInfo) this.items.get(position)).isEnabled) {
			
			if (position < ((SwipeListView)parent).touchListener.openedStates.size()) {
				((SwipeListView)parent).touchListener.openedStates.set(position, true);
			}
			((SwipeListView)parent).reloadSwipeState(
					holder.frontView, position);	

			holder.button.setText(context.getString(R.string.cancel));
			holder.button.setBootstrapType("default");
		}

		// Button Click Listening .
		holder.button.setOnClickListener(new WhiteListRowClickListener(this, position, holder, parent));
		return row;

	}
	static final class ViewHolder {
		ImageView image;
		TextView title;
		TextView description;
		BootstrapButton button;
		TextView backLeftText;
		TextView backRightText;
		View backView;
		View frontView;
	}
}
