/*
 * Base activity for the SDK's screens, tying them to a shared close-by-broadcast scheme, a loading
 * dialog and the code-verification network flows. onCreate registers an ActivityControlReceiver
 * for "activity_control" and onDestroy unregisters it, so every live screen hears each broadcast
 * and decides for itself whether to close. The showCode overloads park callbacks in static
 * StringUtils fields, then branch on a type code into a click guard, a user-status check or a
 * dynamic-code request. codeverify, checkUserStatus and sendMobileCode each send an AES-encrypted
 * GET and decrypt the result with the key it carries. Then they either update the shared
 * XYSdk2.userInfo and call back, or loop into showCode again.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.callback.CodeConfirmCallback;
import com.xy.common.xysdk.callback.VerifyCallback;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

public class BaseControlActivity extends Activity {

    /**
     * Created non-cancelable in onCreate and reused by the show and dismiss helpers below.
     */
    protected AlertDialog loadingDialog;
    private ActivityControlReceiver controlReceiver;
    public static final String CONTROL_CLOSE_ALL = "close_all";

    /**
     * This field is static, so it holds the value set by whichever BaseControlActivity was created
     * last: 26 for XYForgetPWActivity, 42 for any other.
     */
    public static float cvEditWidth = 42;

    /**
     * Sent as isregister by codeverify. It is set by the five-argument showCode and cleared after
     * a successful verification, so it applies to one request only.
     */
    private String registerFlag = "";


    /**
     * Relaunches the app from scratch: the launcher intent with CLEAR_TASK and NEW_TASK replaces
     * the whole task, the zero transition hides the switch, and System.exit drops the old process.
     * Without a launcher intent it returns and does nothing.
     */
    private static void restartApp(Context context) {

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        System.exit(0);


    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View decorView = getWindow().getDecorView();
        // Hides the navigation bar; IMMERSIVE_STICKY lets a swipe reveal it briefly before it
        // hides again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        controlReceiver = new ActivityControlReceiver(this);

        loadingDialog = new AlertDialog.Builder(this).setCancelable(false).create();

        IntentFilter intentFilter = new IntentFilter("activity_control");
        // From API 33 a runtime receiver must declare its export mode; NOT_EXPORTED means only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, intentFilter);
        }

        if (this instanceof XYForgetPWActivity) {
            cvEditWidth = 26f;

        } else {
            cvEditWidth = 42f;
        }

        LogUtils.log("savedInstanceState =" + (savedInstanceState != null));

        // A non-null bundle means the system is recreating this activity from saved state. Instead
        // of restoring that state, the whole app is relaunched and the process exits.
        if (savedInstanceState != null) {
            LogUtils.log("finish ");
            restartApp(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel(this);
        // Pairs with the registration in onCreate; without it, the receiver would stay registered
        // and keep a reference to the destroyed activity.
        unregisterReceiver(controlReceiver);
    }

    /**
     * Stores the caller's VerifyCallback in the static StringUtils.loginCallBack. It then hands
     * showCode a wrapper that forwards only the confirm code "0" and drops any other code.
     */
    public void showCode(final int type, int designId, final String code, final VerifyCallback loginCallBack) {

        StringUtils.loginCallBack = loginCallBack;

        showCode(type, designId, code, new CodeConfirmCallback() {
            @Override
            public void onConfirm(String code) {
                if(code.equals("0")){
                    StringUtils.loginCallBack.onVerified(code);
                }

            }
        });
    }

    /**
     * Works like the overload above, but first records registerFlag for the next codeverify
     * request.
     */
    public void showCode(final int type, String registerFlag, int designId, final String code, final VerifyCallback loginCallBack) {

        this.registerFlag = registerFlag;
        StringUtils.loginCallBack = loginCallBack;

        showCode(type, designId, code, new CodeConfirmCallback() {
            @Override
            public void onConfirm(String code) {
                if(code.equals("0")){
                    StringUtils.loginCallBack.onVerified(code);
                }
            }
        });
    }

    /**
     * Saves codeCallback in a static field, then acts by type. Type 1 only runs the fast-click
     * check, 2 and 3 query the user status, and 4 asks XYLoginCenter for a dynamic code. Any other
     * type only stores the callback.
     */
    public void showCode(int type, int designId, String code, CodeConfirmCallback codeCallback) {
        StringUtils.codeCallback = codeCallback;

        switch (type) {
            case 1:
                if (isFastClick()) return;

                break;
            case 2:
                checkUserStatus(type);
                break;
            case 3:
                checkUserStatus(type);
                break;
            case 4:

                XYLoginCenter.instance().getDynamic(this);


                break;
        }
    }


    /**
     * The field is static, so the 1000 ms window spans all screens.
     */
    private static long lastClickTime;

    /**
     * 判断两次点击的间隔，如果小于1000，则认为是多次无效点击
     */
    public static boolean isFastClick() {
        // Example: calls at t=5000 and t=5400 give timeD 400, so the second call is a fast click.
        // The very first call sees lastClickTime 0 and a huge gap, so it is not. The time is
        // stored even when the result is true, so taps that keep arriving under 1000 ms apart keep
        // being rejected.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        // The 0 < timeD test treats a clock that did not move, or moved backwards, as a normal
        // click.
        return 0 < timeD && timeD < 1000;
    }

    public void initDatas() {

    }

    public void setListeners() {
    }

    protected void showLoadingDialog() {
        try {
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();

            // Content is set after show(), because AlertDialog installs its own layout when first
            // shown and would replace a view set earlier. The layout id is looked up by name at
            // runtime.
            loadingDialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog"));
        } catch (Exception e) {
            // Any failure while showing is printed and swallowed, so callers never see it.
            e.printStackTrace();
        }
    }

    /**
     * Works like showLoadingDialog(), but when cancelable is true, the back key and touches
     * outside the dialog close it.
     */
    protected void showLoadingDialog(boolean cancelable) {
        try {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();

            loadingDialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 验证验证码
     */

    public void codeverify(final int type, String token, final String verifyId, final CodeConfirmCallback codeCallback) {
        // The query is built in plain form with the current uid and token, then AESencryption
        // combines it with the security endpoint into the request string that loopGet sends.
        String request = "verifyId=" + verifyId + "&verifyToken=" + token
                + "&uid=" + XYSdk2.userInfo.id + "&token=" + XYSdk2.userInfo.token + "&type=" + type + "&isregister=" + registerFlag;

        request = StringUtils.AESencryption(this, new StringBuilder(request), "https://www.gamesdk.example/sdkv3/account/security");

        Soul.loopGet(request).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, this) {

            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {

                XYCommonResp resp = response.body();

                if (response.body().isSuccess()) {

                    // The result carries both the encrypted data and the key that decrypts it.
                    String json = StringUtils.AESdecrypt(((EncryptedPayload) resp.result).data, ((EncryptedPayload) resp.result).key);

                    // the decrypted payload carries the access token, so it is not logged
                    LogUtils.log("====code");

                    // The new access token, verifyId and status overwrite the shared user info, so
                    // later requests use them.
                    XYSdk2.userInfo.token = new Gson().fromJson(json, XY2BindPhone.class).access_token;
                    XYSdk2.userInfo.verifyId = new Gson().fromJson(json, XY2BindPhone.class).verifyId;
                    XYSdk2.userInfo.status = new Gson().fromJson(json, XY2BindPhone.class).status;

                    // Cleared so the register flag does not carry into later verifications.
                    registerFlag = "";

                    // Status "0" ends the flow and passes "0" to the caller's callback. Any other
                    // status is parsed as a number and becomes the type of a new showCode round,
                    // with this request's type as designId and an empty callback. A non-numeric
                    // status throws NumberFormatException.
                    if (TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                        //验证成功
                        ToastUtils.show(BaseControlActivity.this, response.body().msg, 3);
                        codeCallback.onConfirm(XYSdk2.userInfo.status);

                    } else {

                        showCode(Integer.valueOf(XYSdk2.userInfo.status), type, verifyId, new CodeConfirmCallback() {
                            @Override
                            public void onConfirm(String code) {

                            }
                        });
                    }

                } else {
                    // A failed request only shows the server message; codeCallback is not called.
                    ToastUtils.show(BaseControlActivity.this, response.body().msg, 2);
                }
            }
        });
    }

    private void checkUserStatus(int type) {

        // With no user info, the method returns without a request or callback.
        if (XYSdk2.userInfo == null) return;

        // bdVid and desginId are read from static StringUtils fields.
        String request = "bd_vid=" + StringUtils.bdVid + "&design_id=" + StringUtils.desginId
                + "&token=" + XYSdk2.userInfo.token + "&uid=" + XYSdk2.userInfo.id;

        request = StringUtils.AESencryption(this, new StringBuilder(request), "https://www.gamesdk.example/sdkv3/profile/getUserStatus");

        Soul.loopGet(request).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this) {

            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {

                XYCommonResp resp = response.body();
                if (response.body().isSuccess()) {
                    String json = StringUtils.AESdecrypt(((EncryptedPayload) resp.result).data, ((EncryptedPayload) resp.result).key);

                    // When isbang is "1", success is reported through the static loginCallBack
                    // with "0", then code 5 is broadcast so any open XYDynamicPaswActivity closes.
                    // Otherwise antiAddictionType is set to 4 before XYLoginCenter.getRealName
                    // runs. A failed response does nothing.
                    if (TextUtils.equals(new Gson().fromJson(json, XY2AccountManagement.class).isbang, "1")) {
                        StringUtils.loginCallBack.onVerified("0");

                        Intent intent = new Intent("activity_control");
                        intent.putExtra(CONTROL_CLOSE_ALL, 5);
                        sendBroadcast(intent);
                    } else {

                        StringUtils.antiAddictionType = 4;
                        XYLoginCenter.instance().getRealName(BaseControlActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to send a mobile code; the code argument is sent as verifyId and verifyToken
     * as verifyToken.
     */
    protected void sendMobileCode(final String account, final String mobile, final int type, final String code, final String verifyToken, final String uid, final String token, final CodeConfirmCallback codeCallback) {

        String request = "account=" + account + "&mobile=" + mobile + "&verifyToken=" + verifyToken
                + "&uid=" + uid + "&token=" + token + "&verifyId=" + code
                + "&type=" + type;

        request = StringUtils.AESencryption(this, new StringBuilder(request), "https://www.gamesdk.example/sdkv3/account/sendMobileCode");

        Soul.loopGet(request).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, this) {

            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {

                XYCommonResp resp = response.body();

                if (response.body().isSuccess()) {
                    String json = StringUtils.AESdecrypt(((EncryptedPayload) resp.result).data, ((EncryptedPayload) resp.result).key);

                    final XY2BindPhone phone = new Gson().fromJson(json, XY2BindPhone.class);

                    // A non-zero status opens another code step, with its type taken from the
                    // status and designId 6. On confirm, the request is repeated with
                    // phone.verifyId as verifyId and the entered code as verifyToken. The same
                    // codeCallback is passed along, so the loop can repeat until the status is
                    // "0".
                    if (!TextUtils.equals(phone.status, "0")) {
                        showCode(Integer.parseInt(phone.status), 6, phone.verifyId, new CodeConfirmCallback() {
                            @Override
                            public void onConfirm(String code) {

                                sendMobileCode(account, mobile, type, phone.verifyId, code, uid, token, codeCallback);
                            }
                        });
                    } else {
                        //没有验证码直接走下一步

                        ToastUtils.show(BaseControlActivity.this, response.body().msg, 3);
                        // Status "0" confirms with the verifyId this call was given, not with a
                        // new code.
                        codeCallback.onConfirm(code);
                    }
                } else {
                    ToastUtils.show(BaseControlActivity.this, response.body().msg, 2);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取当前获得了焦点的控件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only on ACTION_DOWN: if the focused view is an EditText and the touch lands outside
            // it, the keyboard is hidden. The event is passed on either way.
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideSoftKeyboard(v.getWindowToken());//收起键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();

            // Bounds are in window coordinates, matching the event's coordinates in an
            // activity-level dispatch. Strict comparisons count a touch exactly on an edge as
            // outside, and a null or non-EditText focus gives false.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    protected void hideSoftKeyboard(IBinder windowToken) {
        // A view that is not attached to a window has a null token, and the call is then skipped.
        if (windowToken != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public Resources getResources() {//禁止字体随系统字体大小改变
        Resources res = super.getResources();
        // A fresh default Configuration is applied on every call, so fontScale is always 1
        // whatever the system font size setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
