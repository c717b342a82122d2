/*
 * Shows the post-login real-name verification screen: the user enters a name and an ID number,
 * which are checked locally and sent encrypted to a verification endpoint. On success the user's
 * status is reloaded from a second endpoint, and the activity then closes itself, raises
 * anti-addiction dialogs, resumes or closes payment, or completes login, depending on
 * StringUtils.antiAddictionType. The steps coordinate through static fields on StringUtils, XYSdk2
 * and XYLoginCenter rather than intents or return values, so the order in which those flags are
 * set and reset matters. The back key cannot dismiss the screen.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.ImageLoader;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.AntiAddictionStatus;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.InputUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

/**
 * 登录后的实名认证页面
 **/
public class XYNewRealNameActivity extends BaseControlActivity {

    private ImageView bgImage;
    private TextView agreementText;
    private EditText nameEdit;
    private EditText idCardEdit;
    private ImageView nameBgImage;
    private ImageView idCardBgImage;
    private ImageView confirmButton;
    private ImageView closeButton;
    private RelativeLayout rootLayout;
    /**
     * Parts of the server font-colour setting split on "|": index 0 colours the agreement text, 1
     * the clickable link, 2 the inputs' text and hints. It stays null if that setting is missing,
     * and each read sits in a try block so a short array keeps the default colour.
     */
    private String[] colors;

    /**
     * Captured by validateAndSubmit and read again after the network reply, by both the request
     * builder and saveRealNameInfo.
     */
    private String realName;
    private String idCardNumber;

    /**
     * Set from the verification reply before getUserStatus is sent, so that request's callback can
     * read its limit flags and login type.
     */
    private AntiAddictionStatus antiAddictionStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before setupViews and setListeners, because both dereference the view
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_new_real_name"));
        findViews();
        setupViews();
        setListeners();
    }

    public void setListeners() {
        // The close handler has two flows. For antiAddictionType 1, 2 or 3 it resolves the
        // anti-addiction or payment context. For any other value it settles the login callback.
        // Every path that does not return early ends in StringUtils.init.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.antiAddictionType == 1 || StringUtils.antiAddictionType ==3 || StringUtils.antiAddictionType == 2) {
                    // When antiAddictionLoginType and unsmz_limit_login are both 1, the screen
                    // closes outright. A user who is not yet logged in is then logged in through
                    // showLoginWelcome.
                    if (StringUtils.antiAddictionLoginType == 1 && StringUtils.unsmz_limit_login == 1) {
                        finish();
                        if (!StringUtils.isLogined) {
                            StringUtils.isOpenisclick = false;
                            showLoginWelcome();
                        }

                        // Only applies when the screen was opened from payment. The payment flags
                        // are cleared and the close click is reported before deciding what happens
                        // to the payment screen.
                        if (StringUtils.ispayAntiAddiction && StringUtils.payActivity != null) {
                            StringUtils.ispayAntiAddiction = false;
                            StringUtils.isPayAction = false;
                            StringUtils.openisclick(XYNewRealNameActivity.this, "1", XYSdk2.userInfo.id, "pay_realname_close_click", "1");
                            // && binds tighter than ||, so this reads as (pay_smz "3" and
                            // realnamerules 2) or pay_smz "2". Either case closes the payment
                            // activity; otherwise the pay frame is shown again. Example: pay_smz
                            // "3" with realnamerules 1 goes to showPayFrame.
                            if (XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "3") && StringUtils.realnamerules == 2 || XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "2") ) {
                                StringUtils.payActivity.finish();
                            } else {
                                XYPayDialogActivity.showPayFrame();
                            }
                        }
                        // Resetting the type to 0 means the next opening of this screen takes the
                        // login flow.
                        StringUtils.antiAddictionType = 0;
                    } else {
                        // Without a payment context the user cannot simply close the screen here;
                        // the only way out offered is switching accounts.
                        if (StringUtils.ispayAntiAddiction && StringUtils.payActivity != null) {
                            StringUtils.ispayAntiAddiction = false;
                            StringUtils.openisclick(XYNewRealNameActivity.this, "1", XYSdk2.userInfo.id, "pay_realname_close_click", "1");
                            finish();
                            StringUtils.isPayAction = false;
                            if (XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "3") && StringUtils.realnamerules == 2 || XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "2") ) {
                                StringUtils.payActivity.finish();
                            } else {
                                XYPayDialogActivity.showPayFrame();
                            }
                            StringUtils.antiAddictionType = 0;
                        } else {
                            showSwitchAccountDialog();
                        }
                    }

                    // Runs after either branch above. When the minor flag is set it is cleared and
                    // the screen is closed, whichever branch ran.
                    if (StringUtils.isAminorID){
                        StringUtils.isAminorID = false;
                        finish();
                    }
                } else {
                    // Both inputs may hold focus, so the keyboard is hidden for each before the
                    // screen goes away.
                    InputUtils.hideSoftInput(nameEdit, XYNewRealNameActivity.this);
                    InputUtils.hideSoftInput(idCardEdit, XYNewRealNameActivity.this);

                    // With no login callback there is nobody to notify, so the screen just closes
                    // and the shared state is not reset.
                    if (StringUtils.loginCallBack == null) {
                        finish();
                        return;
                    }
                    if (StringUtils.isAminorID){
                        StringUtils.isAminorID = false;
                        finish();
                        return;
                    }
                    // Order of the checks: a payment-driven verification reports cancel; a status
                    // "3" not opened from account management reports onVerified("0"); a status "2"
                    // keeps the screen and shows the mandatory-verification dialog, returning
                    // before init so the state survives while that dialog is up.
                    if (XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "2") && StringUtils.isPayAction){
                        StringUtils.openisclick(XYNewRealNameActivity.this, "1", XYSdk2.userInfo.id, "pay_realname_close_click", "1");
                        StringUtils.isPayAction = false;
                        StringUtils.loginCallBack.onCancel();
                    }else if (TextUtils.equals(XYSdk2.userInfo.status, "3") && !StringUtils.isFromManger){
                        StringUtils.loginCallBack.onVerified("0");
                    }else if(TextUtils.equals(XYSdk2.userInfo.status, "2")){
                        showRealNameDialog();
                        return;
                    }
                    // init runs here and again at the end of the outer handler, so this path
                    // resets the shared state twice.
                    StringUtils.init();
                    finish();
                }
                StringUtils.init();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation may stop before any request is sent; only valid input reaches the
                // network.
                validateAndSubmit();
            }
        });
    }


    private void setupViews() {
        //根据后台返回内容修改样式
        try {
            // A missing settings object or colour string, or a malformed hex value, throws here
            // and is only printed. The agreement text then keeps its layout colour, and colors may
            // stay null.
            colors = XYSdk2.settings.realname_auth_font_color.split("\\|");
            String nameFont = colors[0];
            agreementText.setTextColor(Color.parseColor("#" + nameFont));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //中间背景颜色
        rootLayout.setBackgroundColor(Color.parseColor(XYTheme.tipDialogColor));

        // The clickable span runs from "《" to just past "》". The end index is exclusive, so adding
        // the bracket's length includes the closing bracket.
        String xieyi = "根据《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，请您完成实名认证后再游戏。";
        SpannableStringBuilder ssb = new SpannableStringBuilder(xieyi);
        int linkStart = xieyi.indexOf("《");
        ssb.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the agreement page with code "2", which selects which document
                        // XYUserAgreementPrivacyActivity shows.
                        Intent intent = new Intent(XYNewRealNameActivity.this, XYUserAgreementPrivacyActivity.class);
                        intent.putExtra("code", "2");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Called whenever the span is drawn. colors[1] replaces the default link
                        // colour, and the underline is removed. A null or short colors array
                        // leaves the paint's colour unchanged.
                        try {
                            ds.setColor(Color.parseColor("#" + colors[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ds.setUnderlineText(false);
                    }
                },
                linkStart,
                xieyi.indexOf("》") + "》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod a ClickableSpan receives no touches. The transparent
        // highlight set below hides the pressed-link background.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(ssb);

        // Landscape uses smaller sizes (11 sp text, 12 sp inputs) than portrait (14 sp and 16 sp).
        if (StringUtils.getOrentaionLandscape(this)) {
            // 横屏
            agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            idCardEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            idCardEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        agreementText.setHighlightColor(Color.TRANSPARENT);
        //设置edittext的hint和color
        nameEdit.setHint("请填写真实姓名");
        idCardEdit.setHint("请输入18位身份证号");
        // One colour, colors[2], is used for both the typed text and the hints. This overrides the
        // theme colour applied in findViews.
        try {
            String etcolor = colors[2];
            nameEdit.setTextColor(Color.parseColor("#" + etcolor));
            nameEdit.setHintTextColor(Color.parseColor("#" + etcolor));
            idCardEdit.setTextColor(Color.parseColor("#" + etcolor));
            idCardEdit.setHintTextColor(Color.parseColor("#" + etcolor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each image is replaced only when settings supply a non-empty URL; otherwise the layout's
        // drawable remains. One input icon serves as the background for both fields.
        if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.realname_auth_icon)) {
            ImageLoader
                    .with(this)
                    .load(XYSdk2.settings.realname_auth_icon)
                    .into(bgImage);
        }

        if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.realname_auth_confirm_icon)) {
            ImageLoader
                    .with(this)
                    .load(XYSdk2.settings.realname_auth_confirm_icon)
                    .into(confirmButton);
        }

        if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.realname_auth_input_icon)) {
            ImageLoader
                    .with(this)
                    .load(XYSdk2.settings.realname_auth_input_icon)
                    .into(nameBgImage);
            ImageLoader
                    .with(this)
                    .load(XYSdk2.settings.realname_auth_input_icon)
                    .into(idCardBgImage);
        }

        if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.realname_auth_close_icon)) {
            ImageLoader
                    .with(this)
                    .load(XYSdk2.settings.realname_auth_close_icon)
                    .into(closeButton);
        }
    }


    private void findViews() {
        // Each view id is resolved from its resource name at runtime through ResourceIdFinder.
        bgImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_bg_newrealnameActivity"));
        agreementText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_xieyi_newrealnameActivity"));
        nameEdit = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_et_name_newrealnameActivity"));
        idCardEdit = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_et_idcard_newrealnameActivity"));
        nameBgImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_namebg_newrealnameActivity"));
        idCardBgImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_idcardbg_newrealnameActivity"));
        confirmButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_confirm_newrealnameActivity"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_close_newrealnameActivity"));
        rootLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_layout_newrealname"));

        //edittext样式设置
        ViewStyler.setTextStyle(nameEdit, XYTheme.accountSize, XYTheme.enterTextColor);
        ViewStyler.setTextStyle(idCardEdit, XYTheme.accountSize, XYTheme.enterTextColor);
    }


    private void validateAndSubmit() {
        realName = nameEdit.getText().toString();
        idCardNumber = idCardEdit.getText().toString();

        // isLegalName sees only non-empty input. An empty name fails the first test and shows the
        // same toast.
        if (TextUtils.isEmpty(realName)|| !StringUtils.isLegalName(realName)){
            ToastUtils.show(this, "请输入正确的姓名", 2);
            return;
        }

        if (TextUtils.isEmpty(idCardNumber)){
            ToastUtils.show(this, "请输入正确的身份证号码", 2);
            return;
        }

        //15位码与18位码都可以通过系统
        if (idCardNumber.length() < 15|| idCardNumber.length() > 18){
            ToastUtils.show(this, "请输入正确的身份证号码", 2);
            return;
        }
        // The request is started before the keyboard is closed; the reply arrives asynchronously.
        submitRealName();
        StringUtils.closeSoftKeyboard(this);
    }


    private void submitRealName(){
        // 防快速双击
        if (isFastClick()) return;

        // A plain query string is assembled and passed with the endpoint to AESencryption, which
        // produces the request target. behavior_type is "2" for a registered user and "1"
        // otherwise.
        StringBuilder strParamsBuilder = new StringBuilder();

        strParamsBuilder.append("account=" + XYSdk2.userInfo.account);
        strParamsBuilder.append("&uid=" + XYSdk2.userInfo.id);
        strParamsBuilder.append("&token=" + XYSdk2.userInfo.token);
        strParamsBuilder.append("&name=" + realName);
        strParamsBuilder.append("&behavior_type=" + (XYSdk2.userInfo.isRegistered()? "2" : "1"));
        strParamsBuilder.append("&idNumber=" + idCardNumber);


        // The reply is parsed into XYCommonResp wrapping an EncryptedPayload, whose data and key
        // fields are decrypted on success.
        Soul.loopGet(StringUtils.AESencryption(this, strParamsBuilder, "https://www.gamesdk.example/sdkv3/profile/userVerified"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                        new TypeToken<XYCommonResp<EncryptedPayload>>() {
                        },
                        this) {

                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> commonResp = response.body();
                        // On success the decrypted JSON becomes an AntiAddictionStatus. Its
                        // status, registration behaviour, unsmz limit and login type are copied
                        // into shared state before saveRealNameInfo, because later steps read
                        // them.
                        if (response.body().isSuccess()) {

                            if (StringUtils.isOpenisclick) {
                                StringUtils.isOpenisclick = false;
                            }
                            ToastUtils.show(XYNewRealNameActivity.this, response.body().msg, 3);
                            String info = StringUtils.AESdecrypt(commonResp.result.data,commonResp.result.key);
                            LogUtils.debug("====info" + info);
                            Gson gson = new Gson();
                            antiAddictionStatus = gson.fromJson(info, AntiAddictionStatus.class);
                            XYSdk2.userInfo.status = antiAddictionStatus.status;
                            if(!TextUtils.isEmpty(antiAddictionStatus.behavior)){
                                if (TextUtils.equals("reg", antiAddictionStatus.behavior)) {
                                    XYSdk2.userInfo.isreg = "1";
                                }
                            }
                            StringUtils.unsmz_limit_login = antiAddictionStatus.unsmzLimitLogin;
                            StringUtils.antiAddictionLoginType = antiAddictionStatus.loginType;

                            saveRealNameInfo();

                            // A minor-ID verification closes the screen straight away. The status
                            // request started by saveRealNameInfo is already in flight, and its
                            // callback still runs after this finish.
                            if (StringUtils.isAminorID){
                                StringUtils.isAminorID = false;
                                XYLoginCenter.instance().deltouristsToast();
                                XYNewRealNameActivity.this.finish();
                                return;
                            }
                            XYLoginCenter.instance().deltouristsToast();
                        } else {
                            // On failure the server message is shown and the screen stays open for
                            // another attempt.
                            ToastUtils.show(XYNewRealNameActivity.this, response.body().msg, 2);
                        }
                    }
                });

    }

    private void saveRealNameInfo() {
        // The locally entered values are stored first. getUserStatus overwrites them with the
        // server's copies when the account reports as bound.
        StringUtils.realcard = idCardNumber;
        StringUtils.realname = realName;
        StringUtils.isRealName = true;
        getUserStatus();
    }

    /**
     * 获取个人信息 并验证状态
     */
    public void getUserStatus() {

        // Asks the server for the account's binding and age status, using the same
        // encrypt-then-get pattern as submitRealName.
        StringBuilder strParamsBuilder = new StringBuilder();

        strParamsBuilder.append("bd_vid=" + StringUtils.bdVid);
        strParamsBuilder.append("&design_id=" + StringUtils.desginId);
        strParamsBuilder.append("&token=" + XYSdk2.userInfo.token);
        strParamsBuilder.append("&uid=" + XYSdk2.userInfo.id);


        Soul.loopGet(StringUtils.AESencryption(this, strParamsBuilder, "https://www.gamesdk.example/sdkv3/profile/getUserStatus"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                        new TypeToken<XYCommonResp<EncryptedPayload>>() {
                        },
                        this) {

                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> commonResp = response.body();
                        if (response.body().isSuccess()) {
                            String result = StringUtils.AESdecrypt(commonResp.result.data,commonResp.result.key);
                            Gson gson = new Gson();
                            XY2AccountManagement accountManagement = gson.fromJson(result, XY2AccountManagement.class);

                            // Only isbang "1" counts as verified. The server's real name, card and
                            // age status replace the local values, and the next step is chosen by
                            // antiAddictionType.
                            if (TextUtils.equals(accountManagement.isbang, "1")) {
                                StringUtils.realcard = accountManagement.realcard;
                                StringUtils.realname = accountManagement.realname;
                                StringUtils.agestatus = accountManagement.agestatus;
                                // Type 2 broadcasts close-all with code 3 and closes this screen.
                                // It shows the anti-addiction dialog in mode 2 if the online-time
                                // limit or the pay limit is 1, otherwise finishes login with a
                                // welcome.
                                if (StringUtils.antiAddictionType == 2) {
                                    Intent intent = new Intent("activity_control");
                                    intent.putExtra(CONTROL_CLOSE_ALL, 3);
                                    sendBroadcast(intent);
                                    XYNewRealNameActivity.this.finish();
                                    if (antiAddictionStatus.onlineTimeLimit == 1 || antiAddictionStatus.payLimit == 1) {
                                        XYLoginCenter.instance().AntiAddictionDialog(StringUtils.gameActivity, antiAddictionStatus.loginType, 2, antiAddictionStatus.onlineTimeLimit, antiAddictionStatus.payLimit, antiAddictionStatus.unsmzLimitLogin);
                                    } else {
                                        showLoginWelcome();
                                    }
                                } else if (StringUtils.antiAddictionType == 1) {
                                    if (antiAddictionStatus.onlineTimeLimit == 1 || antiAddictionStatus.payLimit == 1) {
                                        XYLoginCenter.instance().AntiAddictionDialog(StringUtils.gameActivity, antiAddictionStatus.loginType, 1, antiAddictionStatus.onlineTimeLimit, antiAddictionStatus.payLimit, antiAddictionStatus.unsmzLimitLogin);
                                    }
                                    XYNewRealNameActivity.this.finish();
                                } else if (StringUtils.antiAddictionType == 3) {
                                    XYNewRealNameActivity.this.finish();
                                    AntiAddictionManager.getInstance().handleRealNameResult(antiAddictionStatus, StringUtils.payActivity);
                                } else {
                                    // Any other type: status "0" marks the account bound when
                                    // opened from account management. Otherwise the login callback
                                    // gets onVerified("0") if the user is not logged in yet.
                                    if (antiAddictionStatus.status.equals("0")) {
                                        if (StringUtils.isFromManger){
                                            StringUtils.isbang = "1";
                                            StringUtils.init();
                                        }else {
                                            StringUtils.init();
                                            if (StringUtils.loginCallBack != null && !StringUtils.isLogined) {
                                                StringUtils.loginCallBack.onVerified("0");
                                            }
                                        }
                                    }
                                    XYNewRealNameActivity.this.finish();
                                }
                                // Every bound outcome then refreshes the remaining pay count and
                                // the game's online-time information.
                                StringUtils.isRealName = true;
                                XYLoginCenter.instance().getSurPayNum(XYNewRealNameActivity.this, "");
                                XYLoginCenter.instance().getGameOnlineTimeInfo(XYNewRealNameActivity.this);
                            } else {
                                // Not bound: this reverses the true set by saveRealNameInfo.
                                StringUtils.isRealName = false;
                            }
                            // init runs after every successful reply, bound or not. A failed reply
                            // leaves the shared state untouched.
                            StringUtils.init();

                        }
                    }
                });
    }

    private void showLoginWelcome() {
        // The toast greets the user by uname when it is non-empty, otherwise by account.
        String welAccount;
        if (!TextUtils.isEmpty(XYSdk2.userInfo.uname)) {
            welAccount = XYSdk2.userInfo.uname;
        } else {
            welAccount = XYSdk2.userInfo.account;
        }
        try {
            ToastUtils.show(StringUtils.gameActivity, welAccount + "，欢迎登录！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        XYLoginCenter.instance().getPayUser(this, XYSdk2.userInfo.id, XYSdk2.userInfo.from);

        XYLoginCenter.instance();
        // Blocking further logins and marking the user as logged in happens before the close-all
        // broadcast (code 2). Other screens reacting to it therefore see the logged-in state.
        XYLoginCenter.loginAllowed = false;
        StringUtils.isLogined = true;
        Intent intent = new Intent("activity_control");
        intent.putExtra(CONTROL_CLOSE_ALL, 2);
        sendBroadcast(intent);
        if (StringUtils.isLoginShowWindow) {
            XYLoginCenter.instance().isShowWindow(StringUtils.gameActivity, "2");
        }
        XYLoginCenter.instance().loginMultiple(this, XYSdk2.userInfo);
        if (XYLoginCenter.callback != null) {
            // The Handler is bound to the calling thread's looper; the click and network callbacks
            // that call this run on the UI thread. The success callback fires 500 ms later, after
            // the closing screens have had time to go.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XYLoginCenter.callback.onLoginSuccess(XYSdk2.userInfo);
                }
            }, 500);
        }
    }


    public void showRealNameDialog() {
        //加载对话框
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // For one specific channel in landscape, the dialog window is fixed at 450 × 370 dp with a
        // transparent inner panel. Every other case uses the theme's sizes and background colour.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            dialog.getWindow().setLayout(DensityUtils.dip2px(this, 450), DensityUtils.dip2px(this, 370));
        }
        dialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        RelativeLayout rl_dialog_back = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
        RelativeLayout xyyou_lly_content_dialog = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));
        TextView xyyou_tv_content_dialog = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));
        TextView xyyou_tv_ok_dialog = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
        TextView xyyou_tv_cancel_dialog = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
        // An empty server text falls back to the built-in notice that verification is required
        // before playing.
        if (TextUtils.isEmpty(XYSdk2.settings.realname_auth_content)) {
            xyyou_tv_content_dialog.setText("应相关要求，必须完成实名认证才能进入游戏");
        } else {
            xyyou_tv_content_dialog.setText(XYSdk2.settings.realname_auth_content);
        }
        String background;
        // The background image name is left empty only for that channel in portrait.
        if (!SdkConfig.channel.contains("liuyan") || DeviceUtils.isLandscape(this)) {
            background = "xyyou2_bigdialogbackground.png";
        } else {
            background = "";
        }
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            ViewStyler.setBackgroundImage(this, rl_dialog_back, 450, 370,
                    background);
            xyyou_lly_content_dialog.setBackground(ViewStyler.createBackground(this, xyyou_lly_content_dialog, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, rl_dialog_back, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight,
                    background);
            xyyou_lly_content_dialog.setBackground(ViewStyler.createBackground(this, xyyou_lly_content_dialog, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }

        // The view called cancel is labelled "continue verification" and only dismisses the
        // dialog, leaving the verification screen open. The view called ok is labelled "close" and
        // abandons login.
        xyyou_tv_cancel_dialog.setText("继续实名");
        ViewStyler.setTextStyle(xyyou_tv_cancel_dialog, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_tv_cancel_dialog.setBackground(ViewStyler.createBackground(this, xyyou_tv_cancel_dialog, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        xyyou_tv_ok_dialog.setBackground(ViewStyler.createStrokeBackground(this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(xyyou_tv_ok_dialog, XYTheme.buttonSize, XYTheme.mainColor);

        xyyou_tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //温馨提示：
        ViewStyler.setTextStyle(xyyou_tv_content_dialog, XYTheme.loginTipSize, XYTheme.primaryColor);
        xyyou_tv_ok_dialog.setText("关闭");
        xyyou_tv_ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Abandoning login reports onCancel, then calls preLogin with isHideLogin raised
                // only for that call. Shared state is reset and the screen closed last.
                StringUtils.loginCallBack.onCancel();
                StringUtils.isHideLogin = true;
                StringUtils.isOneClickLogin = false;
                TelecomLoginHelper.getInstance().preLogin(XYNewRealNameActivity.this);
                StringUtils.isHideLogin = false;
                StringUtils.init();
                finish();
            }
        });
    }

    /**
     * 切换账号弹框
     */
    public void showSwitchAccountDialog() {
        // Asks the user to confirm switching accounts. The view labelled "confirm" logs out; the
        // one labelled "cancel" only dismisses.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            dialog.getWindow().setLayout(DensityUtils.dip2px(this, 450), DensityUtils.dip2px(this, 370));
        }
        dialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        TextView xyyou_tv_content_dialog = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));
        TextView xyyou_tv_ok_dialog = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
        TextView xyyou_tv_cancel_dialog = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
        RelativeLayout rl_dialog_back = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
        RelativeLayout xyyou_lly_content_dialog = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            dialog.getWindow().setLayout(DensityUtils.dip2px(this, 450), DensityUtils.dip2px(this, 370));
        }
        String background;
        if (!SdkConfig.channel.contains("liuyan") || DeviceUtils.isLandscape(this)) {
            background = "xyyou2_bigdialogbackground.png";
        } else {
            background = "";
        }

        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            ViewStyler.setBackgroundImage(this, rl_dialog_back, 450, 370,
                    background);
            xyyou_lly_content_dialog.setBackground(ViewStyler.createBackground(this, xyyou_lly_content_dialog, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, rl_dialog_back, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight,
                    background);
            xyyou_lly_content_dialog.setBackground(ViewStyler.createBackground(this, xyyou_lly_content_dialog, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        xyyou_tv_ok_dialog.setText("取消");
        xyyou_tv_cancel_dialog.setText("确定");
        ViewStyler.setTextStyle(xyyou_tv_cancel_dialog, XYTheme.buttonSize, XYTheme.buttonColor);
        xyyou_tv_cancel_dialog.setBackground(ViewStyler.createBackground(this, xyyou_tv_cancel_dialog, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        xyyou_tv_ok_dialog.setBackground(ViewStyler.createStrokeBackground(this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(xyyou_tv_ok_dialog, XYTheme.buttonSize, XYTheme.mainColor);
        xyyou_tv_content_dialog.setText("确定切换其他账号？");

        xyyou_tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginType 1 is set before logout so the logout sees it. Any payment activity is
                // closed too, since it belongs to the account being left.
                StringUtils.loginType = 1;
                dialog.dismiss();
                XYLoginCenter.instance().logout(XYNewRealNameActivity.this);
                finish();
                if (StringUtils.isOpenisclick) {
                    StringUtils.isOpenisclick = false;
                }
                if (StringUtils.payActivity != null) {
                    StringUtils.payActivity.finish();
                }
            }
        });
        xyyou_tv_ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, so back cannot close the
        // screen. All other keys go through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
