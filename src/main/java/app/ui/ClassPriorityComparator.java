/*
 * Sorts AppInfo items so those with an iconResId come before those without, higher iconResId
 * first, and falls back to the low bit of type.
 */
package app.ui;

import java.util.Comparator;

public final class ClassPriorityComparator   implements Comparator
{
  public final int compare(Object paramObject1, Object paramObject2)
  {
    AppInfo appInfo1 = (AppInfo)paramObject1;
    AppInfo appInfo2 = (AppInfo)paramObject2;
	if(appInfo1.iconResId != appInfo2.iconResId){
	    if (appInfo1.iconResId == null) {
	        return 1;
	    } else if (appInfo2.iconResId == null) {
	        return -1;
	    } else {
	    	// Subtraction gives descending order: 5 against 3 yields -2, so 5 sorts first.
	    	return appInfo2.iconResId.intValue() - appInfo1.iconResId.intValue();
	    }
	    
	}
	else{
    // Even type values sort ahead of odd ones.
    return (appInfo1.type.intValue() & 1) - (appInfo2.type.intValue() & 1);
	}
    
  }
}
