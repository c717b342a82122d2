/*
 * Downloads a QR code bitmap from a configuration endpoint. The request URL is built from the
 * app's appid and aid. A loading indicator stays visible until the request reports back, and
 * tapping the background closes the screen. If the package lookup throws, any id not yet read
 * stays an empty string, and the request is still sent with it.
 */
package com.xy.common.xysdk.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xy.common.xysdk.util.AppInfoUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.ys.soul.Soul;
import com.ys.soul.callback.BitmapCallback;
import com.ys.soul.model.Response;

public class XYQRActivity extends BaseControlActivity {
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_activity_qr"));

        loadingView = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_loadingProgress"));

        ImageView imageView = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_qrcode"));
        View background = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_background"));
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String aid = "";
        String appId = "";
        try {
            // getAid runs first. If it throws, getAppId is skipped and both ids stay "". If only
            // getAppId throws, the aid already read is kept.
            aid = AppInfoUtils.getAid(this);
            appId = AppInfoUtils.getAppId(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        loadQrCode(String.format("https://www.sdk-vendor.example/mgsdk/sdkconfig/getsimulator?nowap=yes&appid=%s&aid=%s", appId, aid), imageView);
        // The indicator is shown after the asynchronous request starts. The callbacks hide it.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadQrCode(String url, final ImageView imageView) {
        Soul.loopGet(url).execute(new BitmapCallback() {
            @Override
            public void onSuccess(Response<Bitmap> response) {
                // A successful response with a null body returns here before hiding the indicator,
                // so the indicator stays visible in that case. onError hides it.
                if (response.body() == null)
                    return;
                imageView.setImageBitmap(response.body());
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response<Bitmap> response) {
                super.onError(response);
                loadingView.setVisibility(View.GONE);
            }
        });
    }


}
