/*
 * Helpers for Meizu Flyme devices. They read UI labels from the com.meizu.safe package for an
 * accessibility service, check whether the Flyme power screen is available, and add a package to
 * the com.meizu.safe app_manager provider with both screen-off flags set to 1. The three labels
 * sit in static fields that loadLabelsFromMeizu fills together, so the first getter call looks up
 * all three. Package names are stored in the provider as lowercase MD5 hex, so query, insert and
 * update all use md5Hex of the name. Provider failures are reported through ApkRepacker.Code and
 * turned into false.
 */
package app.ui;

import android.accessibilityservice.AccessibilityService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MeizuPowerHelper {
    /**
     * Null until loaded. After loadLabelsFromMeizu runs, all three labels are non-null, falling
     * back to built-in Chinese text when a lookup fails or a resource is missing.
     */
    private static String cleanLabel = null;
    private static String whiteListLabel = null;
    private static String addLabel = null;
    private static Uri appManagerUri = Uri.parse("content://com.meizu.safe.provider/app_manager");

    /**
     * The first call to any of the three getters loads every label; later calls return the cached
     * value without touching the service.
     */
    public static String getCleanLabel(AccessibilityService service) {
        if(cleanLabel == null)
            loadLabelsFromMeizu(service);
        return cleanLabel;
    }

    public static String getWhiteListLabel(AccessibilityService service) {
        if(whiteListLabel == null)
            loadLabelsFromMeizu(service);
        return whiteListLabel;
    }

    public static String getAddLabel(AccessibilityService service) {
        if(addLabel == null)
            loadLabelsFromMeizu(service);
        return addLabel;
    }

    /**
     * Returns RomDetector.isMeizuFlyme4 as is; nothing else is checked.
     */
    public static boolean isServiceEnabled() {
        return RomDetector.isMeizuFlyme4();
    }

    /**
     * Any exception from the overlay check is reported under "appops" and yields false.
     */
    public static boolean checkAppOpsPermission(Context context) {
        boolean isOpen = false;
        try {
            isOpen = GuidePageListener.allowOverlayWindow(context);
        } catch (Exception e) {
            ApkRepacker.Code.reportHuaweiError(context, "appops", e.toString());
        }
        return isOpen;
    }

    /**
     * True when PowerHomeActivity is installed, or else when Build.DISPLAY names Flyme OS 4.x with
     * x at least 2 and a final version digit of at least 3.
     */
    public static boolean isMeizuPowerUiAvailable(Context context) {
        // 判断是否存在PowerUI
        boolean hasPowerUI = GuidePageListener.isComponentInstalled(context, "com.meizu.safe", "com.meizu.safe.powerui.PowerHomeActivity");

        // 判断flyme 4.2及以上，且末位版本号不小于3
        boolean isHigherVersion = false;
        String version = Build.DISPLAY;
        if (!hasPowerUI && version.startsWith("Flyme OS 4.")) {
            int first = Integer.parseInt(String.valueOf(version.substring(version.indexOf(".") + 1, version.indexOf(".") + 2)));

            if (first >= 2) {
                int last = Integer.parseInt(String.valueOf(version.substring(version.lastIndexOf(".") + 1, version.lastIndexOf(".") + 2)));

                if (last >= 3) {
                    isHigherVersion = true;
                }
            }
        }
        if (hasPowerUI == false && isHigherVersion == false)
            return false;
        return true;
    }

    /**
     * Looks up the hashed package. With no row it inserts one with both flags set to 1. If both
     * flags are already 1 it returns true without writing; otherwise it updates both to 1. The
     * result is true only when the row is written or was already set.
     */
    public static boolean addPowerWhiteItem(Context context, String packageName) {
        String encryptApp = md5Hex(packageName);
        boolean bResult = false;
        String[] projection = new String[]{"package_name", "o_screen_off", "screen_off"};
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(appManagerUri, projection, "package_name =?", new String[]{encryptApp}, null);
            if(cursor == null || cursor.getCount() == 0) {
                ContentValues newValues = new ContentValues();
                newValues.put("package_name", encryptApp);
                newValues.put("o_screen_off", Integer.valueOf(1));
                newValues.put("screen_off", Integer.valueOf(1));
                Uri insertedUri = context.getContentResolver().insert(appManagerUri, newValues);
                // parseId gives -1 when the returned Uri does not end in a row id, and that counts
                // as a failed insert.
                if(-1 == (int)ContentUris.parseId(insertedUri)) {
                    ApkRepacker.Code.reportMeizuError(context, "power_white", "add new");
                    bResult = false;
                } else {
                    bResult = true;
                }
            } else {
                if(!cursor.moveToNext())
                {
                    return false;
                }
                // Columns 1 and 2 follow the projection order: o_screen_off, then screen_off.
                int oscreenOff = cursor.getInt(1);
                int screenOff = cursor.getInt(2);
                if(oscreenOff == 1 && screenOff == 1) {
                     cursor.close();
                    return true;
                } else {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("screen_off", Integer.valueOf(1));
                    updateValues.put("o_screen_off", Integer.valueOf(1));
                    // update returns the number of rows changed; 0 means no row matched the hash.
                    int updated = context.getContentResolver().update(appManagerUri, updateValues, "package_name = ? ", new String[]{encryptApp});
                    if(updated != 0) {
                        cursor.close();
                        return true;
                    } else {
                        cursor.close();
                        ApkRepacker.Code.reportMeizuError(context, "power_white", "update");
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the resolver calls is reported with its text and returns false.
            ApkRepacker.Code.reportMeizuError(context, "power_white", e.toString());
            return false;
        }
        return bResult;
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte, or null if MD5 or UTF-8 is
     * unavailable.
     */
    private static String md5Hex(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            byte[] digest2 = digest;
            int length = digest2.length;
            for (int i = 0; i < length; i++) {
                byte b = digest2[i];
                // b & 255 maps the signed byte to 0..255, so 0x0a is padded to "0a" and a negative
                // byte does not turn into a long ffffff... string.
                if ((b & 255) < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(b & 255));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e2) {
            return null;
        }
    }

    /**
     * Resolves the strings by name in com.meizu.safe's resources. A missing name gives id 0 and
     * leaves that label unset. The finally block then fills any label still null, so the defaults
     * also apply when nothing throws.
     */
    private static void loadLabelsFromMeizu(AccessibilityService service) {
        try {
            Resources resources = service.createPackageContext("com.meizu.safe", 2).getResources();

            int resId;
            if ((resId = resources.getIdentifier("rubbish_clean", "string", "com.meizu.safe")) != 0)
                cleanLabel = resources.getString(resId);

            if ((resId = resources.getIdentifier("rubbish_white_list", "string", "com.meizu.safe")) != 0)
                whiteListLabel = resources.getString(resId);

            if ((resId = resources.getIdentifier("add_trust_app_switch", "string", "com.meizu.safe")) != 0)
                addLabel = resources.getString(resId);

        } catch (Exception e) {
            // Reached, for example, when com.meizu.safe is not installed and createPackageContext
            // throws.
            if(cleanLabel == null)
                cleanLabel = "垃圾清理";
            if(whiteListLabel == null)
                whiteListLabel = "进程服务白名单";
            if(addLabel == null)
                addLabel = "添加";
        } finally {
            if(cleanLabel == null)
                cleanLabel = "垃圾清理";
            if(whiteListLabel == null)
                whiteListLabel = "进程服务白名单";
            if(addLabel == null)
                addLabel = "添加";
        }
    }
}
