/*
 * Screen for managing the app whitelist. onCreate builds the SwipeListView, its adapter and a
 * swipe listener, then starts LoadAppsTask behind a non-cancelable progress dialog. The task gets
 * the filtered app list off the main thread and stores it in the static allAppList. refreshList
 * then asks AppCleanManager for a whitelist flag per app and splits the apps into whitelistApps,
 * which the list shows, and the static availableApps. A swipe choice writes the change through
 * AppCleanManager, flips isEnabled, moves the app out of the shown list and into availableApps,
 * and shows a notice bar.
 */
package app.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.vallelia.sandbox.R;

public class WhiteListActivity extends TitleBarActivity {

	/**
	 * Static flag checked on resume so other screens can ask for a refresh.
	 */
	public static boolean needsReload = false;

	/**
	 * Set to this in onCreate; other classes reach the context through it.
	 */
	WhiteListActivity activity;

	/**
	 * Shared across instances once loaded, so refreshList can rebuild the lists without loading
	 * again.
	 */
	public static List<AppInfo> allAppList;

	private SwipeListView listView;
	/**
	 * The list the adapter shows; it is cleared and filled again in place so the adapter's
	 * reference stays valid.
	 */
	private ArrayList whitelistApps;
	/**
	 * Static list of apps not on the whitelist, created anew on each refreshList and added to when
	 * an app leaves the whitelist.
	 */
	public static ArrayList availableApps;

	private WhiteListAdapter adapter;
	private ProgressDialog loadingDialog;
	private NoticeTextView noticeBar;

	private View addWhitelistLayout;

	/**
	 * Built lazily by whichever code needs it first: refreshList, the swipe listener or the
	 * background task.
	 */
	AppCleanManager helper;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_white_list);
		String titleString = getString(R.string.title_activity_white_list, "");
		titleText.setText(titleString);
		activity = this;
		listView = (SwipeListView) findViewById(R.id.whitelist_app_lv);
		whitelistApps = new ArrayList();
		adapter = new WhiteListAdapter(this, whitelistApps);
		listView.setAdapter(adapter);
		listView.setSwipeListViewListener(new WhiteListSwipeListener(activity));

		// Set add whitelist event
		addWhitelistLayout = findViewById(R.id.add_whitelist_layout);
		addWhitelistLayout.setOnClickListener(new AddWhitelistClickListener(
				this));

		noticeBar = new NoticeTextView(activity, findViewById(R.id.notice_tmp_layout));
		noticeBar.setText(getString(R.string.has_remove_from_whitelist));

		// Load the installed apps
		new LoadAppsTask().execute(new Void[0]);
		loadingDialog = new ProgressDialog(this, R.style.dialog);
		loadingDialog.setMessage(getString(R.string.loading));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (WhiteListActivity.needsReload) {
			this.refreshList();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissed on stop so the dialog does not outlive the visible screen; it is not shown
		// again on return.
		loadingDialog.dismiss();
	}

	public final void refreshList() {
		// With no apps loaded yet, a load is started and its onPostExecute calls this method again
		// once the list is in.
		if (WhiteListActivity.allAppList == null) {
			new LoadAppsTask().execute(new Void[0]);
			return;
		}

		if (helper == null) {
			helper = new AppCleanManager(activity);
		}

		// The result is read by index against allAppList, so it must hold one Boolean per app in
		// the same order.
		List filterResults = helper.getWhiteListStatus(allAppList);

		whitelistApps.clear();
		availableApps = new ArrayList();
		// An app whose flag is true goes to the shown whitelist with isEnabled true; every other
		// app goes to availableApps with isEnabled false.
		for (int i = 0; i < filterResults.size(); i++) {
			if ((Boolean) filterResults.get(i)) {
				allAppList.get(i).isEnabled = true;
				whitelistApps.add(allAppList.get(i));
			} else {
				allAppList.get(i).isEnabled = false;
				availableApps.add(allAppList.get(i));
			}
		}

		// Only the shown list is sorted; availableApps keeps allAppList's order.
		Collections.sort(whitelistApps, new CollatorComparator());
		adapter.notifyDataSetChanged();

	}

	/**
	 * Swipe callbacks for the whitelist rows, reading and changing the enclosing activity's lists.
	 */
	public final class WhiteListSwipeListener extends BaseSwipeListener {

		private WhiteListActivity whitelistActivity;

		public WhiteListSwipeListener(WhiteListActivity a) {
			super(a);
			whitelistActivity = WhiteListActivity.this;
		}

		@Override
		public final void onOffsetChanged(int position, float offset) {
			// Positions outside the current list are ignored, since the list can shrink while a
			// swipe is under way.
			if (position < 0 || position > whitelistActivity.whitelistApps.size() - 1) {
				return;
			}
			TextView leftDesTv, rightDesTv;
			View back;
			// getChildAt counts from the first visible row; a row 7 with the first visible row 5
			// is child 2, and a row that is off screen gives null and is skipped.
			int pos = (position - whitelistActivity.listView
					.getFirstVisiblePosition());
			View rowView = whitelistActivity.listView.getChildAt(pos);
			if (rowView == null) {
				return;
			}
			leftDesTv = (TextView) rowView.findViewById(R.id.back_left_des_tv);
			rightDesTv = (TextView) rowView.findViewById(R.id.back_right_des_tv);
			back = (View) rowView.findViewById(R.id.back);
			// The back view's labels and color follow isEnabled, which marks apps on the whitelist
			// after refreshList.
			if (((AppInfo) whitelistActivity.whitelistApps.get(position)).isEnabled == true) {
				leftDesTv.setText(activity.getString(R.string.selected));
				rightDesTv.setText(activity.getString(R.string.selected));
				back.setBackgroundColor(activity.getResources().getColor(
						R.color.primary));
			} else {
				leftDesTv.setText(activity.getString(R.string.ignore));
				rightDesTv.setText(activity.getString(R.string.add));
				back.setBackgroundColor(activity.getResources().getColor(
						R.color.green_opaque));
			}
		}

		@Override
		public final void onDismiss(int[] reverseSortedPositions) {
		}

		@Override
		public final void onChoiceChanged(int position, boolean isChecked) {
			super.onChoiceChanged(position, isChecked);
			if (position < 0 || position > whitelistActivity.whitelistApps.size() - 1) {
				return;
			}
			try {
				TextView title;
				int pos = position
						- whitelistActivity.listView.getFirstVisiblePosition();
				View rowView = whitelistActivity.listView.getChildAt(pos);
				// If the row is off screen, rowView is null and the exception here is swallowed by
				// the catch below before any state changes.
				title = (TextView) rowView
						.findViewById(R.id.example_row_tv_title);
				AppInfo appInfo = (AppInfo) whitelistActivity.whitelistApps.get(position);
				if (!isChecked) {
					if (whitelistActivity.helper == null) {
						whitelistActivity.helper = new AppCleanManager(
								whitelistActivity.activity);
					}
					whitelistActivity.helper.addWhiteListApp(
							appInfo.packageName, appInfo.appName);
					whitelistActivity.noticeBar.setNoticeBgColor(activity.getResources().getColor(R.color.notice_bar_green));
					// Change the title color
					title.setTextColor(Color.BLACK);
				} else {
					if (whitelistActivity.helper == null) {
						whitelistActivity.helper = new AppCleanManager(
								whitelistActivity.activity);
					}
					whitelistActivity.helper.addNonWhiteListApp(
							appInfo.packageName, appInfo.appName);
					whitelistActivity.noticeBar.setNoticeBgColor(activity.getResources().getColor(R.color.notice_bar_red));
					// Change the title color
					title.setTextColor(Color.GRAY);
				}
				// Update the application list
				appInfo.isEnabled = !isChecked;
				ProcessListFragment.needReload = true;
				// notice the user
				NoticeTextView notice = whitelistActivity.noticeBar;
				notice.show(true, notice.showAnimation, true);
				// In both branches the app leaves the shown list and is added to availableApps.
				whitelistActivity.whitelistApps.remove(appInfo);
				// Add the app information to black list
				availableApps.add(appInfo);
				whitelistActivity.adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Loads the filtered app list off the main thread and hands it to refreshList on the main
	 * thread.
	 */
	public final class LoadAppsTask extends AsyncTask {
		private WhiteListActivity whitelistActivity;

		@Override
		protected final Object doInBackground(Object... params) {

			if (whitelistActivity.helper == null) {
				whitelistActivity.helper = new AppCleanManager(
						whitelistActivity.activity);
			}
			return (Object) whitelistActivity.helper
					.getFilteredApps();
		}

		@Override
		protected final void onPostExecute(Object result) {

			List<AppInfo> retList = (List<AppInfo>) result;

			// A null or empty result leaves allAppList as it was and skips both refreshList and
			// the dialog dismissal.
			if (retList == null || retList.isEmpty()) {
				return;
			}
			WhiteListActivity.allAppList = retList;

			whitelistActivity.refreshList();

			// Hide the progress dialog
			try {
				// Dismissal can fail if the screen is already gone, so a failure is only reported
				// to the analytics helper.
				whitelistActivity.loadingDialog.dismiss();
			} catch (Exception e) {
				UmengAnalytics.reportError(whitelistActivity.activity,
						"dismiss whitelist progress dialog error");
			}
			super.onPostExecute(WhiteListActivity.allAppList);
		}

		public LoadAppsTask() {
			super();
			whitelistActivity = WhiteListActivity.this;
		}
	}

}
