/*
 * Asks for a six-digit dynamic code to finish a secure login for the account already held in
 * XYSdk2.userInfo. The get-code button launches a separate token app if installed, or offers its
 * download. A full code, entered by the OK button or by the code view's finish listener, goes to
 * submitSecureLogin. That method sends an encrypted request and writes the new token and status
 * back into userInfo. It then closes the screen and either starts another verification or reports
 * success through StringUtils.loginCallBack, the same callback the back button uses to report a
 * cancel.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.AccessTokenResp;
import com.xy.common.xysdk.ApkDownloader;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.callback.CodeConfirmCallback;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AppInstallHelper;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

public class XYDynamicPaswActivity extends BaseControlActivity {

    private LinearLayout dialogLayout;
    private RelativeLayout bgLayout;
    private TextView titleText, promptText, accountText;
    private XY_CodeView codeView;
    private Button okButton;
    private Button getCodeButton;
    /**
     * Holds the code read from codeView at the moment of the last submission.
     */
    private String code;
    private ImageView backButton,closeButton;
    private Context context;
    /**
     * Created on the first granted permission result and reused after that, so a repeat grant
     * restarts the same downloader.
     */
    private ApkDownloader apkDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "layout", "activity_dynamic_pasw"));
        context = this;
        // dialogLayout,promptText,codeView,titleText,accountText,getCodeButton,okButton
        dialogLayout = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_xydynamic_bg"));
        bgLayout = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_xydynamic_bg"));
        promptText = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "tv_prompt"));
        codeView = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xyyou_verification_codeview"));
        titleText = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        accountText = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "tv_account"));
        getCodeButton = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xyyou_bt_get_pasw"));
        okButton = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "bt_ok"));
        backButton = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));
        closeButton = findViewById(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        // initDatas styles and binds every view found above, so it must come after all the
        // lookups.
        initDatas();
    }

    @Override
    public void initDatas() {
        // 设置布局颜色
        String bgImgPath;
        // The "liuyan" channel in portrait gets an empty image path; all other cases use the large
        // dialog image.
        if(SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)){
            bgImgPath = "";
        }else{
            bgImgPath = "xyyou2_bigdialogbackground.png";
        }
        if(SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)){
            ViewStyler.setBackgroundImage(this, dialogLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
            ViewStyler.setBackgroundImage(this, dialogLayout, 450, 370, bgImgPath);
            bgLayout.setBackground(ViewStyler.createBackground(this, bgLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        }else{
            ViewStyler.setBackgroundImage(this, dialogLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgImgPath);
            bgLayout.setBackground(ViewStyler.createBackground(this,bgLayout, XYTheme.UIWidth,XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        // The get-code button gets a 60×20 outline in the main color with a transparent fill and
        // corner value 2.
        getCodeButton.setBackground(ViewStyler.createBackground(this,getCodeButton, 60, 20, 1, XYTheme.mainColor, XYTheme.transparent, 2, 2, 2, 2));
        ViewStyler.setTextStyle(getCodeButton, XYTheme.buttonSize, XYTheme.mainColor);
        titleText.setText(getString(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "string", "xyyou_dynamic_code")));
        backButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_gray_back.png"));
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        ViewStyler.setTextStyle(titleText, XYTheme.loginTipSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(promptText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(accountText, XYTheme.buttonSize, XYTheme.primaryColor);
        // The image button is used only when that asset loads; otherwise a plain rounded
        // background in the main color is drawn.
        if (SdkConfig.loadDrawable(this, "xyyou2_clickbutton.png") != null) {
            ViewStyler.setBackgroundImage(this, okButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
        } else {
            okButton.setBackground(ViewStyler.createBackground(this, okButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        }
        ViewStyler.setTextStyle(okButton, XYTheme.buttonSize, XYTheme.buttonColor);

        // With no user info the account line keeps its layout text.
        if (XYSdk2.userInfo != null) {
            accountText.setText("当前帐号：" + XYSdk2.userInfo.account);
        }
        setListeners();
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is reported through the shared callback before closing, so loginCallBack
                // must already be set by whoever opened this screen.
                StringUtils.loginCallBack.onCancel();
                XYDynamicPaswActivity.this.finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 预留是否符合条件
                if (codeView.getCodeText().length() == 6) {
                    submitSecureLogin();
                } else {
                    ToastUtils.show(XYDynamicPaswActivity.this, "短信验证码错误", 2);
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取code码拉起APP
                openMobileToken();

            }
        });

        codeView.setOnCodeFinishListener(new XY_CodeView.CodeFinishListener() {
            @Override
            public void onCodeFinish(String enteredCode) {
                // The finish listener accepts six or more characters. Both paths read the code
                // from the view again inside submitSecureLogin.
                if (!TextUtils.isEmpty(enteredCode) && enteredCode.length() >= 6) {
                    submitSecureLogin();
                } else {
                    ToastUtils.show(XYDynamicPaswActivity.this, "短信验证码错误", 2);
                }
            }
        });
    }

    public void openMobileToken() {
        final String packageName = "com.xy.mobiletoken";

        // If the token app is installed it is launched and the click is reported with the user id.
        // Otherwise the download offer is left to XYLoginCenter.
        if(AppInstallHelper.getInstance().isAppInstalled(context, packageName)){
            AppInstallHelper.getInstance().launchApp(this, packageName);
            StringUtils.openisclick(context, "1", XYSdk2.userInfo.id, "CodeClick", "1");
        } else {
            XYLoginCenter.instance().offerTokenAppDownload(this);
        }
    }

    public void submitSecureLogin() {
        code = codeView.getCodeText();
        // The session token is sent in the password field together with the code and the verifyId
        // from the previous step.
        StringBuilder content = new StringBuilder().append("account=" + XYSdk2.userInfo.account)
                .append("&uid=" + XYSdk2.userInfo.id)
                .append("&password=" + XYSdk2.userInfo.token)
                .append("&code=" + code)
                .append("&bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&verifyId=" + XYSdk2.userInfo.verifyId);
        // The query and endpoint are encrypted into one request string, the same way the
        // auto-login requests are built.
        String data = StringUtils.AESencryption(XYDynamicPaswActivity.this, content, "https://www.gamesdk.example/sdkv3/account/secureLogin");
        Soul.loopGet(data).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                XYCommonResp<EncryptedPayload> data = response.body();
                if (response.body().isSuccess()) {
                    // The payload decrypts to JSON holding a new access token, a status and, when
                    // needed, a verifyId.
                    String json = StringUtils.AESdecrypt(data.result.data, data.result.key);
                    final AccessTokenResp accessTokenResp = new Gson().fromJson(json, AccessTokenResp.class);
                    // The shared user info is updated before branching, so later screens see the
                    // new token and status.
                    XYSdk2.userInfo.token = accessTokenResp.accessToken;
                    XYSdk2.userInfo.status = accessTokenResp.status;
                    // The screen closes on any successful response; the branches below only decide
                    // what follows.
                    finish();
                    if(!accessTokenResp.status.equals("0")){
                        XYSdk2.userInfo.verifyId= accessTokenResp.verifyId;
                        // A status other than "0" means another verification is required, and the
                        // new verifyId is stored for it.
                        showCode(Integer.parseInt(accessTokenResp.status), 0, accessTokenResp.verifyId, new CodeConfirmCallback() {

                            @Override
                            public void onConfirm(String result) {

                            }
                        });
                    }else{
                        // Status "0" finishes the flow: the server message is shown and the status
                        // is reported through onVerified.
                        ToastUtils.show(context, response.body().msg, 3);
                        finish();
                        StringUtils.loginCallBack.onVerified(accessTokenResp.status);

                    }
                } else {
                    // On rejection only the message is shown and the screen stays open, so the
                    // user can try again.
                    ToastUtils.show(context, response.body().msg, 2);
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result rechecks the read permissions. When they are granted, the package
        // at StringUtils.downloadUrl is downloaded and checked against StringUtils.fileMd5.
        if (!StringUtils.lacksPermissions(XYDynamicPaswActivity.this, StringUtils.permissionsREAD)) {
            if (apkDownloader == null) {
                apkDownloader = new ApkDownloader(XYDynamicPaswActivity.this, StringUtils.downloadUrl, "Acme游戏会员", "", StringUtils.fileMd5);
            }
            apkDownloader.start();
        } else {
            ToastUtils.show(context, "授权失败", 2);
        }
    }

    @Override
    protected void hideSoftKeyboard(IBinder binder) {
        super.hideSoftKeyboard(binder);
        // Every child of codeView is cast to EditText, so the code view must contain only EditText
        // digit boxes.
        int childCount = codeView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText editText = (EditText) codeView.getChildAt(i);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
