// Stand-in for the Shumei captcha view (com.ishumei.sdk.captcha): reports ready once shown, then a
// pass with a generated rid when it is tapped.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

public class SmCaptchaWebView extends TextView {
    /** initWithOption's success code. */
    public static final int SMCAPTCHA_SUCCESS = 0;
    /** initWithOption's code for a missing option or listener. */
    public static final int INVALID_ARGUMENT = 1001;

    public interface ResultListener {
        void onReady();

        void onError(int code);

        void onSuccess(CharSequence rid, boolean pass);
    }

    /** Options. */
    public static class SmOption {
        String appId;
        String appKey;
        String mode;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        /** "slide", "select" or "icon_select". */
        public void setMode(String mode) {
            this.mode = mode;
        }
    }

    public SmCaptchaWebView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setText("点击完成验证");
    }

    public int initWithOption(SmOption option, final ResultListener listener) {
        if (option == null || listener == null) {
            return INVALID_ARGUMENT;
        }
        if ("select".equals(option.mode) || "icon_select".equals(option.mode)) {
            setText("点击完成选择验证");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickListener(null);
                setText("验证通过");
                // Any tap passes in this stub and gives a random rid; the real view is a web page
                // that reports success only after the user solves the puzzle.
                listener.onSuccess(UUID.randomUUID().toString().replace("-", ""), true);
            }
        });
        return SMCAPTCHA_SUCCESS;
    }
}
