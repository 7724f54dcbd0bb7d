/*
 * Supplies a ViewPager with a ProcessListFragment built from the page position. The page count
 * comes from the titles array, which holds only the localized running-apps string, so getCount
 * returns 1.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.vallelia.sandbox.R;

public final class RunningAppsPagerAdapter extends FragmentPagerAdapter {
	private String[] titles = new String[1];
	public RunningAppsPagerAdapter(FragmentManager fm,
	        FragmentActivity activity) {
		super(fm);
		titles[0] = activity.getString(R.string.running_apps);
	}
	@Override
	public ProcessListFragment getItem(int position) {
		return ProcessListFragment.newInstance2(position);
	}
	@Override
	public int getCount() {
		return titles.length;
	}
}
