package app.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.vallelia.sandbox.R;

public class AboutActivity extends TitleBarActivity {
    /**
     * Channel name taken from the manifest meta-data. It is compared ignoring case against
     * "tstore" to choose between store-specific and default behaviour.
     */
    private String channel;
    private AboutActivity activity;
    private View copyrightLayout;
    private View gpRateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        String title = this.getString(R.string.title_activity_about,
                new Object[] {""});
        this.titleText.setText(title);
        this.activity = this;
        // readMetaData returns null when the bundle or key is absent. The equalsIgnoreCase calls
        // below need a non-null value, so the manifest must define UMENG_CHANNEL.
        this.channel = readMetaData(this.activity, "UMENG_CHANNEL");
        TextView appNameTextView = (TextView) this
                .findViewById(R.id.app_name_view);
        appNameTextView.setText(this.getString(R.string.app_name));
        TextView versionTextView = (TextView) this
                .findViewById(R.id.version_view);
        String version = MenuItem.getVersionName(this);
        versionTextView.setText(version);
        this.copyrightLayout = findViewById(R.id.copyright_linearlayout);
        if (!this.channel.equalsIgnoreCase("tstore")) {
            LinkClickListener copyrightListener = this.new LinkClickListener();
            this.copyrightLayout.setOnClickListener(copyrightListener);
        }
        this.gpRateButton = findViewById(R.id.gp_rate_b);
        if (this.channel.equalsIgnoreCase("tstore")) {
            this.gpRateButton.setVisibility(View.GONE);
        } else {
            LinkClickListener gpRateListener = this.new LinkClickListener();
            this.gpRateButton.setOnClickListener(gpRateListener);
        }
    }

    /**
     * Looks up this package's ApplicationInfo with flag 128 (PackageManager.GET_META_DATA), which
     * makes metaData filled in, and returns the string stored under key. It returns null when
     * there is no meta-data bundle, when the key is missing, or when the package lookup fails.
     */
    private static String readMetaData(AboutActivity context, String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo.metaData != null) {
                return applicationInfo.metaData.getString(key);
            }
            return null;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * A separate instance is attached to each view. Every instance reaches the activity through
     * the captured outer reference.
     */
    public final class LinkClickListener implements View.OnClickListener  {
        private AboutActivity outerActivity = AboutActivity.this;
    
        @Override
        public final void onClick(View view) {
            Intent intent = null;
            switch(view.getId()) {
                case R.id.gp_rate_b: {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        this.outerActivity.getString(R.string.market_link)));
                    // Fall back to the web link when no market app can open the first one.
                    if (intent.resolveActivity(this.outerActivity.getPackageManager()) == null) {
                        String currentTag = tag;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            this.outerActivity.getString(R.string.googleplay_link)));
                    }
            
                    break;
                }
            
                default: {
                    break;
                }
            }
            
            if(intent != null) {
                // The web-link fallback can also have no handler, so the intent is resolved again
                // here. Without this check, startActivity would throw ActivityNotFoundException.
                if (intent.resolveActivity(this.outerActivity.getPackageManager()) != null) {
                    this.outerActivity.activity.startActivity(intent);
                }
            }
        }
    }
}
