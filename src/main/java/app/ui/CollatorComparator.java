/*
 * Sorts AppInfo items by display name with a locale-aware Collator, falling back to packageName
 * when appName is null.
 */
package app.ui;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator  implements Comparator
{
	/**
	 * One Collator per comparator, built for the default locale when the comparator is created.
	 */
	private final Collator collator = Collator.getInstance();

	public final int compare(Object paramObject1, Object paramObject2)
	{
		AppInfo appInfo1 = (AppInfo)paramObject1;
		AppInfo appInfo2 = (AppInfo)paramObject2;
		String appName1 = appInfo1.appName == null ? appInfo1.packageName : appInfo1.appName;
		String appName2 = appInfo2.appName == null ? appInfo2.packageName : appInfo2.appName;
		return this.collator.compare(appName1,appName2);
	}
}
