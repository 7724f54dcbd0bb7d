/*
 * Shows a first-run guide as pages in a GuideViewPager above a row of dot indicators. onCreate
 * stores guide_version 1 in the firstStartState preferences, inflates one view per entry of
 * pageLayoutIds into pageViews, and builds one dot per page with the first dot focused.
 * GuidePagerAdapter gives pageViews to the pager, and GuidePageListener moves the focused dot and
 * opens WelcomeActivity once when the user drags at the last page. Pause and resume are reported
 * to UmengAnalytics.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import cn.vallelia.sandbox.R;

public class GuideActivity extends Activity {

    // Layouts of the guide pages; never assigned, so it stays null
    static int pageLayoutIds[];

    ArrayList<View> pageViews;
    /**
     * The array is sized from guideTextIds (three entries) but filled per pageLayoutIds index, so
     * pageLayoutIds must not hold more than three entries.
     */
    ImageView dotViews[];
    /**
     * Set by GuidePageListener so that WelcomeActivity is started at most once.
     */
    boolean navigated;
    private int guideTextIds[];
    private ViewGroup dotContainer;
    private GuideViewPager viewPager;

    public GuideActivity()
    {
        pageViews = new ArrayList();
        guideTextIds = (new int[] {
            R.string.guide_1, R.string.guide_2, R.string.guide_3
        });
        navigated = false;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guide);
        dotContainer = (ViewGroup)findViewById(R.id.guide_dot_view);
        dotViews = new ImageView[guideTextIds.length];
        // One params object of 10x10 pixels with 10-pixel side margins is shared by every dot.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(10, 10);
        layoutparams.leftMargin = 10;
        layoutparams.rightMargin = 10;
        // Mode 0 is MODE_PRIVATE; commit() writes the version synchronously as soon as the guide
        // opens, before the pages are built.
        android.content.SharedPreferences.Editor editor = getSharedPreferences("firstStartState", 0).edit();
        editor.putInt("guide_version", 1);
        editor.commit();
        for (int i = 0; i < pageLayoutIds.length; i++)
        {
            // Inflated with a null parent; GuidePagerAdapter attaches each view to the pager when
            // that page is needed.
            View view = (ViewGroup)getLayoutInflater().inflate(pageLayoutIds[i], null);
            pageViews.add(view);
            ImageView imageview = new ImageView(this);
            imageview.setLayoutParams(layoutparams);
            imageview.setPadding(20, 20, 20, 20);
            dotViews[i] = imageview;
            // Page 0 is shown first, so its dot starts focused; GuidePageListener updates the dots
            // after that.
            if (i == 0)
            {
                dotViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else
            {
                dotViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            dotContainer.addView(dotViews[i]);
        }

        viewPager = (GuideViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(new GuidePagerAdapter(this));
        // The listener keeps this activity so it can update dotViews and the navigated flag.
        viewPager.setOnPageChangeListener(new GuidePageListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UmengAnalytics.trackPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UmengAnalytics.trackResume(this);
    }
}
