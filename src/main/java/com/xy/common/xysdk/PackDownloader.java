/*
 * Downloads a file on a background thread into the app's external downloads folder, or the
 * internal files folder when that is unavailable. Progress, failure and completion reach a
 * replaceable listener through a main-thread Handler. download streams the body to disk, checks
 * free space first when the length is known, and verifies the MD5 when one was given before it
 * reports completion. install then hands the saved file to the package installer. start must come
 * before install.
 */
package com.xy.common.xysdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;

import com.xy.common.xysdk.util.LogUtils;
import com.ys.soul.Soul;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Downloads an APK into the app's download folder with progress, checks its MD5 when one is
 * given and opens the system installer. Listener calls arrive on the main thread.
 */
public class PackDownloader {
    /**
     * Codes passed to onFailure: 1 when free space is below the content length, 2 for HTTP errors,
     * I/O errors and an MD5 mismatch.
     */
    private static final int FAIL_NO_SPACE = 1;
    private static final int FAIL_DOWNLOAD = 2;

    /**
     * Each callback reads this field when it is delivered and checks it for null, so it can be set
     * after construction, and events are dropped while it is unset.
     */
    public UpdateChecker.DownloadListener listener;
    protected final Context context;
    private final String url;
    private final String md5;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PackDownloader(Context context, String url, String title, String description, String md5) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.md5 = md5;
        File dir = this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = this.context.getFilesDir();
        }
        // Example: a URL ending in /files/game.apk keeps the name game.apk, while one ending in
        // /download?id=3 has the last segment "download" and falls back to title + ".apk".
        String name = url == null ? "" : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = title + ".apk";
        }
        this.file = new File(dir, name);
        LogUtils.log("PackDownloader " + title + " " + description + " -> " + file);
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        okhttp3.Response response = null;
        try {
            // The request runs synchronously, and download is only reached through the worker
            // thread that start creates.
            response = Soul.loopGet(url).execute();
            if (!response.isSuccessful() || response.body() == null) {
                LogUtils.log("PackDownloader http " + response.code());
                fail(FAIL_DOWNLOAD, 0);
                return;
            }
            long total = response.body().contentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Skipped when the length is unknown (contentLength -1). The size reported is in whole
            // megabytes: 157286400 bytes gives 150.
            if (total > 0 && dir != null && dir.getUsableSpace() < total) {
                fail(FAIL_NO_SPACE, (int) (total / 1024 / 1024));
                return;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            try {
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // A post goes out only when the whole percent changes, which bounds the number
                    // of posts for large files. With an unknown length the percent stays 0, so
                    // there is exactly one post.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(percent, done, total);
                    }
                }
            } finally {
                // The file is closed before the MD5 check so that every written byte is on disk
                // when it is read back.
                out.close();
                in.close();
            }
            // A null or empty md5 skips verification. The comparison ignores case, and fileMd5
            // yields lowercase hex.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(fileMd5(file))) {
                LogUtils.log("PackDownloader md5 mismatch");
                file.delete();
                fail(FAIL_DOWNLOAD, 0);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onComplete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            fail(FAIL_DOWNLOAD, 0);
        } finally {
            // This releases the response on every path, including the early failure returns.
            if (response != null) response.close();
        }
    }

    private void progress(final int percent, long done, long total) {
        final String curr = String.format(Locale.US, "%.1f", done / 1048576f);
        final String all = String.format(Locale.US, "%.1f", total / 1048576f);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onProgress(percent, curr, all);
            }
        });
    }

    private void fail(final int code, final int fileSizeMb) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailure(code, fileSizeMb);
            }
        });
    }

    private static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x on a byte gives two lowercase hex digits even for negative values, so the
            // digest is 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Opens the system installer on the downloaded file. */
    public void install() {
        // Returns quietly when the download has not finished or the MD5 check deleted the file.
        if (!file.exists()) {
            LogUtils.log("PackDownloader install: no file " + file);
            return;
        }
        // A file:// uri is passed to the installer, so the VM policy must not forbid exposing it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because the application context, not an activity, starts the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
