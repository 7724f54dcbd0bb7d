/*
 * Gives GuideActivity's pre-inflated pageViews to the GuideViewPager. instantiateItem adds the
 * view at a position to the pager and returns that view as the page key, and destroyItem removes
 * it again; views are reused, never re-inflated.
 */
package app.ui;

import android.view.View;

final class GuidePagerAdapter extends PageAdapterBase
{

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == obj;
    }

    @Override
    public final int getCount()
    {
        // onCreate inflates one view per layout id, so this count equals the size of pageViews.
        return GuideActivity.pageLayoutIds.length;
    }

    @Override
    public final Object instantiateItem(GuideViewPager guideviewpager, int i)
    {
        ((GuideViewPager)guideviewpager).addView((View)owner.pageViews.get(i));
        return owner.pageViews.get(i);
    }

    @Override
    public final void destroyItem(GuideViewPager guideviewpager, int i)
    {
        ((GuideViewPager)guideviewpager).removeView((View)owner.pageViews.get(i));
    }

    private GuideActivity owner;

    GuidePagerAdapter(GuideActivity guideactivity)
    {
        super();
        owner = guideactivity;
    }
}
