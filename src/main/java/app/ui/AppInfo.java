package app.ui;

import android.graphics.drawable.Drawable;

/**
 * One app in the running-apps list and row of the app_info table: the boxed fields are columns
 * (see AppInfoDao), the others are filled while the list is built.
 */
public class AppInfo {
    public Integer riskLevel;
    public Integer installCount;
    public Integer rating;
    public String appName;
    public String packageName;
    public Long firstSeen;
    public Long lastSeen;
    public Long totalTime;
    public Integer type;

    public Drawable icon;
    public Boolean isEnabled = false;
    public int[] sizes;
    public int iconResId;
    public String[] packageNames;
    public boolean isPinned;
    public boolean isFavorite;
    public boolean isSelected;
    public boolean showCheckBox;
    public int position;
    public String versionName;

    public AppInfo() {
    }

    public AppInfo(Integer riskLevel, Integer installCount, Integer rating, String appName, String packageName,
            Long firstSeen, Long lastSeen, Long totalTime, Integer type) {
        this.riskLevel = riskLevel;
        this.installCount = installCount;
        this.rating = rating;
        this.appName = appName;
        this.packageName = packageName;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.totalTime = totalTime;
        this.type = type;
    }
}
