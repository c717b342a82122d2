/*
 * Stores the page's file-input callback in a static field and starts a GET_CONTENT chooser with
 * result code FILE_CHOOSER_REQUEST_CODE. The field is cleared again if no chooser could be
 * started. onShowFileChooser serves the newer WebView path and openFileChooser the older one, and
 * both go through openChooser.
 */
package com.xy.sdk.common.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.h5utils.LogUtils;

/**
 * Logs page progress and opens the system file picker for the page's file inputs. The picked file
 * comes back through the activity's onActivityResult (request FILE_CHOOSER_REQUEST_CODE), which
 * hands it to filePathCallback or uploadMessage.
 */
public class WebChromeClientBase extends WebChromeClient {
    /**
     * These fields are static, so a single pending request is held across all instances, and a new
     * chooser call replaces one that has not been answered.
     */
    public static ValueCallback<Uri[]> filePathCallback;
    public static ValueCallback<Uri> uploadMessage;

    protected Activity activity;

    public WebChromeClientBase(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        LogUtils.log("progress = " + progress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        String type = null;
        boolean multiple = false;
        if (params != null) {
            String[] types = params.getAcceptTypes();
            if (types != null && types.length > 0) {
                type = types[0];
            }
            multiple = params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        }
        // Returning false tells the WebView the request wasn't handled, so the stored callback is
        // dropped rather than answered.
        if (!openChooser(type, multiple)) {
            filePathCallback = null;
            return false;
        }
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        uploadMessage = callback;
        if (!openChooser(acceptType, false)) {
            // The older API has no return value, so the page is answered with null right away to
            // end its pending upload.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    private boolean openChooser(String type, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), XYConfig.FILE_CHOOSER_REQUEST_CODE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
