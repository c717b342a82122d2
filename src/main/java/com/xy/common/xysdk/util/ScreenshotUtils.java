/*
 * Captures an activity's window as a bitmap, saves bitmaps as JPEG files in a folder on shared
 * external storage, and then asks the media scanner to index each saved file.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotUtils {
    public static Bitmap captureScreen(Activity activity) {
        // 获取 Window 根 View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // getDrawingCache can return null, for instance before layout, and then the method returns
        // null.
        Bitmap bitmap = view.getDrawingCache();

        Bitmap result = null;
        if (bitmap != null) {
            result = Bitmap.createBitmap(bitmap, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The cache is turned off and destroyed afterwards so that the decor view does not keep
        // holding the cached bitmap.
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return result;
    }



    public static boolean saveBitmapToFile(Context context, Bitmap bitmap) {
        String fileFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xyyou";
        File folder = new File(fileFolder);
        if (!folder.exists()) {
            // The mkdir result is not checked; if the folder is missing, opening the stream throws
            // and the method returns false.
            folder.mkdir();
        }
        String fileName = "xyyou" + System.currentTimeMillis() + ".jpg";
        File file = new File(folder, fileName);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // JPEG quality is 60. The scan broadcast is sent even when compress returns false, and
            // that false result is what the method returns.
            boolean compressResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            stream.flush();

            Uri fileUri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            return compressResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
