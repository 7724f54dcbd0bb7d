/*
 * Copies each listed asset file into the app's private storage under the same name and reports
 * whether every copy succeeded. Each failure is logged as an event with the file name and the
 * exception.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public final class AssetDbCopier {
    private static final String[] assetFileNames = new String[] {"vallelia_app_list.db"};

    /**
     * Copies in 1 KB chunks until read returns nothing more, overwriting any existing private
     * file. On an IOException it logs the error and returns false.
     */
    public static boolean copyAssetFile(Context context, String filename){
        AssetManager assetManager = context.getAssets();

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            String outFileName = filename;
            inputStream = assetManager.open(filename);
            outputStream = context.openFileOutput(outFileName, Context.MODE_PRIVATE);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

        } catch (IOException e) {
            HashMap segmentation = new HashMap<String, String>(1);
            segmentation.put("file", filename + e.toString());
            UmengAnalytics.logEventWithParams(context.getApplicationContext(), "error_dump", segmentation);
            return false;
        }
        return true;
    }

    public static boolean copyAllAssets(Context context) {
        boolean bResult = true;
        for (String fileName : assetFileNames) {
            boolean result = copyAssetFile(context, fileName);
            // One failure makes the overall result false, but the remaining files are still
            // copied.
            if (result != true) bResult = false;
        }
        return bResult;
    }

}
