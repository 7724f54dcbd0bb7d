/*
 * Supplies the rows of a SwipeListView of installed apps. Each row shows the icon, the name, an
 * install count, a rating as a percent, a status tag, two optional labels and a checkbox. Rows are
 * inflated once with a cached ViewHolder, and each bind resets every piece of state that depends
 * on the app before applying the app's own values. Binding also writes the row's checked flag into
 * the list's SwipeTouchListener from isEnabled. The description area and the checkbox area each
 * get a fresh click listener holding this adapter and the AppInfo, which is how row taps reach the
 * rest of the screen.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.vallelia.sandbox.R;

public final class PackageListAdapter extends BaseAdapter {
	
	static Long lastId = (long) 0;
	
	static final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
		TextView runningTime;
		TextView batteryUsage;
		TextView purificationTag;
		CheckBox checkBox;
		LinearLayout crazyLayout;
		TextView crazyText;
		LinearLayout chainedLayout;
		TextView chainedText;
		
		LinearLayout desLayout;
		LinearLayout checkBoxLayout;
		
		View frontView;
	}
	
	LayoutInflater inflater;
	FragmentActivity activity;
	ArrayList apps;
	/**
	 * Icon layout values are worked out once here from screen density, not per row.
	 */
	private FrameLayout.LayoutParams iconParams;
	private int iconSize;
	private int packageRowLayout = R.layout.package_row;
	private int detailLayout  = R.layout.app_detail_fragment;
	
	public PackageListAdapter(FragmentActivity a, ArrayList list) {
		activity = a;
		apps = list;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int dip = 23;
		// Convert the dips to pixels
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Rounds the dip value to pixels; at density 2.0 this is (int)(23 * 2.0 + 0.5) = 46 pixels
		// square.
		int pixels = (int) (dip * scale + 0.5f);
		// The same rounding for 3 dip; at density 2.0 it gives 6 pixels.
		iconSize = (int) (3 * scale + 0.5f);
		iconParams = new FrameLayout.LayoutParams(pixels, pixels);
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
		return (AppInfo) apps.get(index);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final AppInfo p = (AppInfo) apps.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(packageRowLayout, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.example_row_iv_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.example_row_tv_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.example_row_tv_description);
			holder.runningTime = (TextView) convertView.findViewById(R.id.running_time);
			holder.batteryUsage = (TextView) convertView.findViewById(R.id.battery_usage);
			holder.purificationTag = (TextView) convertView.findViewById(R.id.purification_tag);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.white_list_checkbox);
			holder.crazyLayout = (LinearLayout) convertView.findViewById(R.id.crazy_app_layout);
			holder.crazyText = (TextView) convertView.findViewById(R.id.crazy_text);
			// Strike-through is set once at inflation; the bind code below clears and sets it
			// again for each app.
			holder.crazyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.chainedLayout = (LinearLayout) convertView.findViewById(R.id.chained_app_layout);
			holder.chainedText = (TextView) convertView.findViewById(R.id.chained_text);
			holder.chainedText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.desLayout = (LinearLayout) convertView.findViewById(R.id.des_linearlayout);
			holder.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.checkbox_linearlayout);
			holder.frontView = convertView.findViewById(R.id.front);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageDrawable(p.icon);
		String label = p.appName;
		holder.title.setText(label);
		
		if (p.installCount != null) {
			// Shown with an "M" suffix; runningTime is cleared only when a count is there.
			holder.description.setText((String) (p.installCount + "M"));
			holder.runningTime.setText(null);
		}
		if (p.rating != null) {
			// Integer division drops the last digit before the float division: a rating of 4567
			// gives 456 / 10.0 = 45.6, shown as "45.6%".
			holder.batteryUsage.setText(String.valueOf(p.rating.intValue() / 10 / 10.0F) + "%");
		}
		// The tag is hidden and the paint flags are cleared on every bind, so a recycled row keeps
		// no tag or strike-through from another app; setFlags(0) also clears any other paint
		// flags.
		holder.purificationTag.setVisibility(View.GONE);
		// Set action items flags
		holder.chainedText.getPaint().setFlags(0);
		holder.crazyText.getPaint().setFlags(0);
		// Favorites take priority: they show the restore tag and strike through both labels, even
		// if the purify test below would also pass.
		if (p.isFavorite) {
			holder.purificationTag.setVisibility(View.VISIBLE);
			holder.purificationTag.setText(activity.getResources().getString(R.string.able_to_restore));
			holder.purificationTag.setBackgroundResource(R.drawable.red_text_rounded_background);
			holder.chainedText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.crazyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else if (p.showCheckBox && !p.isEnabled) {
			holder.purificationTag.setVisibility(View.VISIBLE);
			holder.purificationTag.setText(activity.getResources().getString(R.string.able_to_purify));
			holder.purificationTag.setBackgroundResource(R.drawable.accent_text_rounded_background);
		}
		
		SwipeListView listView = (SwipeListView) parent;
		SwipeTouchListener touchListener;
		if (listView.touchListener != null) {
			touchListener = listView.touchListener;
		} else {
			touchListener = null;
		}
		// Every row starts unchecked in the swipe state; positions beyond checkedStates are
		// skipped.
		if (position < touchListener.checkedStates.size()) {
			touchListener.checkedStates.set(position, false);
		}
		((SwipeListView) parent).bindFrontView(holder.frontView, position);
		
		holder.title.setTextColor(Color.GRAY);
		// The checkbox is the reverse of isEnabled: a disabled app shows as checked.
		holder.checkBox.setChecked(((AppInfo) apps.get(position)).isEnabled ? false : true);
		// Disabled apps are then marked checked in the swipe state, and the whole row view, not
		// only the front view, is bound at this position.
		if (!((AppInfo) apps.get(position)).isEnabled) {
			SwipeListView disabledListView = (SwipeListView) parent;
			SwipeTouchListener disabledTouchListener;
			if (disabledListView.touchListener != null) {
				disabledTouchListener = disabledListView.touchListener;
			} else {
				disabledTouchListener = null;
			}
			if (position < disabledTouchListener.checkedStates.size()) {
				disabledTouchListener.checkedStates.set(position, true);
			}
			((SwipeListView) parent).bindFrontView(convertView, position);
		}
		
		// Set up the crazy and chained layout
		if (p.packageNames != null) {
			holder.chainedLayout.setVisibility(View.VISIBLE);
		} else {
			holder.chainedLayout.setVisibility(View.GONE);
		}

		if (p.isPinned) {
			holder.crazyLayout.setVisibility(View.VISIBLE);
		} else {
			holder.crazyLayout.setVisibility(View.GONE);
		}

		// The listener gets the AppInfo itself, so it acts on that app even if positions change
		// later.
		holder.desLayout.setOnClickListener(new RepackClickListener(this, p));
		
		// The position and holder are captured too, for code that updates this row.
		holder.checkBoxLayout.setOnClickListener(new AppCheckClickListener(this, position, holder, p, parent));
		return convertView;
	}
}
