/*
 * Runs a silent auto-login for the most recently used stored account, with a button to switch
 * accounts instead. startAutoLogin sorts the locally stored records newest first, then lets the
 * account file replace the token with a newer one before showWelcome chooses the account or phone
 * path. Both paths send an encrypted auto-login request and decrypt the reply into the shared
 * XYSdk2.userInfo. If the reply's status is not "0", a verification step runs first. finishLogin
 * saves the record and posts a delayed message, and the handler then reports the login.
 */
package com.xy.common.xysdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.callback.AccountListCallback;
import com.xy.common.xysdk.callback.VerifyCallback;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AccountFileStore;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.widget.AccountStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYAutoLoginActivity extends BaseControlActivity {
    private View bgView;
    private RelativeLayout mainLayout;
    private TextView accountText;
    private TextView loadingText;
    private TextView switchButton;
    private TextView tipText;

    /**
     * Any message runs this, whatever its what. The only sender is finishLogin's delayed what=0
     * message. The switch button removes that message, so a switch within the 2 s window stops the
     * success report.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            XYLoginCenter.instance().reportLoginChannel(XYAutoLoginActivity.this, XYSdk2.userInfo);
            XYLoginCenter.instance().handleLoginSuccess(XYAutoLoginActivity.this, XYSdk2.userInfo);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by resource name at runtime rather than
        // through R constants.
        setContentView(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "layout", "activity_xyauto_login"));
        initViews();
        // startAutoLogin reads the view fields, so it must run after initViews. It may already
        // have closed this screen when there are no stored accounts.
        startAutoLogin();
        bindListeners();
    }

    // 按键监听
    private void bindListeners() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // Drops a success report that is still waiting, so a login that finished just
                // before the tap is not reported after leaving.
                handler.removeMessages(0);
                startActivity(new Intent(XYAutoLoginActivity.this, XYChangeAccountActivity.class));
                dismissLoading();
                finish();
            }
        });
        // The tip is shown only on API 23 or later and only when StringUtils.isSimulator is false.
        // Otherwise it stays invisible but still takes its space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !StringUtils.isSimulator) {
            tipText.setVisibility(View.VISIBLE);
        }else {
            tipText.setVisibility(View.INVISIBLE);
        }
    }

    // 初始化自动登录
    private void startAutoLogin() {
        // 设置布局颜色
        if (!TextUtils.equals("xy3default/", SdkConfig.channel)) {
            // The "liuyan" channel in portrait gets no background image, while every other case
            // uses the large dialog image.
            String bgPath = "";
            if(SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)){
                bgPath = "";
            }else{
                bgPath = "xyyou2_bigdialogbackground.png";
            }
            // For "liuyan" in landscape the image is drawn at a fixed 450×370 instead of the
            // theme's size.
            if(SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)){
                ViewStyler.setBackgroundImage(this,bgView,450,370,bgPath);
            }else{
                ViewStyler.setBackgroundImage(this, bgView, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgPath);
            }
        }
        // The same landscape "liuyan" case makes the main panel transparent so the image shows
        // through.
        if(SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)){
            mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        }else{
            mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        ViewStyler.setTextStyle(accountText, XYTheme.loginTipSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(tipText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(loadingText, XYTheme.loginTipSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(switchButton, XYTheme.buttonSize, XYTheme.highlightColor);

        // 获取本地存储的历史账号
        final AccountStore accountStore = new AccountStore(this);
        List<LoginRecord> records = accountStore.loadAccounts();
        // With no stored accounts the user goes straight to account selection. finish() does not
        // return here; the size check below keeps the rest from running.
        if(records.size()==0){
            startActivity(new Intent(XYAutoLoginActivity.this, XYChangeAccountActivity.class));
            finish();
        }
        LogUtils.log("autologin === ");
        if (records != null && records.size() > 0) {
            // 根据登录时间取最近一个账号
            Collections.sort(records, new Comparator<LoginRecord>() {
                @Override
                public int compare(LoginRecord lhs, LoginRecord rhs) {
                    return compareLoginTime(lhs, rhs);
                }

                public int compareLoginTime(LoginRecord lhs, LoginRecord rhs) {
                    // Arguments are reversed to sort descending, so times 100 and 200 order as
                    // 200, 100. Long.compare avoids the int overflow that subtracting two long
                    // timestamps could cause.
                    return Long.compare(rhs.getLoginTime(), lhs.getLoginTime());
                }
            });
            final LoginRecord account = records.get(0); // 最近登录的账号
            // 读取app设置的账号信息列表
            AccountFileStore.readAccountFile(XYAutoLoginActivity.this, new AccountListCallback() {
                @Override
                public void onSuccess(String list) {
                    LogUtils.log("autologin onSuccess=== ");
                    // 解析数据和本地对比，取最近的token
                    try {
                        // The file holds a JSON array of objects with account, token and
                        // loginTime. An entry replaces the token and time only if its account
                        // matches ignoring case and its time is later. With a local time of 100
                        // and file times 150 then 120, 150 is applied and 120 is skipped, so the
                        // newest token wins whatever the order.
                        JSONArray jsonArray = new JSONArray(list);
                        if(jsonArray.length()>0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String fileAccount=jsonObject.optString("account");
                                if((account.getAccount().equalsIgnoreCase(fileAccount)) && (account.getLoginTime()<jsonObject.optLong("loginTime"))){
                                    account.setToken(jsonObject.optString("token"));
                                    account.setLoginTime(jsonObject.optLong("loginTime"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed file keeps whatever entries were merged before the error and
                        // still goes on to log in.
                        e.printStackTrace();
                    }
                    showWelcome(account);

                }
                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.log("autologin onFail=== ");
                    // If the account file cannot be read, login goes ahead with the token stored
                    // locally.
                    showWelcome(account);
                }
            });

        }
    }

    private void showWelcome(final LoginRecord account){
        String temp = "";
        // A non-empty type other than "0" is shown through StringUtils.maskPhone. Empty or "0"
        // shows the raw account name.
        if (!TextUtils.isEmpty(account.getType()) && !TextUtils.equals(account.getType(), "0")) {
            temp = "亲爱的玩家 " + StringUtils.maskPhone(account.getAccount());
        } else {
            temp = "亲爱的玩家 " + account.getAccount();
        }
        SpannableStringBuilder style = new SpannableStringBuilder(temp);
        // Index 6 is the length of the greeting prefix, five characters plus a space, so only the
        // account part gets the main color.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.mainColor)), 6, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        accountText.setText(style);
        // A null or empty type does not equal "0", so it takes the phone path.
        if (TextUtils.equals(account.getType(), "0")) { // 账号登录
            loginByAccount(account.getAccount(), account.getUid(), account.getToken(), account.getPassword());
        } else { // 手机号登录
            loginByPhone(account.getAccount(), account.getUid(), account.getToken());
        }
    }

    private void initViews() {
        bgView = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xy_view_bg_autologin"));
        mainLayout = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xy_rl_mainui_autologin"));
        accountText = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xy_tv_account_autologin"));
        tipText = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xy_tv_tip_autologin"));
        loadingText = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xy_tv_logining_autologin"));
        switchButton = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xy_btn_switch_autologin"));
    }

    /**
     * The query begins with "&" and is encrypted together with the endpoint into one request
     * string for Soul.loopGet. Only the success branch is handled here; other failures are left to
     * XYJsonCallback.
     */
    private void loginByAccount(final String account, String uid, String token, final String pwd) {
        showLoadingDialog();
        String data = StringUtils.AESencryption(this, new StringBuilder().append("&uid=" + uid)
                .append("&token=" + token)
                .append("&bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&uname=" + account), "https://www.gamesdk.example/sdkv3/account/sdkAutoLogin");
        Soul.loopGet(data).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                dismissLoading();
                XYCommonResp<EncryptedPayload> data = response.body();
                if (response.body().isSuccess()) {
                    // The body carries an encrypted payload, and its data and key fields decrypt
                    // to the user JSON.
                    String json = StringUtils.AESdecrypt(data.result.data, data.result.key);
                    XYSdk2.userInfo = new Gson().fromJson(json, XYUserInfo.class);
                    // These fields are overwritten after parsing because finishLogin builds the
                    // stored record from them. Type "0" marks an account login.
                    XYSdk2.userInfo.account = account;
                    XYSdk2.userInfo.password = pwd;
                    XYSdk2.userInfo.type = "0";
                    XYSdk2.userInfo.isreg = "0";
                    // 判断是否弹出验证窗
                    if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                        // The status string is turned into an int for showCode along with the
                        // server's verifyId. Verifying completes the login, and cancelling sends
                        // the user to account selection.
                        showCode(Integer.parseInt(XYSdk2.userInfo.status), "0", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
                            @Override
                            public void onVerified(String result) {
                                finishLogin();
                            }

                            @Override
                            public void onCancel() {
                                startActivity(new Intent(XYAutoLoginActivity.this, XYChangeAccountActivity.class));
                                finish();
                            }
                        });
                    }else{
                        finishLogin();
                    }
                } else {
                    ToastUtils.show(XYAutoLoginActivity.this, response.body().msg, 2);
                    // On rejection the server message is shown and the login screen opens in
                    // account mode (code 2), with the name passed under the key "showAccout" as
                    // spelled.
                    startActivity(new Intent(XYAutoLoginActivity.this, XYLoginThemeActivity.class)
                            .putExtra("code", 2)
                            .putExtra("isset",true)
                            .putExtra("showAccout",account));
                    finish();
                }
            }
        });
    }

    /**
     * An empty phone or token returns before any request, so the screen stays open with nothing
     * pending.
     */
    private void loginByPhone(final String phone, String uid, String token) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        showLoadingDialog();
        String data = StringUtils.AESencryption(this, new StringBuilder().append("&uid=" + uid)
                .append("&token=" + token)
                .append("&bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&uname=" + phone), "https://www.gamesdk.example/sdkv3/account/sdkAutoLogin");
        Soul.loopGet(data).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                dismissLoading();
                XYCommonResp<EncryptedPayload> data = response.body();
                if (response.body().isSuccess()) {
                    String json = StringUtils.AESdecrypt(data.result.data, data.result.key);
                    XYSdk2.userInfo = new Gson().fromJson(json, XYUserInfo.class);
                    XYSdk2.userInfo.account = phone;
                    // Type "1" marks a phone login. No password is set, so it keeps whatever the
                    // parsed JSON held.
                    XYSdk2.userInfo.type = "1";
                    XYSdk2.userInfo.isreg = "0";
                    // 判断是否弹出验证窗
                    if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                        showCode(Integer.parseInt(XYSdk2.userInfo.status), "0", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
                            @Override
                            public void onVerified(String result) {
                               finishLogin();
                            }

                            @Override
                            public void onCancel() {
                                startActivity(new Intent(XYAutoLoginActivity.this, XYChangeAccountActivity.class));
                                finish();
                            }
                        });
                    }else{
                        finishLogin();
                    }
                } else {
                    ToastUtils.show(XYAutoLoginActivity.this, response.body().msg, 2);
                    // The failure hand-off uses code 1 and the key "showPhone" to prefill the
                    // number.
                    startActivity(new Intent(XYAutoLoginActivity.this, XYLoginThemeActivity.class)
                            .putExtra("code", 1)
                            .putExtra("isset",true)
                            .putExtra("showPhone",phone));
                    finish();
                }
            }
        });
    }

    /**
     * The record is stamped with the current time, so it sorts first on the next auto-login and
     * wins the file merge against older entries.
     */
    private void finishLogin(){
        final AccountStore accountStore = new AccountStore(XYAutoLoginActivity.this);
        final LoginRecord newAccount = new LoginRecord(XYSdk2.userInfo.account, XYSdk2.userInfo.password, System.currentTimeMillis(), XYSdk2.userInfo.id, XYSdk2.userInfo.token, XYSdk2.userInfo.type);
        newAccount.setAutoToken(XYSdk2.userInfo.autotoken);
        accountStore.saveRecord(newAccount);
        // The account file is written through StringUtils.gameActivity, not this screen, so this
        // write is tied to the game's activity.
        AccountFileStore.saveAccountInfo(StringUtils.gameActivity, XYSdk2.userInfo.id, XYSdk2.userInfo.token, XYSdk2.userInfo.account, XYSdk2.userInfo.type);
        // 延时上报
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Back is ignored, so this screen closes only through the switch button or a login outcome.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage answer for readAccountFile (4104) comes back to this screen.
        com.xy.common.xysdk.util.PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
