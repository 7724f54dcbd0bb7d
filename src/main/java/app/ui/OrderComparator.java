/*
 * Orders AppInfo items with disabled entries before enabled ones, then by rating, highest first.
 */
package app.ui;

import java.util.Comparator;

public final class OrderComparator  implements Comparator
{
	public int compare(Object paramObject1, Object paramObject2)
	{
		AppInfo appInfo1 = (AppInfo)paramObject1;
		AppInfo appInfo2 = (AppInfo)paramObject2;
		if (appInfo1.isEnabled.booleanValue() !=  appInfo2.isEnabled.booleanValue())
			if (appInfo1.isEnabled) {
				return 1;
			}
			else {
				return -1;
			}

		// Ratings 8 and 3 give -5, so 8 sorts first.
		return appInfo2.rating.intValue() - appInfo1.rating.intValue();
	}
}
