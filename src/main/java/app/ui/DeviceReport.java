/*
 * Builds a JSON description of the device and app for reporting, generates timestamp-plus-random
 * identifiers, and keeps a settings badge total in SharedPreferences. The static methods read
 * everything through DeviceInfo and HashUtils and need no instance. updateSettingIcon needs an
 * instance created with a Context, because the no-argument constructor leaves preferences null.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONObject;

public final class DeviceReport {
    /**
     * Created lazily by updateSettingIcon on first use and reused for later writes.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;

    public DeviceReport()
    {
    }
    
    public DeviceReport(Context paramContext)
    {
      // Mode 0 opens the preferences file private to this app.
      this.preferences = paramContext.getSharedPreferences("cn.vallelia.taskmaster.config.badge", 0);
    }
    
    public static JSONObject buildDeviceInfo(Context paramContext)
    {
      JSONObject localJSONObject = new JSONObject();
      // Any exception stops filling the object, and the fields put so far are still returned, so
      // callers may get a partial object instead of an error.
      try
      {
        localJSONObject.put("device_id", DeviceInfo.getDeviceId(paramContext));
        localJSONObject.put("idmd5", HashUtils.md5(DeviceInfo.getDeviceId(paramContext)));
        localJSONObject.put("device_model", Build.MODEL);
        localJSONObject.put("appkey", DeviceInfo.getAppKey(paramContext));
        localJSONObject.put("channel", DeviceInfo.getChannel(paramContext));
        localJSONObject.put("app_version", DeviceInfo.getVersionName(paramContext));
        localJSONObject.put("version_code", DeviceInfo.getVersionCode(paramContext));
        localJSONObject.put("sdk_type", "Android");
        localJSONObject.put("sdk_version", "4.3.2.20140520");
        localJSONObject.put("os", "Android");
        localJSONObject.put("os_version", Build.VERSION.RELEASE);
        // getLocaleInfo is called once per field, and index 0 is stored as country, index 1 as
        // language.
        localJSONObject.put("country", DeviceInfo.getLocaleInfo(paramContext)[0]);
        localJSONObject.put("language", DeviceInfo.getLocaleInfo(paramContext)[1]);
        localJSONObject.put("timezone", DeviceInfo.getTimezone(paramContext));
        int[] arrayOfInt = DeviceInfo.getResolution(paramContext);
        String str;
        // A null resolution array is reported as "Unknown"; otherwise the two entries are joined
        // with an asterisk, e.g. {720,1280} gives 720*1280.
        if (arrayOfInt != null)
        {
          str = new StringBuffer().append(arrayOfInt[0]).append("*").append(arrayOfInt[1]).toString();
        }
        else
        {
          str = "Unknown";
        }
        localJSONObject.put("resolution", str);
        localJSONObject.put("access", DeviceInfo.getNetworkAccess(paramContext)[0]);
        localJSONObject.put("access_subtype", DeviceInfo.getNetworkAccess(paramContext)[1]);
        localJSONObject.put("carrier", DeviceInfo.getCarrier(paramContext));
        localJSONObject.put("cpu", DeviceInfo.getCpu());
        localJSONObject.put("package", paramContext.getPackageName());
        return localJSONObject;
      }
      catch (Exception localException)
      {
        return localJSONObject;
      }
    }
    
    public static String generateFbId(Context paramContext)
    {
      String str1 = String.valueOf(System.currentTimeMillis());
      // Format is FB[appkey_md5(deviceId)], then the current milliseconds, then a random number;
      // 1000 + random*9000 truncated to int always falls in 1000..9999.
      String str2 = new StringBuilder().append("FB[").append(DeviceInfo.getAppKey(paramContext)).append("_").append(HashUtils.md5(DeviceInfo.getDeviceId(paramContext))).append("]").append(str1).append(String.valueOf((int)(1000.0D + Math.random() * 9000.0D))).toString();
      return str2;
    }
    
    public static String generateRpId()
    {
      String str1 = String.valueOf(System.currentTimeMillis());
      // Same scheme without the device part: RP, the milliseconds, then a four-digit random
      // number, e.g. RP<millis>4821.
      String str2 = new StringBuilder().append("RP").append(str1).append(String.valueOf((int)(1000.0D + Math.random() * 9000.0D))).toString();
      return str2;
    }
    
    public final int updateSettingIcon()
    {
        SharedPreferences localSharedPreferences1 = this.preferences;
        int i = localSharedPreferences1.getInt("func_setting", 0);
    
        SharedPreferences localSharedPreferences2 = this.preferences;
        int j = localSharedPreferences2.getInt("ignore_list", 0);
    
        SharedPreferences localSharedPreferences3 = this.preferences;
        int k = localSharedPreferences3.getInt("update", 0);
    
        SharedPreferences localSharedPreferences4 = this.preferences;
        int m = localSharedPreferences4.getInt("feed_back", 0);
    
        SharedPreferences localSharedPreferences5 = this.preferences;
        int n = localSharedPreferences5.getInt("about", 0);
    
        // Each counter defaults to 0 when absent, so the total is the sum of whatever was stored,
        // and 0 when nothing was.
        int i1 = i + j + k + m + n;
        SharedPreferences.Editor localEditor1;
    
        // Both editor checks create the editor only if none exists yet, so the put and the commit
        // act on the same Editor.
        if (this.editor != null) {
          localEditor1 = this.editor;
        } else {
          this.editor = this.preferences.edit();
          localEditor1 = this.editor;
        }
    
        localEditor1.putInt("setting_icon", i1);
    
        SharedPreferences.Editor localEditor2;
    
        if (this.editor != null) {
          localEditor2 = this.editor;
        } else {
          this.editor = this.preferences.edit();
          localEditor2 = this.editor;
        }
        // commit writes synchronously, so setting_icon is stored before the total is returned.
        localEditor2.commit();
        return i1;
      }

}
