/*
 * Sends the game id and the installed version name to the version-check endpoint, decrypts the
 * reply into a version result, and treats a non-empty download URL as an available update. On an
 * update it stores the URL in a shared static and opens the update screen with the URL and MD5.
 * Otherwise it toasts that the app is current, if asked to. In both cases the registered update
 * callback, if any, hears the outcome.
 */
package com.xy.common.xysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYVersionResult;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.ui.DownloadUpActivity;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.util.PackageInfoUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

/**
 * 版本检查: asks the server for a newer package; when it names one, the update screen opens with
 * its download url and MD5. The update callback hears whether an update was found.
 */
public class UpdateChecker {

    /**
     * Implemented by the downloaders' listeners; PackDownloader delivers each of these calls on
     * the main thread.
     */
    public interface DownloadListener {
        void onProgress(int progress, String currSize, String totalSize);

        void onComplete();

        /** code 1: not enough storage (fileSize in MB); otherwise the download failed. */
        void onFailure(int code, int fileSize);
    }

    private final Activity activity;
    private final boolean showLatestTip;

    /** @param showLatestTip when true, say so if the installed version is already the latest */
    public UpdateChecker(Activity activity, boolean showLatestTip) {
        this.activity = activity;
        this.showLatestTip = showLatestTip;
    }

    public void check(String gameId, String appKey) {
        // Each parameter starts with "&" and is not encoded. The AES helper takes them with the
        // endpoint and returns the URL that is actually requested.
        StringBuilder params = new StringBuilder()
                .append("&gameid=" + gameId)
                .append("&packageVersion=" + PackageInfoUtils.getVersionName(activity));
        Soul.loopGet(StringUtils.AESencryption(activity, params, "https://www.gamesdk.example/sdkv3/sdkinit/checkVersion"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, activity) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> resp = response.body();
                        String url = null;
                        String md5 = null;
                        // A failed status or a missing result leaves url null, which counts as no
                        // update rather than as an error.
                        if (resp.isSuccess() && resp.result != null) {
                            String json = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
                            XYVersionResult version = new Gson().fromJson(json, XYVersionResult.class);
                            url = version == null ? null : version.url;
                            md5 = version == null ? null : version.md5;
                        }
                        // A reply with url "" or no url field also gives false, the same as a
                        // failed status.
                        boolean hasUpdate = !TextUtils.isEmpty(url);
                        if (hasUpdate) {
                            StringUtils.downloadUrl = url;
                            activity.startActivity(new Intent(activity, DownloadUpActivity.class).putExtra("downloadUrl", url).putExtra("fileMd5", md5));
                        } else if (showLatestTip) {
                            ToastUtils.show(activity, "当前已是最新版本", 2);
                        }
                        // Reported after the screen opens or the toast shows. Nothing is reported
                        // when the request never reaches onSuccess.
                        if (XYPayCenter.instance().xyUpdateCallback != null) {
                            XYPayCenter.instance().xyUpdateCallback.onUpdateResult(hasUpdate);
                        }
                    }
                });
    }
}
