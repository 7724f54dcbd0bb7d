/*
 * Base activity that places a custom title bar above every subclass layout. onCreate requests the
 * custom title feature, inflates the base layout and title, and wires the back button. Both
 * setContentView overrides then add views into the title bar's content container instead of
 * replacing the window content. The back button opens getTargetClass with CLEAR_TOP and finishes
 * this activity, and onResume clears the button's pressed colour.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallelia.sandbox.R;

public class TitleBarActivity extends BaseActivity {

    public final class BackClickListener implements View.OnClickListener {
        private TitleBarActivity activity;

        public BackClickListener() {
            activity = TitleBarActivity.this;
        }

        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_go_back: {
                    activity.backButton.setBackgroundColor(activity.context.getResources()
                            .getColor(R.color.primary_pressed));
                    Intent i = new Intent(activity.context, activity.getTargetClass());
                    // CLEAR_TOP closes any activities above an existing instance of the target
                    // instead of stacking a new one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    activity.finish();
                    return;
                }
            }
        }

    }

    private LinearLayout titleBarContent;
    TextView titleText;
    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A custom title has to be requested before any content view is set, so this comes ahead
        // of the base layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // Calls super to bypass the override below, which needs titleBarContent and would fail
        // here because it is not found yet.
        super.setContentView(R.layout.base_activity_titlebar);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_layout);
        this.titleBarContent = (LinearLayout) findViewById(R.id.base_titlebar_content);
        this.backButton = findViewById(R.id.title_go_back);
        this.backButton.setOnClickListener(new BackClickListener());
        this.titleText = (TextView) findViewById(R.id.titlebar_title);
        CharSequence title = getTitle();
        this.titleText.setText(title);
    }

    @Override
    public void setContentView(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(layoutId, null);
        // Requires onCreate to have run first, or titleBarContent is null. Views are appended, so
        // two calls stack two layouts.
        this.titleBarContent.addView(contentView);
    }

    @Override
    public void setContentView(View contentView) {
        this.titleBarContent.addView(contentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the pressed colour set by a back click when this activity is shown again.
        if (this.backButton != null)
            this.backButton.setBackgroundColor(Color.TRANSPARENT);
    }
}
