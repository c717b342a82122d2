package com.xy.common.xysdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers to download the member app (the dynamic-password token app) and starts the download.
 */
public class AppDownloadDialog {
    /** Where the member app's APK is served. */
    private static final String APP_URL = "https://token.gamesdk.example/download/mobiletoken.apk";
    private final Context context;

    public AppDownloadDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("下载提示")
                .setMessage("使用动态密码需要安装【游戏会员】App，是否立即下载？")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ApkDownloader(context, APP_URL, "游戏会员", "", "").start();
                        ToastUtils.show(context, "开始下载", 2);
                    }
                })
                .show();
    }
}
