/*
 * Shows the account management screen with four rows: login phone, security phone, login password,
 * and an optional account cancellation row. onCreate binds each view by resource name through
 * ResourceIdFinder and styles it from XYTheme values. It then calls loadUserStatus with a loading
 * dialog and wires click handlers that open the bind phone, password and cancel screens.
 * loadUserStatus sends the user's token and uid as an encrypted GET request, decrypts a successful
 * reply into XY2AccountManagement, updates the row texts and copies phone, password and real-name
 * fields into static StringUtils fields. onResume repeats the request without a dialog, so the
 * rows catch up after the opened screens return.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

/**
 * 账号管理界面
 */
public class XYAccountManagementActivity extends BaseControlActivity {

    //布局相关
    //上下文对象
    private Context activityContext;
    //-------------背景透明布局-------
    //布局背景透明
    private RelativeLayout agreementBg;
    //-------------背景布局------------
    //布局背景
    private LinearLayout accountManagementBg;
    //关闭按钮
    private ImageView closeButton;
    //返回按钮
    private ImageView backButton;
    //title标题的大小以及颜色、
    private TextView titleView;

    //------用户状态-----
    //登录手机的布局
    private LinearLayout loginPhoneLayout;
    //登录手机文本
    private TextView loginPhoneTitle;
    //登录手机内容
    private TextView loginPhonePrompt;
    //登录手机点击按钮布局
    private LinearLayout loginPhoneClickLayout;
    //登录手机点击按钮
    private TextView loginPhoneAction;
    //登录手机绑定分割线
    private View loginPhoneDivider;

    //密保手机布局
    private LinearLayout encryptedPhoneLayout;
    //密保手机文本
    private TextView encryptedPhoneTitle;
    //密保手机内容
    private TextView encryptedPhonePrompt;
    //密保手机点击按钮布局
    private LinearLayout encryptedPhoneClickLayout;
    //密保手机点击按钮
    private TextView encryptedPhoneAction;
    //密保手机绑定分割线
    private View encryptedPhoneDivider;

    //登录密码
    //登录密码布局
    private LinearLayout loginPasswordLayout;
    //登录密码文本
    private TextView loginPasswordTitle;
    //登录密码内容
    private TextView loginPasswordPrompt;
    //登录密码点击按钮布局
    private LinearLayout loginPasswordClickLayout;
    //登录密码点击按钮
    private TextView loginPasswordAction;
    //登录密码分割线
    private View loginPasswordDivider;

    //注销账户
    //注销账户布局
    private LinearLayout logoutAccountLayout;
    //注销账户文本
    private TextView logoutAccountTitle;
    //注销账户内容
    private TextView logoutAccountPrompt;
    //注销账户点击按钮布局
    private LinearLayout logoutAccountClickLayout;
    //注销账户点击按钮
    private TextView logoutAccountAction;
    //注销账号分割线
    private View logoutAccountDivider;

    //--------------------登录密码分割线2---------------------
    private View loginPasswordDividerTwo;

    /**
     * Every view reference is looked up by its resource name at runtime, so a renamed or missing
     * id in the layout shows up as a null field and then fails at the first call on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //优化用户体验，去除底部状态栏，设置沉浸式体验
        activityContext = this;
        // Hides the navigation bar; with IMMERSIVE_STICKY a swipe reveals it only briefly before
        // it hides again, so the dialog-like screen keeps the full height.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        //找到布局文件
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_activity_account_management"));

        //------------布局背景透明
        agreementBg = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_view_bg_user_agreement"));
        //-----------布局背景
        accountManagementBg = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_account_management_bg"));
        //--------------关闭按钮
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        //--------------返回按钮
        backButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));
        //title标题的大小以及颜色、
        titleView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));

        //------用户状态-----
        //登录手机的布局
        loginPhoneLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_loginphone"));
        //登录手机文本
        loginPhoneTitle = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_loginphone_titl"));
        //登录手机内容
        loginPhonePrompt = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_loginphone_prompt"));
        //登录手机点击按钮布局
        loginPhoneClickLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_loginphone_click"));
        //登录手机点击按钮
        loginPhoneAction = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_loginphone_click"));
        //登录手机绑定分割线
        loginPhoneDivider = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_view_loginphone"));

        //密保手机布局
        encryptedPhoneLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_encryptedphone"));
        //密保手机文本
        encryptedPhoneTitle = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_encryptedphone_titl"));
        //密保手机内容
        encryptedPhonePrompt = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_encryptedphone_prompt"));
        //密保手机点击按钮布局
        encryptedPhoneClickLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_encryptedphone_click"));
        //密保手机点击按钮
        encryptedPhoneAction = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_encryptedphone_click"));
        //密保手机绑定分割线
        encryptedPhoneDivider = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_view_encryptedphone"));

        //登录密码
        //登录密码布局
        loginPasswordLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_loginpassword"));
        //登录密码文本
        loginPasswordTitle = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_loginpassword_titl"));
        //登录密码内容
        loginPasswordPrompt = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_loginpassword_prompt"));
        //登录密码点击按钮布局
        loginPasswordClickLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_loginpassword_click"));
        //登录密码点击按钮
        loginPasswordAction = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_loginpassword_click"));
        //登录密码分割线
        loginPasswordDivider = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_view_loginpassword"));

        //注销账户
        //注销账户布局
        logoutAccountLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_logoutaccount"));
        //注销账户文本
        logoutAccountTitle = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_logoutaccount_titl"));
        //注销账户内容
        logoutAccountPrompt = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_logoutaccount_prompt"));
        //注销账户点击按钮布局
        logoutAccountClickLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_logoutaccount_click"));
        //注销账户点击按钮
        logoutAccountAction = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_logoutaccount_click"));
        //登录密码分割线2
        loginPasswordDividerTwo = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_view_loginpassword"));
        //注销账号分割线
        logoutAccountDivider = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_view_logoutaccountone"));


        //------------布局圆角
        loginPhoneClickLayout.setBackground(ViewStyler.createBackground(activityContext, loginPhoneClickLayout, 92, 25, 1, XYTheme.mainColor,
                XYTheme.transparent, 5.0F, 5.0F, 5.0F, 5.0F));
        // All four click layouts get the same styling arguments (92 by 25, stroke 1 in the main
        // color, transparent fill, 5.0 on each corner), so the four buttons look identical
        // whichever row they belong to.
        encryptedPhoneClickLayout.setBackground(ViewStyler.createBackground(activityContext, loginPhoneClickLayout, 92, 25, 1, XYTheme.mainColor,
                XYTheme.transparent, 5.0F, 5.0F, 5.0F, 5.0F));
        loginPasswordClickLayout.setBackground(ViewStyler.createBackground(activityContext, loginPhoneClickLayout, 92, 25, 1, XYTheme.mainColor,
                XYTheme.transparent, 5.0F, 5.0F, 5.0F, 5.0F));
        logoutAccountClickLayout.setBackground(ViewStyler.createBackground(activityContext, loginPhoneClickLayout, 92, 25, 1, XYTheme.mainColor,
                XYTheme.transparent, 5.0F, 5.0F, 5.0F, 5.0F));

        //------------布局背景
        String imgName = "";
        // imgName stays empty only for a channel containing "liuyan" on a phone; for example
        // "liuyan" on a tablet, or any other channel on any device, uses the big dialog background
        // image.
        if (!SdkConfig.channel.contains("liuyan") || DeviceUtils.isTablet(this)) {
            imgName = "xyyou2_bigdialogbackground.png";
        }

        // On a "liuyan" tablet the background image gets a fixed 450 by 370 size and the inner
        // layout is transparent so the image shows through; everywhere else the theme's size and
        // background color are used.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            ViewStyler.setBackgroundImage(this, agreementBg, 450, 370, imgName);
            accountManagementBg.setBackground(ViewStyler.createBackground(this, accountManagementBg,
                    XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, agreementBg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, imgName);
            accountManagementBg.setBackground(ViewStyler.createBackground(this, accountManagementBg,
                    XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }

        //------------返回按钮以及关闭按钮
        //显示返回按钮，隐藏关闭按钮
        backButton.setVisibility(View.VISIBLE);
        // With the close button gone, the back button is the only control on screen that leaves;
        // no close listener is set in this class.
        closeButton.setVisibility(View.GONE);
        //标题
        titleView.setText("账号管理");

        //------------设置返回按钮以及关闭按钮的图片
        backButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_gray_back.png"));
        closeButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));

        //------------标题栏的大小以及颜色
        ViewStyler.setTextStyle(titleView, XYTheme.loginTipSize, XYTheme.primaryColor);
        //登录手机标题
        ViewStyler.setTextStyle(loginPhoneTitle, XYTheme.buttonSize, XYTheme.primaryColor);
        //密保手机标题
        ViewStyler.setTextStyle(encryptedPhoneTitle, XYTheme.buttonSize, XYTheme.primaryColor);
        //登录密码标题
        ViewStyler.setTextStyle(loginPasswordTitle, XYTheme.buttonSize, XYTheme.primaryColor);
        //注销按钮标题
        ViewStyler.setTextStyle(logoutAccountTitle, XYTheme.buttonSize, XYTheme.primaryColor);
        //登录手机提示文字
        ViewStyler.setTextStyle(loginPhonePrompt, XYTheme.giftSize, XYTheme.supportColor);
        //密保手机提示文字
        ViewStyler.setTextStyle(encryptedPhonePrompt, XYTheme.giftSize, XYTheme.supportColor);
        //登录密码提示文字
        ViewStyler.setTextStyle(loginPasswordPrompt, XYTheme.giftSize, XYTheme.supportColor);
        //注销账号提示文字
        ViewStyler.setTextStyle(logoutAccountPrompt, XYTheme.giftSize, XYTheme.supportColor);
        //登录手机点击按钮
        ViewStyler.setTextStyle(loginPhoneAction, XYTheme.buttonSize, XYTheme.mainColor);
        //密保手机点击按钮
        ViewStyler.setTextStyle(encryptedPhoneAction, XYTheme.buttonSize, XYTheme.mainColor);
        //登录密码点击按钮
        ViewStyler.setTextStyle(loginPasswordAction, XYTheme.buttonSize, XYTheme.mainColor);
        //注销按钮点击按钮
        ViewStyler.setTextStyle(logoutAccountAction, XYTheme.buttonSize, XYTheme.mainColor);

        //---------------设置分割线的颜色
        ViewStyler.setDividerStyle(loginPhoneDivider, 0, XYTheme.theDividerColor);
        // logoutAccountDivider is looked up but not styled here, so it keeps the look its layout
        // defines.
        ViewStyler.setDividerStyle(encryptedPhoneDivider, 0, XYTheme.theDividerColor);
        ViewStyler.setDividerStyle(loginPasswordDivider, 0, XYTheme.theDividerColor);
        ViewStyler.setDividerStyle(loginPasswordDividerTwo, 0, XYTheme.theDividerColor);

        //获取数据
        loadUserStatus(true);

        //用户是否注销按钮显示
        if(StringUtils.isAccountCancel){
            // The cancel row is only made visible when StringUtils.isAccountCancel is true;
            // otherwise it keeps the visibility given in the layout.
            logoutAccountLayout.setVisibility(View.VISIBLE);
        }

        //监听方法
        //---------------返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing simply returns to whichever screen started this one; no result is sent
                // back.
                finish();
            }
        });

        //点击登录手机去绑定
        loginPhoneClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login phone row listens on its whole click layout and sends code "2", while
                // the security phone row below sends "3" to the same bind activity, so that extra
                // is what tells the two flows apart.
                startActivity(new Intent(activityContext, XYIsBindPhoneActivity.class).putExtra("code", "2"));
            }
        });

        //密保手机去绑定
        encryptedPhoneAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is on the action text view rather than its surrounding click
                // layout, so only a tap on the text itself opens the bind screen.
                startActivity(new Intent(activityContext, XYIsBindPhoneActivity.class).putExtra("code", "3"));
            }
        });

        //设置或修改登录密码
        loginPasswordAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the isetpass value stored by the most recent successful loadUserStatus;
                // if no reply has arrived yet, it is whatever StringUtils.isetpass held before.
                startActivity(new Intent(activityContext, XYSetthePasswordActivity.class).putExtra("isetpass", StringUtils.isetpass));
            }
        });

        //注销按钮
        logoutAccountClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the cancel screen needs no extras; when the user comes back, onResume
                // reloads the status.
                startActivity(new Intent(activityContext, XYAccountCancelActivity.class));
            }
        });

    }

    //获取用户绑定信息状态
    private void loadUserStatus(Boolean show) {
        // Without a logged-in user nothing is requested and no dialog is shown, so the rows keep
        // the text from the layout.
        if (XYSdk2.userInfo == null) {
            return;
        }
        if (show) {
            // Only the call from onCreate passes true; the onResume refresh runs silently, and
            // onSuccess checks the same flag before dismissing.
            showLoadingDialog();
        }
        String desginId = "";
        String bdVid = "";
        StringBuilder content = new StringBuilder();
        bdVid = "bd_vid=" + StringUtils.bdVid;
        desginId = "design_id=" + StringUtils.desginId;
        //拼接数据
        content.append(bdVid);
        // The query is built in a fixed order, for example "bd_vid=a&design_id=b&token=t&uid=7",
        // with the values appended as they are before StringUtils.AESencryption turns the text
        // into the request URL.
        content.append("&").append(desginId);
        content.append("&").append("token=" + XYSdk2.userInfo.token);
        content.append("&").append("uid=" + XYSdk2.userInfo.id);
        //加密参数并生成请求地址
        String URL = StringUtils.AESencryption(activityContext, content, "https://api.example/sdkv3/profile/getUserStatus");
        //发送数据
        Soul.loopGet(URL).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, activityContext) {
            // The success callback runs when a response is parsed; the parameter show is captured
            // from the enclosing call and decides whether a dialog must be closed.
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                try {
                    if (show) {
                        // Dismissing comes first inside the try, so the dialog closes even when
                        // decryption or parsing below throws.
                        XYAccountManagementActivity.this.dismissLoading();
                    }

                    XYCommonResp<EncryptedPayload> body = response.body();
                    // When the server reports failure, no row and no StringUtils field is touched
                    // and no message is shown; the screen keeps its previous state.
                    if (response.body().isSuccess()) {
                        // The payload carries both the encrypted data and its key; the decrypted
                        // text is JSON that Gson maps onto XY2AccountManagement by field name.
                        String result_login = StringUtils.AESdecrypt(body.result.data, body.result.key);
                        Gson gson = new Gson();
                        XY2AccountManagement xyUserInformation = gson.fromJson(result_login,
                                XY2AccountManagement.class);
                        //获取实名认证相关信息
                        StringUtils.realcard = xyUserInformation.realcard;
                        // The real-name and security fields are stored on every successful reply,
                        // whatever the binding state of the phones.
                        StringUtils.realname = xyUserInformation.realname;
                        StringUtils.pwdPhone = xyUserInformation.pwdPhone;
                        //判断用户登录手机绑定
                        if (!TextUtils.equals(xyUserInformation.loginMobile, "") && !TextUtils.equals(xyUserInformation.loginMobile, null)) {
                            //手机绑定显示@手机号
                            loginPhonePrompt.setTextSize(15.0f);
                            // A phone counts as bound only when it is neither null nor empty;
                            // TextUtils.equals with null is true only for a null value. The 15.0f
                            // size is set only on this branch, so the unbound prompt keeps the
                            // layout's size.
                            loginPhonePrompt.setText(StringUtils.maskPhone(xyUserInformation.loginMobile));
                            //用户换绑手机
                            loginPhoneAction.setText("换绑手机");
                            //设置全局的手机号
                            StringUtils.loginPhone = xyUserInformation.loginMobile;
                            // islogin is copied only when a phone is bound; if neither phone is
                            // bound, StringUtils.islogin keeps its earlier value.
                            StringUtils.islogin = xyUserInformation.islogin;
                        } else {
                            //手机未绑定显示去绑定手机的文案
                            loginPhonePrompt.setText("立即绑定登录手机，享受手机快\n捷登录");
                            //用户绑定手机
                            loginPhoneAction.setText("立即绑定");
                            //手机号设置为空
                            StringUtils.loginPhone = "";
                        }

                        //判断用户密保手机绑定
                        if (!TextUtils.equals(xyUserInformation.bindPhone, "") && !TextUtils.equals(xyUserInformation.bindPhone, null)) {
                            //密保手机绑定显示@手机号
                            encryptedPhonePrompt.setTextSize(15.0f);
                            // Like the login phone, the security phone is shown masked and its
                            // full number is kept in StringUtils.bindPhone for other screens.
                            encryptedPhonePrompt.setText(StringUtils.maskPhone(xyUserInformation.bindPhone));
                            //用户换绑手机
                            encryptedPhoneAction.setText("换绑手机");
                            //设置全局的手机号
                            StringUtils.bindPhone = xyUserInformation.bindPhone;
                            // Both bound branches copy the same islogin value from the same
                            // response, so the second assignment changes nothing when both phones
                            // are bound.
                            StringUtils.islogin = xyUserInformation.islogin;
                        } else {
                            //密保手机绑定显示去绑定的文案
                            encryptedPhonePrompt.setText("立即绑定密保手机，以便找回登\n录密码或身份验证");
                            //用户绑定手机
                            encryptedPhoneAction.setText("立即绑定");
                            //手机号设置为空
                            StringUtils.bindPhone = "";
                        }

                        //判断用户是否设置登录密码
                        if (TextUtils.equals(xyUserInformation.isetpass, "1")) {
                            //密码显示已设置
                            loginPasswordPrompt.setText("已设置");
                            //设置密码显示为修改密码
                            loginPasswordAction.setText("修改密码");
                            //获取点击密码
                            StringUtils.isetpass = xyUserInformation.isetpass;
                        } else {
                            //设置密码为去设置
                            loginPasswordPrompt.setText("尚未设置登录密码");
                            // Any isetpass other than exactly "1", including null, is shown as not
                            // set; the raw value is still stored so the password screen receives
                            // it on click.
                            loginPasswordAction.setText("设置密码");
                            //获取点击密码
                            StringUtils.isetpass = xyUserInformation.isetpass;
                        }
                    }
                } catch (Exception ex) {
                    // Decryption, JSON and view errors are only printed; the rows stay as they
                    // were before this reply.
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // On first start onResume follows onCreate, so two requests go out at launch, the second
        // without a dialog; later calls refresh the rows after a bind, password or cancel screen
        // closes.
        super.onResume();
        try {
            loadUserStatus(false);
        } catch (Exception ex) {
            // Errors raised while building or sending the request are logged here instead of
            // ending the activity.
            ex.printStackTrace();
        }

    }
}
