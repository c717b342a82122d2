/*
 * Runs the account risk-control flow on top of the SmAntiFraud device SDK and the SmCaptchaWebView
 * captcha. init registers the device SDK in the main process and reports the device id once.
 * riskControl sends the account check and, from the decrypted risk level, either answers the
 * callback directly, opens a captcha or asks for phone verification. The captcha listener posts
 * its result to a second endpoint, and sendMobileCode requests SMS codes. All calls share one
 * singleton's fields. riskControl stores the context, callback, account, plat, user action, bind
 * mobile, request id and risk level that the captcha and SMS requests read later, so riskControl
 * must run before them.
 */
package com.xy.common.xysdk;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.ishumei.smantifraud.SmAntiFraud;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.util.AppPrefs;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * 风控控制类
 */

public class RiskControlManager {
    /**
     * Created on the first getInstance call, which uses no locking.
     */
    private static RiskControlManager instance;
    /**
     * Set by init and reused by showCaptcha for the captcha config, so init must run before any
     * captcha is shown.
     */
    private String appId = "";
    private String appKey = "";
    private String appChannel = "";
    /**
     * Stored by riskControl and used by the captcha listener's verify request; it is null until
     * riskControl runs.
     */
    private Context context;
    //账号绑定的手机号
    private String bindMobile = "";
    /**
     * The SMS type chosen by updateSendType ("1", "2" or "3") and sent as type by sendMobileCode.
     */
    private String sendType = "";
    //风控等级
    private String verifyType = "";
    //风控结果
    private RiskCallback callback;
    //风控操作类型
    private String userAction = "";

    /**
     * Both remembered from riskControl for the captcha verify request; sendMobileCode also sends
     * account.
     */
    private String account = "";
    private String plat = "";
    //上次风控返回id
    private String lastRequestId = "";


    /**
     * Filled by the server-id callback registered in init, or on demand by getDeviceId.
     */
    private String deviceId = "";/**数美id*/
    private View captchaView;
    /**
     * Set to null after a captcha error or a verify reply; each showCaptcha call builds a new
     * dialog.
     */
    private AlertDialog captchaDialog;

    /**
     * Returns the cached id and asks SmAntiFraud only while the cache is still empty; the value is
     * logged on every call.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SmAntiFraud.getDeviceId();
        }
        LogUtils.debug( "deviceId = " + deviceId);
        return deviceId;
    }

    public static RiskControlManager getInstance() {
        if (instance == null) {
            instance = new RiskControlManager();
        }

        return instance;
    }

    private RiskControlManager() {
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public String getAccount() {
        return account;
    }

    public String getSendType() {
        return sendType;
    }

    /**
     * Stores the app credentials, then sets up SmAntiFraud only when the process name equals the
     * package name; in any other process, or when no process entry matches, only the credentials
     * are kept.
     */
    public void init(final Context context, String appId, String appKey, String appChannel) {
        this.appId = appId;
        this.appKey = appKey;
        this.appChannel = appChannel;
        String processName = getCurrentProcessName(context);
        String packageName = context.getPackageName();
        if (packageName.equals(processName)) {
            SmAntiFraud.SmOption builder = new SmAntiFraud.SmOption();
            builder.setAppId(appId);
            builder.setAppKey(appKey);
            builder.setChannel(appChannel);
            builder.setArea("bj");
            // The success callback stores the server-issued id in deviceId; on error nothing is
            // stored, and getDeviceId falls back to asking the SDK.
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onSuccess(String deviceIdCallback) {
                    deviceId = deviceIdCallback;
                }

                @Override
                public void onError(int code) {
                }
            });


            SmAntiFraud.create(context, builder);
            // new Handler() binds to the calling thread's Looper, so init must run on a thread
            // that has one, such as the main thread; the report runs 2.5 s later and only while
            // the first-init flag is still set.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppPrefs.isFirstSMInit(context)) {
                        reportDeviceActive(context);
                    }
                }
            }, 2500);
        }
    }

    //数美活跃device设备上报
    private void reportDeviceActive(Context context) {

        // plat falls back to an empty string when settings or its risk_control_plat is missing.
        String riskplat = "";
        if (XYSdk2.settings != null) {
            if (!TextUtils.isEmpty(XYSdk2.settings.risk_control_plat)) {
                riskplat = XYSdk2.settings.risk_control_plat;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("&device_id=").append(getDeviceId()).append("&plat=").append(riskplat);
        // The query parameters and the endpoint go through AESencryption, and Soul requests
        // whatever string that returns.
        String enc = StringUtils.AESencryption(context, sb, "https://api.sdkhost.example/sdkv3/sdkinit/shumeiActive");
        Soul
                .loopGet(enc)
                .execute(new JsonCallback<XYCommonResp>(new TypeToken<XYCommonResp>() {
                }) {

                    @Override
                    public void onSuccess(Response<XYCommonResp> response) {
                        // The flag is cleared on success and on error alike, so once any reply
                        // arrives, later init calls do not repeat the report.
                        AppPrefs.setFirstSMInit(context, false);
                    }

                    @Override
                    public void onError(Response<XYCommonResp> response) {
                        super.onError(response);
                        AppPrefs.setFirstSMInit(context, false);
                    }
                });

    }

    /**
     * 风控验证
     * @param context 上下文
     * @param account 用户账号
     * @param pwd 用户密码
     * @param plat 平台
     * @param userAction 用户行为
     * @param callback 回调
     */
    public void riskControl(final Context context, String account, String pwd, String plat,
                            int userAction, RiskCallback callback) {
        // The inputs go into shared fields before the request because the captcha listener and the
        // SMS calls read them later; the int action is kept as text, so 2 becomes "2".
        this.context = context;
        this.callback = callback;
        this.account = account;
        this.plat = plat;
        this.userAction = "" + userAction;
        // For user action 3 the password is sent empty; for any other action the given pwd is sent
        // as it is.
        StringBuilder sb = new StringBuilder();
        sb.append("&account=" + account)
                .append("&plat=" + plat)
                .append("&user_action=" + userAction)
                .append("&password=" + (userAction == 3 ? "" : pwd))
                .append("&device_id=" + getDeviceId());
        String enc = StringUtils.AESencryption(context, sb, "https://api.sdkhost.example/sdkv3/account/riskControl");
        // Cleared before each request, so a failed request leaves no mobile number from an earlier
        // check.
        bindMobile = "";
        Soul
                .loopGet(enc)
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, context) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        if (response.body().isSuccess()) {
                            XYCommonResp<EncryptedPayload> origin = response.body();
                            // A successful envelope carries an EncryptedPayload, and its data and
                            // key decrypt into the JSON parsed as a RiskControlResp.
                            String realbody = StringUtils.AESdecrypt(
                                    origin.result.data, origin.result.key
                            );
                            RiskControlResp resp = new Gson().fromJson(realbody, RiskControlResp.class);
                            // These three values feed later steps: bindMobile picks the SMS type
                            // and target, and requestId and riskLevel go back with the captcha
                            // result.
                            bindMobile = resp.bindMobile;
                            lastRequestId = resp.requestId;
                            verifyType = resp.riskLevel;
                            // PASS calls onSuccess, VERIFY shows the slide captcha, MOBILE_VERIFY
                            // calls onVerifyStep(1) and BIND_MOBILE_VERIFY calls onVerifyStep(2).
                            // REJECT and any unknown level call onError(-1) with the server
                            // message.
                            switch (resp.riskLevel) {
                                case "PASS":
                                    if (RiskControlManager.this.callback != null) RiskControlManager.this.callback.onSuccess("风控通过");
                                    break;
                                case "VERIFY":
                                    // On this path the captcha listener's verify reply, not this
                                    // callback, decides success or failure.
                                    showCaptcha(context, 1);
                                    break;
                                case "MOBILE_VERIFY":
                                    // sendType is set before the callback, so a sendMobileCode
                                    // call made from onVerifyStep already uses the new value.
                                    updateSendType(userAction);
                                    if (RiskControlManager.this.callback != null) {
                                        RiskControlManager.this.callback.onVerifyStep(1);
                                    }
                                    break;
                                case "BIND_MOBILE_VERIFY":
                                    updateSendType(userAction);
                                    if (RiskControlManager.this.callback != null) {
                                        RiskControlManager.this.callback.onVerifyStep(2);
                                    }
                                    break;
                                case "REJECT"://拒绝
                                default:
                                    if (RiskControlManager.this.callback != null) RiskControlManager.this.callback.onError(-1, resp.message);
                                    break;
                            }
                        } else {
                            if (RiskControlManager.this.callback != null)
                                RiskControlManager.this.callback.onError(-1, response.body().msg);
                        }
                    }

                    @Override
                    public void onError(Response<XYCommonResp<EncryptedPayload>> response) {
                        super.onError(response);
                        if (RiskControlManager.this.callback != null) {
                            // If reading the body throws, the generic message is reported instead;
                            // the error code in this handler is -1 in every case.
                            try {
                                if (TextUtils.isEmpty(response.body().msg)) {
                                    RiskControlManager.this.callback.onError(-1, "操作异常，请重新再试");
                                } else {
                                    RiskControlManager.this.callback.onError(-1, response.body().msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                RiskControlManager.this.callback.onError(-1, "操作异常，请重新再试");
                            }
                        }
                    }
                });
    }

    public void recordTouchEvent(String pageId, String action, MotionEvent motionEvent) {
        SmAntiFraud.recordTouchEvent(pageId, action, motionEvent);
    }

    public void showDefaultCaptcha(Context activity) {
        // Same as showCaptcha with type 1, the slide mode.
        showCaptcha(activity, 1);
    }

    /**
     * 显示人机验证窗口
     *
     * @param activity
     * @param type     1:滑动
     *                 2:选字
     *                 3:选图标
     */
    public void showCaptcha(Context activity, int type) {
        // A new dialog and view are built on each call, and the field points at the newest one;
        // the close button only dismisses it and does not call the callback.
        captchaDialog = new AlertDialog.Builder(activity).create();
        captchaView = LayoutInflater.from(activity).inflate(ResourceIdFinder.getIdentifier(activity, "layout", "dialog_xycaptcha"), null);
        ImageView closeView = captchaView.findViewById(ResourceIdFinder.getIdentifier(activity, "id", "xy_btn_close_captcha"));
        LinearLayout containerView = captchaView.findViewById(ResourceIdFinder.getIdentifier(activity, "id", "xy_ll_xywebview_captcha"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (captchaDialog != null) {
                    captchaDialog.dismiss();
                }
            }
        });
        captchaDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back press and outside touches cannot close it; only the close button, a captcha error
        // or a verify reply close it.
        captchaDialog.setCancelable(false);
        captchaDialog.setCanceledOnTouchOutside(false);

        SmCaptchaWebView smCaptchaWebView = new SmCaptchaWebView(activity);
        smCaptchaWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //传入必要配置
        SmCaptchaWebView.SmOption config = new SmCaptchaWebView.SmOption();
        config.setAppId(appId);
        config.setAppKey(appKey);
        //设置验证码类型
        switch (type) {
            case 1:
                config.setMode("slide");
                break;
            case 2:
                config.setMode("select");
                break;
            case 3:
                config.setMode("icon_select");
                break;
        }
        // A failed init is only logged; the dialog is still shown with the web view.
        int ret = smCaptchaWebView.initWithOption(config, captchaListener);
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != ret) {
            LogUtils.debug("captcha  init failed:" + ret);
        }

        containerView.addView(smCaptchaWebView);
        captchaDialog.show();
        captchaDialog.setContentView(captchaView);
    }

    //验证codelistener
    private SmCaptchaWebView.ResultListener captchaListener = new SmCaptchaWebView.ResultListener() {
        @Override
        public void onReady() {
            LogUtils.debug("onReady");
        }

        @Override
        public void onError(int code) {
            LogUtils.debug("onError   code:" + code);
            // An SDK error closes and drops the dialog, then passes the SDK's own code to the
            // callback.
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }
            captchaDialog = null;
            if (callback != null) {
                String msg = "操作异常，请重新再试！";
                // Code 1005 gets the network message; every other code gets the generic one. The
                // code itself is passed through to onError.
                if (1005 == code) {
                    msg = "网络异常，请检查网络连接";
                }
                callback.onError(code, msg);
            }
        }

        @Override
        public void onSuccess(CharSequence rid, boolean result) {
            LogUtils.debug("onSuccess rid:" + rid + " pass:" + result);
            // Posts the captcha outcome with the state kept by riskControl: account, plat, last
            // request id, risk level and user action; a failed slide is still sent, with
            // slide_status 0.
            StringBuilder sb = new StringBuilder();
            sb.append("&account=" + account)
                    .append("&plat=" + plat)
                    .append("&rid=" + rid)
                    .append("&device_id=" + getDeviceId())
                    .append("&last_req=" + lastRequestId)
                    .append("&verify_type=" + verifyType)
                    .append("&user_action=" + userAction)
                    .append("&slide_status=" + (result ? "1" : "0"));

            String enc = StringUtils.AESencryption(context, sb, "https://api.sdkhost.example/sdkv3/account/captchaVerify");
            Soul
                    .loopGet(enc)
                    .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                    }, context) {
                        @Override
                        public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                            if (response.body().isSuccess()) {
                                XYCommonResp<EncryptedPayload> origin = response.body();
                                String realbody = StringUtils.AESdecrypt(origin.result.data, origin.result.key);
                                RiskControlResp resp = new Gson().fromJson(realbody, RiskControlResp.class);
                                // A reply of PASS calls onSuccess and MOBILE_VERIFY_SUCCESS calls
                                // onVerifyStep(0). Anything else is an error, but only when the
                                // captcha itself passed.
                                if (TextUtils.equals("PASS", resp.riskLevel)) {
                                    if (callback != null)
                                        callback.onSuccess("风控验证通过");
                                } else if (TextUtils.equals("MOBILE_VERIFY_SUCCESS", resp.riskLevel)) {
                                    if (callback != null) {
                                        callback.onVerifyStep(0);
                                    }
                                } else {
                                    // When the slide failed and the reply is neither PASS nor
                                    // MOBILE_VERIFY_SUCCESS, this returns before the dismiss
                                    // below, so the dialog stays open and the callback is not
                                    // called.
                                    if (!result) {
                                        return;
                                    }

                                    if (callback != null)
                                        callback.onError(-1, "验证失败，请重新再试");
                                }
                            } else {
                                if (callback != null)
                                    callback.onError(-1, response.body().msg);
                            }
                            // Every branch that did not return ends here, closing the dialog and
                            // dropping the reference.
                            if (captchaDialog != null) {
                                captchaDialog.dismiss();
                            }
                            captchaDialog = null;
                        }

                        @Override
                        public void onError(Response<XYCommonResp<EncryptedPayload>> response) {
                            super.onError(response);
                            // A request failure closes the dialog and reports the generic error.
                            if (captchaDialog != null) {
                                captchaDialog.dismiss();
                            }
                            captchaDialog = null;
                            if (callback != null)
                                callback.onError(-1, "操作异常，请重新再试");
                        }
                    });
        }
    };


    private String getCurrentProcessName(Context context) {

        // Scans the running processes for this pid and returns null when none matches, which makes
        // init skip the SDK setup.
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }

    private void updateSendType(int userAction) {
        // Worked cases: action 1 with no bind mobile gives "2", action 2 with no bind mobile gives
        // "1", any action other than 3 with a bind mobile gives "3", and action 3 keeps the
        // previous value.
        if (userAction == 3) {
            return;
        }
        if (TextUtils.isEmpty(bindMobile)) {
            if (userAction == 1) {
                sendType = "2";
            } else {
                sendType = "1";
            }
        } else {
            sendType = "3";
        }
    }

    //发送短信验证码
    public void sendCodeToBindMobile(Context context, JsonCallback onResponse) {
        // Sends to the mobile number from the last riskControl reply, which is empty if that reply
        // had none or the request failed.
        sendMobileCode(context, bindMobile, onResponse);
    }

    //发送短信验证码
    public void sendMobileCode(Context context, String mobile, JsonCallback onResponse) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("&mobile=" + mobile);
            sb.append("&type=" + sendType);
            sb.append("&account=" + account);
            // If XYSdk2.settings is null, this access throws and the exception is caught, so the
            // request goes out without the plat field; the earlier fields are already appended.
            sb.append("&plat=" + XYSdk2.settings.risk_control_plat);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String enc = StringUtils.AESencryption(context, sb, "https://api.sdkhost.example/sdkv3/account/riskSendMobileCode");
        // Parsing and handling the reply are left to the caller's JsonCallback.
        Soul
                .loopGet(enc)
                .execute(onResponse);
    }

    /**
     * 风控回调接口
     */
    public interface RiskCallback {
        /**
         * 风控错误
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onError(int code, String msg);

        /**
         * 风控成功
         *
         * @param msg 成功信息
         */
        void onSuccess(String msg);

        /**
         * 需要进一步验证
         *
         * @param type 验证类型
         */
        void onVerifyStep(int type);
    }

}
