package app.ui;

import cn.vallelia.sandbox.R;

public final class RunningAppsPagerAdapter extends PagerAdapterBase {
	/**
	 * A single page, so the page count is always 1.
	 */
	private String[] titles = new String[1];
	public RunningAppsPagerAdapter(FragmentManagerHost fm,
	        FragmentHost activity) {
		super(fm);
		titles[0] = activity.getString(R.string.running_apps);
	}
	@Override
	public ProcessListFragment createPage(int position) {
		return ProcessListFragment.newInstance2(position);
	}
	@Override
	public int getPageCount() {
		return titles.length;
	}
}
