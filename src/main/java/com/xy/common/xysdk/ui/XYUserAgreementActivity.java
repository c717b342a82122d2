/*
 * Shows a consent screen whose WebView page, title, button labels and button actions all depend on
 * the "code" extra. With code "3" it acts as an update prompt: agreeing reports acceptance to the
 * server, and refusing opens a dialog that leads to the account-switch screen. Other codes store
 * consent locally. After agreeing, code "1" continues into the notice and login flow and code "2"
 * calls the registered agreement callback. Refusing starts a four-second countdown that ends by
 * restarting the app. Links to the protocol page and the privacy text both open the privacy screen
 * with code "1".
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.widget.SpanTextHelper;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

/**
 * 用户协议
 */

public class XYUserAgreementActivity extends BaseControlActivity {


    // layout
    private RelativeLayout agreementLayout, agreementBgLayout, userBgLayout;

    // view
    private TextView titleView, privacyLinkView, disagreeButton, agreeButton;
    private View lineOneView, lineTwoView;
    private WebView webView;


    /**
     * Holds the "code" extra. "3" selects update-prompt behaviour, while "1" and "2" pick the
     * follow-up after local consent. Any other value, including null, still saves consent and
     * finishes without either follow-up.
     */
    private String actionCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are looked up by name at runtime, so these names must match the
        // resources bundled with the SDK.
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_user_agreement"));
        titleView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        privacyLinkView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_useragreement_privacy"));
        agreeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_xyyou_agree"));
        disagreeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_xyyou_disagree"));
        agreementLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "in_useragreement"));
        agreementBgLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_useragreement_bg"));
        userBgLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_user_bg"));
        lineOneView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "line_one"));
        lineTwoView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "line_two"));
        webView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou2_web_Activity"));
        // Read before initDatas, because both initDatas and setListeners branch on this value.
        actionCode = getIntent().getStringExtra("code");
        initDatas();
    }

    /**
     * 拒绝协议后的退出倒计时
     */
    private CountDownTimer exitCountDownTimer = new CountDownTimer(4 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick with 3998 ms left shows 3. A tick with less
            // than one second left calls onFinish directly instead of showing a toast.
            int app_destroy_timer = (int) (millisUntilFinished / 1000);
            if (app_destroy_timer == 0) {
                onFinish();
            } else {
                ToastUtils.show(XYUserAgreementActivity.this, "拒绝将无法使用应用，即将退出APP（" + app_destroy_timer + "）");
            }
        }

        @Override
        public void onFinish() {
            // Ends the refusal path by handing the activity to ActivityControlReceiver.restartApp.
            ActivityControlReceiver.restartApp(XYUserAgreementActivity.this);
        }
    };

    /**
     * Configures the WebView, loads the page and sets texts and colours. It then calls
     * setListeners and finally installs the client that handles SSL errors and protocol links.
     */
    @Override
    public void initDatas() {

        //WebView加载web资源
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setAllowFileAccess(true);// 允许访问文件
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口

        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setAppCacheEnabled(true); // 应用可以有缓存

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        //WebView加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        // Mixed-content mode only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Without settings no page is loaded; the title, the buttons and their listeners are still
        // set. Code "3" is the update prompt. It loads the update page, and its buttons report to
        // the server or ask for confirmation instead of saving locally.
        if (XYSdk2.settings != null) {
            if (TextUtils.equals("3", actionCode)) {
                webView.loadUrl(XYSdk2.settings.privacyUpdateUrl); // 加载更新协议地址
            } else {
                webView.loadUrl(XYSdk2.settings.guideUrl); // 加载地址
            }
        }
        // 标题
        if (TextUtils.equals("3", actionCode)) {
            titleView.setText("用户协议更新提示");
        } else {
            // Non-update codes take the title from a string resource found by name.
            titleView.setText(getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_user_agreement")));
        }
        // 更新页面
        if (TextUtils.equals("3", actionCode)) {
            disagreeButton.setText("不同意");
            agreeButton.setText("同意");
        } else {
            // Outside the update prompt only the refuse label is replaced; the agree button keeps
            // its text from the layout.
            disagreeButton.setText("拒绝");
        }
        // Both divider lines get the theme main colour with a zero corner radius, so they stay
        // plain straight strips.
        lineOneView.setBackground(ViewStyler.createRoundedBackground(this, XYTheme.mainColor, 0.0F));
        lineTwoView.setBackground(ViewStyler.createRoundedBackground(this, XYTheme.mainColor, 0.0F));

        setListeners();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of continuing to the
                // page.
                handler.cancel();  // 证书无效时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.d("=====url", url);
                // Any URL containing this path is not navigated to in place; it opens the privacy
                // screen and returns true. Returning false lets the WebView load every other URL
                // itself.
                if (url.contains("notice/showProtocol")) {
                    startActivity(new Intent(XYUserAgreementActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "1"));
                    return true;
               }
                return false;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                // Applies the same protocol-link rule as the string overload, using the URL taken
                // from the request.
                String url = request.getUrl().toString();
                Log.d("=====url", url);
                if (url.contains("notice/showProtocol")) {
                    startActivity(new Intent(XYUserAgreementActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "1"));
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    public void setListeners() {
        String privacyText = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_useragreement_privacy"));
        // The click listener opens the same privacy screen with code "1" that intercepted protocol
        // links open.
        SpanTextHelper.setSpanText(this, privacyLinkView, privacyText, false, XYTheme.highlightColor, 39, 50, 0, false, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(XYUserAgreementActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "1"));
            }
        });
        // 同意按钮
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the update prompt, finishing is left to the network callbacks in
                // reportPrivacyAgreement.
                if (TextUtils.equals("3", actionCode)) {
                    reportPrivacyAgreement(XYUserAgreementActivity.this, XYSdk2.userInfo);
                } else {
                    // Agree stays enabled after a refusal, so the user can still accept during the
                    // countdown. Cancelling the timer here stops the pending restart.
                    ToastUtils.dismiss();
                    exitCountDownTimer.cancel();
                    // 保存协议标识
                    PreferenceUtils.setUserAgreem(XYUserAgreementActivity.this, true);
                    // 保存版本号
                    if (XYSdk2.settings != null && XYSdk2.settings.agreementVersion != null) {
                        // The version is stored only when it is non-null; an empty string would
                        // still be saved.
                        PreferenceUtils.setAgreementVersion(XYUserAgreementActivity.this, XYSdk2.settings.agreementVersion);
                    }
                    // 跳转游戏主界面
                    if (TextUtils.equals(actionCode, "1")) {

                        // Code "1" continues into the notice check and login, using the game
                        // activity held in StringUtils.
                        XYSdk2.checkNoticeAndLogin(StringUtils.gameActivity);
                    }
                    // 返回上个界面
                    else if (TextUtils.equals(actionCode, "2")) {
                        // With a null callback the screen only closes after consent is saved.
                        if (null != StringUtils.xy2UserAgreementCallback) {
                            StringUtils.xy2UserAgreementCallback.onAgree();
                        }
                    }
                    // Reached for every code other than "3", including unknown ones.
                    finish();
                }
            }
        });
        // 退出按钮
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("3", actionCode)) {
                    showExitConfirmDialog();
                } else {
                    // Disabling the button blocks repeated presses while the countdown runs.
                    disagreeButton.setEnabled(false);
                    // 保存协议标识
                    PreferenceUtils.setUserAgreem(XYUserAgreementActivity.this, false);
                    // Cancel followed by start makes a single countdown run from the full four
                    // seconds.
                    exitCountDownTimer.cancel();
                    exitCountDownTimer.start();
                }
            }
        });
    }

    /**
     * 上传协议版本及同意标识
     */
    private void reportPrivacyAgreement(Context context, XYUserInfo userInfo) {
        // Falls back to an empty version when settings are missing or the version is empty, so the
        // parameter is still sent.
        String version = "";
        if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.agreementVersion)) {
            version = XYSdk2.settings.agreementVersion;
        }
        // The loading dialog stays up until one of the callbacks below dismisses it.
        showLoadingDialog();
        // userInfo must be non-null because its fields are read directly. The token depends on the
        // account type: type "0" sends token and any other type sends autotoken. For example, type
        // "0" gives "&uid=<id>&token=<token>&privacy_version=<v>&is_agree=yes".
        StringBuilder params = new StringBuilder().append("&uid=").append(userInfo.id).append("&token=")
                .append(TextUtils.equals("0", userInfo.type) ? userInfo.token : userInfo.autotoken)
                .append("&privacy_version=").append(version).append("&is_agree=").append("yes");
        // The parameters and endpoint go through StringUtils.AESencryption, and its result is the
        // request that Soul.loopGet executes.
        Soul.loopGet(StringUtils.AESencryption(context, params, "https://api.vendor.example/sdkv3/notice/tanPrivacy")).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The response body is ignored. Success and error both dismiss the loading dialog,
                // fetch the VIP service with argument 1 and close the screen, so a failed request
                // does not block the user.
                dismissLoading();
                XYLoginCenter.instance().getVipService(XYUserAgreementActivity.this, 1);
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissLoading();
                XYLoginCenter.instance().getVipService(XYUserAgreementActivity.this, 1);
                finish();
            }
        });
    }

    private void showExitConfirmDialog() {
        // show() is called first so the dialog window exists before its size and content layout
        // are set.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // 特定渠道平板适配
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            // Tablets on channels whose name contains the checked text get a fixed 450 by 370 dp
            // window.
            dialog.getWindow().setLayout(DensityUtils.dip2px(this, 450.0F), DensityUtils.dip2px(this, 370.0F));
        }
        dialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        RelativeLayout backLayout = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
        RelativeLayout contentLayout = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));
        TextView textView = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));

        String bgUrl;

        // 特定渠道平板适配
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isTablet(this)) {
            // On phones in that channel no background image is used; every other case uses the big
            // dialog image.
            bgUrl ="";
        } else {
            bgUrl = "xyyou2_bigdialogbackground.png";
        }
        // 特定渠道平板适配
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            // The tablet case sizes the background to the same 450 by 370 and makes the content
            // area transparent. Other cases use the theme dimensions and background colour.
            ViewStyler.setBackgroundImage(this, backLayout, 450, 370, bgUrl);
            contentLayout.setBackground(ViewStyler.createBackground(this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, backLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgUrl);
            contentLayout.setBackground(ViewStyler.createBackground(this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        final TextView tvOk = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
        final TextView tvCancel = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
        // The labels are swapped relative to the view ids: the "ok" view shows cancel and the
        // "cancel" view shows confirm. The listeners below follow the labels, not the ids.
        tvOk.setText("取消");
        tvCancel.setText("确定");
        // 确定按钮
        ViewStyler.setTextStyle(tvCancel, XYTheme.buttonSize, XYTheme.buttonColor);
        tvCancel.setBackground(ViewStyler.createBackground(this, tvCancel, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        // 取消按钮
        tvOk.setBackground(ViewStyler.createStrokeBackground(this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(tvOk, XYTheme.buttonSize, XYTheme.mainColor);

        // The prompt asks the user to confirm logging out.
        textView.setText("是否确认退出登录？");
        ViewStyler.setTextStyle(textView, XYTheme.loginTipSize, XYTheme.primaryColor);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, opens the account-switch screen and finishes this
                // activity without recording consent.
                dialog.dismiss();
                startActivity(new Intent(XYUserAgreementActivity.this, XYChangeAccountActivity.class));
                finish();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog, leaving the update prompt open.
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key reports it as handled without calling the superclass, so
        // back does not close the screen. Other keys return false.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }
}
