/*
 * Drives the telecom one-key login flow. initSdk registers the app id and key with CtAuth.
 * preLogin asks CtAuth for a pre-login result, records in shared StringUtils flags whether
 * one-click login can be offered, and then releases XYLoginCenter's countdown latch. openAuthPage
 * shows the mini authorization page built from buildAuthPageConfig and buildAuthViewConfig; its
 * success yields accessCode and authCode, which loadUserInfo sends encrypted to the server to get
 * an encrypted user record that is decoded and handed to XYLoginCenter, sometimes after a
 * verification step. Failure paths close the auth page and either show a toast or move to the
 * regular login screens through openFallbackLogin.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
import cn.com.chinatelecom.account.sdk.inter.OnViewClickListener;
import cn.com.chinatelecom.account.sdk.inter.UiHandler;

import com.xy.common.xysdk.callback.VerifyCallback;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.PrivacyLinkSpan;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.DeviceUtils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared helper whose accessCode and authCode fields carry state between the asynchronous
 * callbacks of one login attempt.
 */
public class TelecomLoginHelper {

    private static TelecomLoginHelper instance;

    /**
     * Set once initSdk has passed its initialization step; initSdk reads it on entry.
     */
    private boolean initDone = false;
    private boolean authInProgress = false;

    private TelecomLoginHelper() {}

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static TelecomLoginHelper getInstance() {
        if (instance == null) {
            instance = new TelecomLoginHelper();
        }
        return instance;
    }

    /**
     * Access code from the latest successful pre-login or authorization result; loadUserInfo sends
     * it to the server together with authCode.
     */
    String accessCode;
    /**
     * Set only when the authorization page reports success, and paired with accessCode in the
     * user-info request.
     */
    private String authCode;

    public void initSdk(final  Activity context) {
        try {
            if (initDone) {
                initDone = false;
                return;
            }

            // Without loaded config there are no credentials, so nothing is initialized and
            // initDone keeps its value.
            if (XYSdk2.config == null) return;

            if (XYSdk2.config.isTYAppid() && XYSdk2.config.isTYAppkey()) {
                // Initialization needs both the app id and the key; if either is missing this step
                // is skipped, but initDone still becomes true below.
                CtAuth.getInstance().init(context.getApplicationContext(), XYSdk2.config.tyappid, XYSdk2.config.tyappkey, true);
                Log.e("tysdk","init");
            }

            initDone = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行 preLogin，缓存 accessCode 并更新 isOneClickLogin、isHideLogin，结束后释放登录等待
     */
    public void preLogin(final Context context) {
        // Every exit path below ends with one call to notifyLoginDone, so a caller blocked on
        // XYLoginCenter's latch is released whether or not the pre-login succeeds. With no
        // network, one-click login is marked unavailable before returning.
        if (!StringUtils.isNetworkConnected((Activity) context)) {
            StringUtils.isOneClickLogin = false;
            notifyLoginDone();
            return;
        }


        // Missing config releases the latch but leaves isOneClickLogin as it was.
        if (XYSdk2.config == null) {
            notifyLoginDone();
            return;
        }
        // This returns early unless both the app id and the app key are present, as initSdk needs both.
        if (!XYSdk2.config.isTYAppid() || !XYSdk2.config.isTYAppkey()) {
            StringUtils.isOneClickLogin = false;
            notifyLoginDone();
            return;
        }

        Log.e("tysdk","preLogin");
        // The result arrives as a JSON string with an integer result field; 0 means success and
        // comes with a nested data object that is itself encoded as a string.
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String eventString) {
                try {
                    JSONObject object = new JSONObject(eventString);
                    int resultCode = object.getInt("result");
                    if (resultCode == 0) {
                        StringUtils.isOneClickLogin = true;
                        // data is parsed a second time because it is a string. Reading
                        // operatorType and expiredTime throws if either is absent, which jumps to
                        // the catch and marks one-click login unavailable even though the flag was
                        // just set.
                        JSONObject data = new JSONObject(object.getString("data"));
                        data.getString("operatorType");
                        data.getInt("expiredTime");

                        accessCode = data.getString("accessCode");
                        StringUtils.isHideLogin = false;
                        Log.e("tysdk","success");
                    } else {
                        Log.e("tysdk","code:"+resultCode +"||msg:"+ object.getString("msg"));
                        StringUtils.isOneClickLogin = false;
                    }
                } catch (JSONException e) {
                    StringUtils.isOneClickLogin = false;
                    e.printStackTrace();
                }

                // Runs after success, a non-zero code and a parse error alike.
                notifyLoginDone();
            }
        });
    }

    /**
     * 打开天翼一键登录授权页
     */
    public void openAuthPage(final BaseControlActivity activity) {
        // Both configs are built before the page opens; the view config installs the agreement
        // check on the login button.
        final AuthPageConfig authPageConfig = buildAuthPageConfig(activity);
        final AuthViewConfig authViewConfig = buildAuthViewConfig(activity);
        CtAuth.getInstance().openMiniAuthActivity(activity, authPageConfig, authViewConfig, new ResultListener() {
            @Override
            public void onResult(String eventString) {

                try {
                    JSONObject object = new JSONObject(eventString);
                    int resultCode = object.getInt("result");
                    // On success both codes are stored in the fields so loadUserInfo can read
                    // them.
                    if (resultCode == 0) {
                        JSONObject data = new JSONObject(object.getString("data"));
                        data.getString("operatorType");
                        data.getInt("expiredTime");
                        accessCode = data.getString("accessCode");
                        authCode = data.getString("authCode");

                        // 有网络时换取用户信息，否则回到普通登录
                        if (StringUtils.isNetworkConnected(activity)) {
                            loadUserInfo(activity);
                        } else {
                            // The auth page is closed here because loadUserInfo, which would
                            // otherwise close it, is not run.
                            CtAuth.getInstance().finishMiniAuthActivity();
                            StringUtils.isHideLogin = false;
                            openFallbackLogin(activity);
                        }

                    } else {
                        String msg = object.getString("msg");
                        CtAuth.getInstance().finishMiniAuthActivity();
                        // Codes 80200 and 80201 lead to the fallback login screens; any other
                        // non-zero code only shows the SDK's message as a toast and leaves this
                        // activity open.
                        if(resultCode == 80200 || resultCode == 80201){
                            StringUtils.isHideLogin = false;
                            TelecomLoginHelper.this.openFallbackLogin(activity);
                        }else {
                            ToastUtils.show(activity, msg, 2);
                            StringUtils.isHideLogin = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //获取授权用户信息
    private void loadUserInfo(final  BaseControlActivity activity) {


        // The query '&accessCode=…&authCode=…' is built from the fields set by openAuthPage and
        // passed with the endpoint URL to StringUtils.AESencryption, whose result is what
        // Soul.loopGet requests; the response is parsed into an XYCommonResp wrapping an
        // EncryptedPayload.
        Soul.loopGet(StringUtils.AESencryption(activity, new StringBuilder().append("&accessCode=" + accessCode).append("&authCode=" + authCode), "https://login.example/api/autoLogin/getAuthUserInfo"))
                .execute(new JsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }) {

            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                try {

                    XYCommonResp<EncryptedPayload> resp = response.body();
                    // On success the auth page is finished and autoLogin re-evaluates the
                    // one-click flag from settings before the user record is decoded.
                    if (response.body().isSuccess()) {
                        StringUtils.isHideLogin = true;
                        autoLogin(activity);
                        CtAuth.getInstance().finishMiniAuthActivity();

                        // The payload carries ciphertext plus its key; the decrypted text is the
                        // user JSON parsed into XYUserInfo below.
                        String userJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);



                        LogUtils.debug("loginHttp: user info received");
                        XYSdk2.userInfo = new Gson().fromJson(userJson, XYUserInfo.class);
                        // The mobile number becomes the account name and type is fixed to "1" for
                        // users who log in through this route.
                        XYSdk2.userInfo.account  = XYSdk2.userInfo.mobile;
                        XYSdk2.userInfo.type  = "1";
                        // Any status other than "0" requires a verification step first.
                        // Integer.parseInt throws for a non-numeric status, and the outer catch
                        // then sends the user to the fallback login.
                        if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                            activity.showCode(Integer.parseInt(XYSdk2.userInfo.status), "0", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {

                                @Override
                                public void onVerified(String userInfo) {

                                    // Registrations and logins are reported through different
                                    // channel calls before the common success handler runs.
                                    if (XYSdk2.userInfo.isRegistered()) {
                                        XYLoginCenter.instance().reportRegChannel(activity, XYSdk2.userInfo, "register");
                                    } else {
                                        XYLoginCenter.instance().reportLoginChannel(activity, XYSdk2.userInfo);
                                    }
                                    XYLoginCenter.instance().handleLoginSuccess(activity, XYSdk2.userInfo);

                                }

                                @Override
                                public void onCancel() {
                                    // Each close_all value goes out in its own broadcast, so
                                    // receivers get three separate intents before this activity
                                    // finishes.
                                    Intent close = new Intent("activity_control");
                                    close.putExtra("close_all", 2);
                                    activity.sendBroadcast(close);
                                    Intent close2 = new Intent("activity_control");
                                    close2.putExtra("close_all", 3);
                                    activity.sendBroadcast(close2);
                                    Intent close3 = new Intent("activity_control");
                                    close3.putExtra("close_all", 8);
                                    activity.sendBroadcast(close3);
                                    activity.finish();
                                }
                            });
                            // Returning here means the success reporting below runs for verified
                            // users only through onVerified.
                            return;
                        }
                        if (XYSdk2.userInfo.isRegistered()) {
                            XYLoginCenter.instance().reportRegChannel(activity, XYSdk2.userInfo, "register");
                        } else {
                            XYLoginCenter.instance().reportLoginChannel(activity, XYSdk2.userInfo);
                        }
                        XYLoginCenter.instance().handleLoginSuccess(activity, XYSdk2.userInfo);
                    } else {
                        // A server-side failure closes the auth page, shows the server's message
                        // and returns to the fallback login.
                        StringUtils.isHideLogin = false;
                        CtAuth.getInstance().finishMiniAuthActivity();
                        LogUtils.debug("code msg:" + resp.msg);
                        ToastUtils.show(activity, resp.msg, 2);
                        openFallbackLogin(activity);
                    }
                } catch (Exception e) {
                    // Any exception above, including decryption, JSON parsing or a null body, ends
                    // in the same fallback as a server failure, with a generic toast instead of
                    // the server message.
                    e.printStackTrace();
                    StringUtils.isHideLogin = false;
                    CtAuth.getInstance().finishMiniAuthActivity();
                    ToastUtils.show(activity, "登陆异常", 2);
                    openFallbackLogin(activity);
                }
            }
        });
    }


    /**
     * With a history account the change-account screen is started first and the theme login screen
     * after it. isNeedBack carries the same flag, and the calling activity is finished in either
     * case.
     */
    private void openFallbackLogin(BaseControlActivity activity) {
        if (StringUtils.isHadHistoryAccount) {
            activity.startActivity(new Intent(activity, XYChangeAccountActivity.class));
        }
        Intent intent = new Intent(activity, XYLoginThemeActivity.class);
        intent.putExtra("isNeedBack", StringUtils.isHadHistoryAccount);
        activity.startActivity(intent);
        activity.finish();
    }


    //获取授权界面
    private AuthPageConfig buildAuthPageConfig(Context context) {

        // The channel is matched by substring in a fixed order: "default", then "lzzxgame", then
        // "liuyan", with the black layout for anything else. A channel containing two of these
        // names gets the first match.
        int layoutId;
        if (SdkConfig.channel.contains("default")) {
            layoutId = ResourceIdFinder.getIdentifier(context, "layout", "ct_account_mini_auth_activity_dynamic_white");
        } else if (SdkConfig.channel.contains("lzzxgame")) {
            layoutId = ResourceIdFinder.getIdentifier(context, "layout", "ct_account_mini_auth_activity_dynamic_lzzx");
        } else if (SdkConfig.channel.contains("liuyan")) {
            layoutId = ResourceIdFinder.getIdentifier(context, "layout", "ct_account_mini_auth_activity_dynamic_liuyan");
        } else {
            layoutId = ResourceIdFinder.getIdentifier(context, "layout", "ct_account_mini_auth_activity_dynamic_black");
        }
        ((Activity) context).getWindow().getLayoutInflater().inflate(layoutId, null);
        int miniWidth = XYTheme.UIWidth;
        int miniHeight = XYTheme.UIHeight;
        // Only the liuyan channel in landscape overrides the theme size, with 450 by 370 dp; dp2px
        // below converts both values to pixels.
        if (SdkConfig.channel.contains("liuyan")) {
            if (DeviceUtils.isLandscape(context)) {
                miniWidth = 450;
                miniHeight = 370;
            }
        }
        return new AuthPageConfig.Builder()
                .setAuthActivityLayoutId(layoutId)
                .setAuthActivityViewIds(
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_nav_goback"),
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_desensphone"),
                        0,
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_login_btn"),
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_login_loading"),
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_login_text"),
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_other_login_way"),
                        0,
                        ResourceIdFinder.getIdentifier(context, "id", "ct_auth_privacy_text")
                )
                .setMiniAuthActivityStyle(com.ys.floatingitem.ScreenUtils.dp2px(context, miniWidth), com.ys.floatingitem.ScreenUtils.dp2px(context, miniHeight), Gravity.CENTER)
                .setWebviewActivityLayoutId(ResourceIdFinder.getIdentifier(context, "layout", "ct_account_privacy_webview_activity"))
                .setWebviewActivityViewIds(
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_webview_goback"),
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_progressbar_gradient"),
                        ResourceIdFinder.getIdentifier(context, "id", "ct_account_webview")
                )
                .setStartActivityTransition(
                        ResourceIdFinder.getIdentifier(context, "anim", "push_bottom_in"),
                        0)
                .setFinishActivityTransition(
                        0,
                        ResourceIdFinder.getIdentifier(context, "anim", "push_bottom_out")
                )
                .build();
    }

    /**
     * Styles each view of the mini page from XYTheme colors and sizes. Color.parseColor throws
     * IllegalArgumentException for a malformed color string, and since openAuthPage calls this
     * outside its try block, the exception reaches openAuthPage's caller.
     */
    private AuthViewConfig buildAuthViewConfig(final Context context) {
        AuthViewConfig.Builder builder = new AuthViewConfig.Builder()
                .setNavParentView(ResourceIdFinder.getIdentifier(context, "id", "ct_account_nav_layout"), Color.TRANSPARENT)
                .setNavTitleView(ResourceIdFinder.getIdentifier(context, "id", "ct_account_nav_title"), "免密登录", Color.parseColor(XYTheme.primaryColor), (XYTheme.loginTipSize))
                .setDesinNumberView(ResourceIdFinder.getIdentifier(context, "id", "ct_account_desensphone"), Color.parseColor(XYTheme.primaryColor), (XYTheme.loginTipSize), dpToPx(context, 70f))
                .setLoginParentView(ResourceIdFinder.getIdentifier(context, "id", "ct_account_login_btn"), 0, 0, dpToPx(context, XYTheme.buttonWidth), dpToPx(context, XYTheme.buttonHeight), dpToPx(context, 110f))
                .setLoginBtnView(ResourceIdFinder.getIdentifier(context, "id", "ct_account_login_text"), "本机号码一键登录", Color.parseColor(XYTheme.buttonColor), (XYTheme.buttonSize))
                .setLoginLoadingView(ResourceIdFinder.getIdentifier(context, "id", "ct_account_login_loading"), ResourceIdFinder.getIdentifier(context, "drawable", "ct_account_login_loading_icon"))
                .setOtherLoginView(ResourceIdFinder.getIdentifier(context, "id", "ct_account_other_login_way"), dpToPx(context, 170f), "其他帐号登录", Color.parseColor(XYTheme.supportColor), 13, false)
                .setPrivacyParentView(ResourceIdFinder.getIdentifier(context, "id", "ct_auth_privacy_layout"), dpToPx(context, 12f))
                .setPrivacyTextView(ResourceIdFinder.getIdentifier(context, "id", "ct_auth_privacy_text_dynamic"), buildPrivacyText(context))

                .setPrivacyGoBackResId(ResourceIdFinder.getIdentifier(context, "id", "ct_account_webview_goback"), ResourceIdFinder.getIdentifier(context, "drawable", "ct_account_auth_goback_selector"));
        // 绑定事件

        final int loginBtnId = ResourceIdFinder.getIdentifier(context, "id", "ct_account_login_btn");
        // The login button and the privacy checkbox are registered so that taps on them reach the
        // listener below.
        final int checkBoxId = ResourceIdFinder.getIdentifier(context, "id", "ct_auth_privacy_checkbox");
        List<Integer> viewIdList = new ArrayList<>();
        viewIdList.add(loginBtnId);
        viewIdList.add(checkBoxId);
        builder.setViewClickListener(viewIdList, new OnViewClickListener() {
            @Override
            public void onClick(View view, UiHandler uiHandler) {
                // The view's tag is parsed as an integer. A tag of 0 makes login wait on the
                // agreement box, so continueExecution is called only when the box is checked.
                // Other tags match no case and do nothing.
                switch (Integer.parseInt((String) view.getTag())) {
                    case 0: // 一键登录按钮，检测协议勾选状态
                        CheckBox protocol = (CheckBox) uiHandler.findViewById(checkBoxId);
                        if (protocol.isChecked()) {
                            uiHandler.continueExecution();
                        } else {
                            ToastUtils.show(context, "请先勾选协议");
                        }
                        break;
                }
            }
        });

        return builder.build();
    }


    //获取用户协议及隐私政策
    public static SpannableStringBuilder buildPrivacyText(Context context) {
        // A null privacy URL from settings is replaced with an empty string before the second link
        // span uses it.
        if (XYSdk2.settings != null && XYSdk2.settings.typrivacyUrl == null) {
            XYSdk2.settings.typrivacyUrl = "";
        }
        boolean isShowTY = StringUtils.isNewUserAgreem;
        SpannableStringBuilder builder = new SpannableStringBuilder("登录即同意《天翼账号服务与隐私协议》与《本平台用户协议及隐私协议》");
        PrivacyLinkSpan privacySpan1 = new PrivacyLinkSpan(context, CtAuth.getCtPrivacyUrl(), "服务与隐私协议", Color.parseColor(XYTheme.highLevelColor));
        // The offsets count characters of the fixed text: 5 to 18 covers 《天翼账号服务与隐私协议》 (indices 5
        // through 17), and 19 to 33 covers 《本平台用户协议及隐私协议》 up to the last index, 32. Changing the
        // text means recounting both ranges.
        builder.setSpan(privacySpan1, 5, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        PrivacyLinkSpan privacySpan2 = new PrivacyLinkSpan(context, XYSdk2.settings.typrivacyUrl, "用户协议及隐私协议", Color.parseColor(XYTheme.highLevelColor));
        builder.setSpan(privacySpan2, 19, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 70 dp at density 2.75 gives
     * 192.5 + 0.5 = 193.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }




    /**
     * Reads settings.autologin. "2" keeps isOneClickLogin true only if it already was; "1" starts
     * a new pre-login and clears the flag right after starting it; any other value clears it.
     */
    public static void autoLogin(Context context) {
        if (XYSdk2.settings.autologin.equals("2") && StringUtils.isOneClickLogin) {
            StringUtils.isOneClickLogin = true;
        } else if (XYSdk2.settings.autologin.equals("1")) {
            getInstance().preLogin(context);
            StringUtils.isOneClickLogin = false;
        } else {
            StringUtils.isOneClickLogin = false;
        }
    }

    /**
     * Counts down the latch held by XYLoginCenter. Any exception, such as one from a missing
     * latch, is only printed.
     */
    public void notifyLoginDone() {
        try {
            XYLoginCenter.instance().initCountDownLatch.countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
