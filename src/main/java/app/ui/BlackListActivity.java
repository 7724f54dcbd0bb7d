/*
 * Shows the apps returned by AppCleanManager.getFilteredApps that are not on the white list as a
 * swipeable list, and lets the user move each one onto or off the white list. onResume reuses the
 * list in WhiteListActivity.availableApps when it is set; otherwise LoadAppsTask loads and filters
 * the apps in the background and then installs a sorted adapter. BlackListSwipeListener receives
 * adapter positions and looks rows up in unlistedApps, so that list must stay the one the adapter
 * was built from. Each toggle is saved through one AppCleanManager, created on first use and
 * shared with both inner classes; it also shows the notice bar and raises the reload flags of
 * ProcessListFragment and WhiteListActivity.
 */
package app.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.vallelia.sandbox.R;

public class BlackListActivity extends TitleBarActivity {

    /**
     * Set to this in onCreate, so the inner classes can pass the activity as a Context to
     * AppCleanManager and BlackListAdapter.
     */
    BlackListActivity activity;
    private BlackListAdapter adapter;
    /**
     * Created lazily by whichever of onSwitchChanged, doInBackground or onPostExecute needs it
     * first; onCreate does not create it.
     */
    AppCleanManager loader;
    private SwipeListView listView;
    /**
     * Backs the adapter; after onResume it can be the same object as
     * WhiteListActivity.availableApps, so sorting it here also reorders that shared list.
     */
    private ArrayList unlistedApps;
    private NoticeTextView noticeBar;

    /**
     * Turns SwipeListView callbacks, which report adapter positions, into back-view label changes
     * and white-list updates.
     */
    public final class BlackListSwipeListener extends BaseSwipeListener {

        private BlackListActivity owner;

        @Override
        public final void onRowMoved(int i, float f)
        {
            // Positions outside 0..size-1 of unlistedApps are ignored.
            if (i >= 0 && i <= owner.unlistedApps.size() - 1)
            {
                int j = owner.listView.getFirstVisiblePosition();
                // getChildAt counts only visible children, so the first visible position is
                // subtracted from the adapter position; for example, row 12 with first visible 10
                // is child 2. A row that is off screen gives null, and then nothing is updated.
                View view = owner.listView.getChildAt(i - j);
                if (view == null)
                {
                    return;
                }
                TextView textview = (TextView)view.findViewById(R.id.back_left_des_tv);
                TextView textview1 = (TextView)view.findViewById(R.id.back_right_des_tv);
                View view1 = view.findViewById(R.id.back);
                // The back labels follow the app's current state: an enabled app shows the
                // selected text on both sides on the primary colour; otherwise the sides read
                // ignore and add on opaque green.
                if (((AppInfo)owner.unlistedApps.get(i)).isEnabled)
                {
                    textview.setText(context.getString(R.string.selected));
                    textview1.setText(context.getString(R.string.selected));
                    view1.setBackgroundColor(context.getResources().getColor(R.color.primary));
                    return;
                } else
                {
                    textview.setText(context.getString(R.string.ignore));
                    textview1.setText(context.getString(R.string.add));
                    view1.setBackgroundColor(context.getResources().getColor(R.color.green_opaque));
                    return;
                }
            } else
            {
                return;
            }
        }

        @Override
        public final void onDismiss(int ai[])
        {
            String s = BlackListActivity.TAG;
        }


        @Override
        public final void onSwitchChanged(final int id, final boolean isChecked)
        {
            super.onSwitchChanged(id, isChecked);
            // The same bounds rule as onRowMoved applies before anything is read.
            if (id < 0 || id > owner.unlistedApps.size() - 1)
            {
                return;
            }
            try {
                int i1 = owner.listView.getFirstVisiblePosition();
                // If the row is off screen, getChildAt returns null and the NullPointerException
                // is caught below, so no list change or flag update happens for that toggle.
                TextView textview = (TextView)owner.listView.getChildAt(id - i1).findViewById(R.id.example_row_tv_title);
                AppInfo appInfo = (AppInfo)owner.unlistedApps.get(id);
                // Unchecked records the app as non-white-listed with a red notice and black title;
                // checked adds it to the white list with a green notice and grey title.
                if (!isChecked)
                {
                    if (loader == null)
                    {
                        loader = new AppCleanManager(activity);
                    }
                    loader.addNonWhiteListApp(appInfo.packageName, appInfo.appName);
                    owner.noticeBar.setNoticeBgColor(context.getResources().getColor(R.color.notice_bar_red));
                    textview.setTextColor(Color.BLACK);
                } else
                {
                    if (loader == null)
                    {
                        loader = new AppCleanManager(activity);
                    }
                    loader.addWhiteListApp(appInfo.packageName, appInfo.appName);
                    owner.noticeBar.setNoticeBgColor(context.getResources().getColor(R.color.notice_bar_green));
                    textview.setTextColor(Color.GRAY);
                }
                owner.noticeBar.show(true, owner.noticeBar.showing, true);
                // Stored on the shared AppInfo so that later onRowMoved labels match this choice.
                appInfo.isEnabled = isChecked;
                // Static flags read elsewhere; they are set only after the list change above
                // succeeds.
                ProcessListFragment.needReload = true;
                WhiteListActivity.needsReload = true;
            }
            catch (Exception exception)
            {
                String s = BlackListActivity.TAG;
                StringBuilder sb = new StringBuilder();
                // Any failure in the block, including an off-screen row, goes to UmengAnalytics as
                // an error string and is not shown to the user.
                UmengAnalytics.reportError(context, sb.append("add or delete white list app error:").append(exception.toString()).toString());
            }
        }

        public BlackListSwipeListener(BlackListActivity context)
        {
            super(context);
            // owner is bound to the enclosing instance; the constructor argument only goes to the
            // superclass.
            owner = BlackListActivity.this;
        }
    }

    /**
     * Raw AsyncTask: doInBackground fetches the app list off the main thread, and onPostExecute
     * filters and binds it on the main thread.
     */
    public final class LoadAppsTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object aobj[])
        {
            if (loader == null)
            {
                loader = new AppCleanManager(activity);
            }
            return loader.getFilteredApps();
        }

        @Override
        protected final void onPostExecute(Object obj)
        {
            List list = (List)obj;
            // A null or empty result leaves both the adapter and unlistedApps as they were.
            if (list == null || list.isEmpty())
            {
                return;
            }
            if (loader == null)
            {
                loader = new AppCleanManager(activity);
            }
            // Statuses are matched to apps by index, so the i-th Boolean belongs to the i-th app;
            // for example, statuses [true, false] keep only the second app.
            List list1 = loader.getWhiteListStatus(list);
            unlistedApps = new ArrayList();
            for (int i = 0; i < list1.size(); i++)
            {
                // Only apps whose status is false are kept, and each is reset to isEnabled false
                // so its row starts unchecked.
                if (!((Boolean)list1.get(i)).booleanValue())
                {
                    ((AppInfo)list.get(i)).isEnabled = false;
                    unlistedApps.add((AppInfo)list.get(i));
                }
            }

            // Uses the same CollatorComparator ordering as onResume, so both paths show the same
            // order.
            Collections.sort(unlistedApps, new CollatorComparator());
            adapter = new BlackListAdapter(activity, unlistedApps);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            super.onPostExecute(list);
            String s = BlackListActivity.TAG;
        }

        public LoadAppsTask()
        {
            super();
            // As in the swipe listener, owner is the enclosing activity.
            owner = BlackListActivity.this;
        }

        private BlackListActivity owner;
    }


    public BlackListActivity()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_black_list);
        String s = getString(R.string.title_activity_black_list, "");
        titleText.setText(s);
        activity = this;
        listView = (SwipeListView)findViewById(R.id.blacklist_app_lv);
        // The listener is attached before any adapter exists; the rows are bound later in onResume
        // or by LoadAppsTask.
        listView.setSwipeListViewListener(new BlackListSwipeListener(activity));
        noticeBar =  new NoticeTextView(activity, findViewById(R.id.notice_tmp_layout));
        noticeBar.setText(getString(R.string.has_add_to_whitelist));
    }

    @Override
    public final Class<?> getServiceClass()
    {
        return WhiteListActivity.class;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The adapter is rebuilt on every resume. When the shared list is null, the list stays
        // without an adapter until LoadAppsTask finishes.
        unlistedApps = WhiteListActivity.availableApps;
        if (unlistedApps == null)
        {
            (new LoadAppsTask()).execute(new Void[0]);
            return;
        } else
        {
            Collections.sort(unlistedApps, new CollatorComparator());
            adapter = new BlackListAdapter(this, unlistedApps);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return;
        }
    }
}
