/*
 * Supplies the rows of a SwipeListView that lists AppInfo entries with an icon, a name and a pair
 * of toggle buttons. Each row's views are inflated once and cached in a ViewHolder kept in the
 * row's tag, so recycled rows skip the findViewById lookups. While binding, the adapter also
 * writes each row's checked flag into the list's SwipeTouchListener and rebinds the front view, so
 * the swipe state follows the app's isEnabled value. The front button of each row gets a
 * BlackListClickListener that captures the position and the holder.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.vallelia.sandbox.R;

public final class BlackListAdapter extends BaseAdapter {

	/**
	 * Views of one row, looked up once at inflation so a recycled row can be rebound without
	 * searching the layout again.
	 */
	static final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
		BootstrapButton checkBox;
		BootstrapButton checkBoxBack;
		TextView leftDescription;
		TextView rightDescription;
		View backView;
		View frontView;
	}

	private BlackListActivity activity;
	/**
	 * Raw list of AppInfo items, package-visible so BlackListClickListener can check bounds and
	 * read isEnabled at click time.
	 */
	ArrayList apps;
	private int layoutId = R.layout.black_list_package_row;

	public BlackListAdapter(BlackListActivity a, ArrayList list) {
		activity = a;
		apps = list;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return apps.size();
	}

	@Override
	public final Object getItem(int index) {
		// The list is raw, so the cast is needed; a non-AppInfo element fails here with a
		// ClassCastException.
		return (AppInfo) apps.get(index);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final AppInfo p = (AppInfo) apps.get(position);
		ViewHolder holder;
		// A null convertView means the list has no row to recycle, so a new one is inflated
		// without attaching it to parent, which the list does itself.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.example_row_iv_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.example_row_tv_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.example_row_tv_description);
			holder.checkBox = (BootstrapButton) convertView.findViewById(R.id.black_list_button_ck);
			holder.checkBoxBack = (BootstrapButton) convertView.findViewById(R.id.black_list_button_ck_back);
			holder.leftDescription = (TextView) convertView.findViewById(R.id.back_left_des_tv);
			holder.rightDescription = (TextView) convertView.findViewById(R.id.back_right_des_tv);
			holder.backView = (View) convertView.findViewById(R.id.back);
			holder.frontView = convertView.findViewById(R.id.front);
			// Caching the holder in the tag is what lets the else branch below skip every lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageDrawable(p.icon);
		String label = p.appName;
		holder.title.setText(label);

		// The parent must be a SwipeListView; any other container fails this cast.
		SwipeListView listView = (SwipeListView) parent;
		SwipeTouchListener touchListener;
		if (listView.touchListener != null) {
			touchListener = listView.touchListener;
		} else {
			touchListener = null;
		}
		// Every row is first marked unchecked; positions beyond the listener's checkedStates size
		// are skipped, so set cannot go out of range.
		if (position < touchListener.checkedStates.size()) {
			touchListener.checkedStates.set(position, false);
		}
		((SwipeListView) parent).bindFrontView(holder.frontView, position);

		// Default state for a recycled row: front button shown, back button hidden and greyed, so
		// nothing from the row's last use stays visible.
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.checkBoxBack.setVisibility(View.GONE);
		holder.checkBoxBack.setMiddleTextColor(Color.GRAY);

		// Enabled apps overwrite the default: their checked flag becomes true and the visible
		// button swaps to the back one.
		if (((AppInfo) apps.get(position)).isEnabled) {
			SwipeListView enabledListView = (SwipeListView) parent;
			SwipeTouchListener enabledTouchListener;
			if (enabledListView.touchListener != null) {
				enabledTouchListener = enabledListView.touchListener;
			} else {
				enabledTouchListener = null;
			}
			if (position < enabledTouchListener.checkedStates.size()) {
				enabledTouchListener.checkedStates.set(position, true);
			}
			((SwipeListView) parent).bindFrontView(holder.frontView, position);
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBoxBack.setVisibility(View.VISIBLE);
		}

		// A new listener is attached on each bind so the click always sees the position and holder
		// this row currently shows.
		holder.checkBox
				.setOnClickListener(new BlackListClickListener(this, position, holder, parent));
		return convertView;
	}
}
