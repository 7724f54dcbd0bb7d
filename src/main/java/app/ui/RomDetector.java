/*
 * Identifies the device's system build from Build fields and from build.prop in the system root
 * directory. The version checks and isMiui each construct a new Code, which reads the whole file,
 * so every call does file I/O. A read failure turns into a default answer instead of an exception.
 * The manufacturer checks only compare Build strings.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class RomDetector
{
  /**
   * Computed once when the class loads, lowercased with the default locale.
   */
  private static final String displayLowerCase = Build.DISPLAY.toLowerCase();

  public static String getEmuiVersion()
  {
    try
    {
      Code localCode = new Code();
      // A missing key gives an empty string, the same value returned when build.prop can't be
      // read.
      String str1 = localCode.props.getProperty("ro.build.version.emui", "");
      String str2 = str1;
      return str2;
    }
    catch (IOException localIOException)
    {
      return "";
    }
  }

  public static String getMiuiVersion()
  {
    String str1 = "unkown";
    try
    {
      Code localCode = new Code();
      // Tries three keys in turn and returns the first one present, checking the name key before
      // the code key, the reverse of isMiui's order.
      String str2 = localCode.props.getProperty("ro.miui.ui.version.name", null);
      if (str2 == null)
        str2 = localCode.props.getProperty("ro.miui.ui.version.code", null);
      if (str2 == null)
        str2 = localCode.props.getProperty("ro.miui.internal.storage", null);
      if (str2 == null)
      {
        String str3 = str1;
        return str3;
      }
      String str4 = str2;
      return str4;
    }
    catch (IOException localIOException)
    {
      return "unkown";
    }
  }

  public static boolean isEmui23()
  {
    String emuiVersion = getEmuiVersion();
    // True when the property equals the fixed value ignoring case, or when the lowercased display
    // string contains the marker.
    return "EmotionUI_2.3".equalsIgnoreCase(emuiVersion) || (displayLowerCase == null ? "" : displayLowerCase).contains("emui2.3");
  }

  public static boolean isHuawei()
  {
   	String str = Build.MANUFACTURER;
    // Below API level 19 this returns false whatever the manufacturer.
    if (Build.VERSION.SDK_INT >= 19)
    {
     	boolean bool = Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    	return bool;
    }
    return false;
  }

  public static boolean isJellyBeanOrLater()
  {
    int sdk_version = Build.VERSION.SDK_INT;
    boolean i = false;
    if (sdk_version >= 16)
    i = true;
    return i;
  }

  public static boolean isMeizu()
  {
    if (Build.MANUFACTURER.equalsIgnoreCase("Meizu"))
    {
    	return true;
    }
    return false;
  }

  public static boolean isMeizuFlyme4()
  {
    boolean bool1 = Build.MANUFACTURER.equalsIgnoreCase("Meizu");
    if (bool1)
    {
    String str = Build.DISPLAY;
     // Build.DISPLAY is tested only after the manufacturer matches, and only its prefix is
     // checked.
     boolean bool2 = str.startsWith("Flyme OS 4.");
    	return bool2;
    }
    return false;
  }

  @SuppressLint({"DefaultLocale"})
  public static boolean isSamsung()
  {
    boolean bool1;
    boolean bool2;
    try
    {
    // Either the model or the manufacturer containing the name counts; an exception, such as from
    // a null Build field, gives false.
    String str1 = Build.MODEL.toLowerCase();
    bool1 = str1.contains("samsung");
    if (bool1)
      return true;
    String str2 = Build.MANUFACTURER.toLowerCase();
     bool2 = str2.contains("samsung");
    return bool2;
    }
    catch (Exception ignored)
    {
    	ignored.getMessage();
    }
	return false;
  }

  public static boolean isSmartisan()
  {
    boolean bool1 = Build.MANUFACTURER.equalsIgnoreCase("smartisan");
    if (bool1)
    {
     	String str = Build.MANUFACTURER;
    	return true;
    }
    return false;
  }

  public static boolean isMiui() {
	    try
	    {
	      Code localAutoCloseable = new Code();
	      String str1 = localAutoCloseable.props.getProperty("ro.miui.ui.version.code", null);
	      if (str1 == null)   str1 = localAutoCloseable.props.getProperty("ro.miui.ui.version.name", null);
	      if (str1 == null)   str1 = localAutoCloseable.props.getProperty("ro.miui.internal.storage", null);
	      // Any of the three keys being present is enough; their values are not inspected.
	      boolean bool = true;
	      if (str1 == null) {
	    	bool = false;
	      }
	      return bool;
	    }
	    catch (IOException localIOException)
	    {
	      return false;
	    }
	  }

  // Reads the system build.prop file
  public static final class Code
  {
    /**
     * Holds every key read from build.prop by the constructor.
     */
    final  Properties props = new Properties();

    Code()
      throws IOException
    {
      // An IOException from opening or parsing propagates, and each caller turns it into its own
      // default result.
      this.props.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
    }
  }
}
