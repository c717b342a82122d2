/*
 * Extends the downloader with a listener that logs each percent step, passes a finished file to
 * the inherited install, and toasts a storage or generic failure message.
 */
package com.xy.common.xysdk;

import com.xy.common.xysdk.util.LogUtils;

/**
 * Downloads an app's APK and opens the installer as soon as it is complete.
 */
public class ApkDownloader extends PackDownloader {

    public ApkDownloader(android.content.Context context, String url, String title, String description, String md5) {
        super(context, url, title, description, md5);
        // Replaces the inherited public listener; PackDownloader posts every callback to the main
        // thread, so install and the toast run there.
        listener = new UpdateChecker.DownloadListener() {
            @Override
            public void onProgress(int progress, String currSize, String totalSize) {
                LogUtils.log("ApkDownloader " + progress + "% " + currSize + "M/" + totalSize + "M");
            }

            @Override
            public void onComplete() {
                install();
            }

            @Override
            public void onFailure(int code, int fileSize) {
                // Code 1 is the downloader's no-space failure; the size argument is not shown.
                ToastUtils.show(ApkDownloader.this.context, code == 1 ? "可用存储空间不足" : "下载失败", 2);
            }
        };
    }
}
