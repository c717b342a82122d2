/*
 * Runs a login dialog inside one activity that moves between several pages: SMS phone login,
 * account and password login, one-tap registration of a generated account, a registered-account
 * page, phone binding, and risk-control SMS checks. Every page change goes through switchPage. It
 * pushes the old page onto pageStack, then updateTopBar, updateContent and updateBottomBar show
 * the matching views and give actionButton a new click listener for that page. Submit actions go
 * through checkRiskThenLogin, which may first run a captcha or SMS risk step and then calls
 * loginByType to send the register, login or mobile-login request. Replies are AES-decrypted with
 * StringUtils, parsed by Gson into the shared XYSdk2.userInfo, and finished through
 * XYLoginCenter.handleLoginSuccess.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.common.xysdk.ImageLoader;
import com.xy.common.xysdk.RiskControlManager;
import com.xy.common.xysdk.RiskControlResp;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.callback.CodeConfirmCallback;
import com.xy.common.xysdk.callback.SlidingCallback;
import com.xy.common.xysdk.callback.VerifyCallback;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.PermissionRequester;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.ScreenshotUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.widget.InputLengthFilter;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Views are looked up by resource name through ResourceIdFinder rather than by generated ids, so
 * every view field below stays null until findViews runs in onCreate.
 */
public class XYLoginThemeActivity extends BaseControlActivity {
    private LinearLayout oneClickLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout mainLayout;
    private RelativeLayout topLayout;
    private RelativeLayout middleLayout;
    private ImageView backButton;
    private CheckBox registerCheckBox;
    private CheckBox phoneCheckBox;
    private ImageView closeButton;
    private ImageView logoImage;
    private View bgView;
    private TextView bindPhoneText;
    private TextView titleText;
    private TextView orCodeText;
    private TextView actionButton;
    private ImageView accountClearButton;
    private ImageView passwordClearButton;
    private ImageView refreshButton;
    private ImageView eyeButton;
    private EditText phoneEdit;
    private EditText accountEdit;
    private EditText passwordEdit;
    private LinearLayout accountLayout;
    private RelativeLayout phoneInputLayout;
    private RelativeLayout phoneBottomLayout;
    private RelativeLayout accountBottomLayout;
    private RelativeLayout codeLayout;
    private XY_CodeView codeView;
    private LinearLayout successLayout;
    private LinearLayout accountBtnLayout;
    private LinearLayout registerAgreementLayout;
    private LinearLayout phoneAgreementLayout;
    private TextView bindTipSubText;

    private LinearLayout safeLevelLinear;
    private TextView safeLevelText;
    private TextView showPwText;
    private TextView lowLevelText, middleLevelText, highLevelText;
    private RelativeLayout safeLevelRelative;

    private TextView phoneText;
    private TextView resendCodeText;
    private TextView sendCodeText;
    private TextView bindSuccText;
    private TextView loggingInText;
    private TextView switchAccountText;

    private TextView registerAgreementText;
    private TextView phoneAgreementText;


    private TextView accountTabText;
    private TextView pwTabText;
    private TextView forgetPwText;
    private TextView registerText;
    private TextView bindTipText;
    private TextView ageNoticeText;
    private TextView accountLoginText;
    private TextView mianmiText;

    private ImageView phoneIcon;
    private ImageView accountIcon;
    private ImageView passwordIcon;

    private View dividerView;
    private RelativeLayout accountInputLayout;
    private RelativeLayout passwordInputLayout;

    /**
     * Page ids used by currentPage, pageStack and the switch statements in the three update
     * methods. The starting currentPage of 0 matches none of them, so 0 only ever sits at the
     * bottom of pageStack.
     */
    private final int pagePhoneInput = 1;//手机登陆界面
    private final int pageAccountLogin = 2;//账号登陆界面
    private final int pageRegisterLogin = 3;//注册登陆界面
    private final int pageCodeVerify = 4;//验证码界面
    private final int pageLoggedIn = 5;//已登录界面
    private final int pageSuccess = 6;//登陆成功界面
    private final int pageBindPhone = 7;//绑定手机界面
    private final int pageBindCode = 8;//绑定验证码界面
    private final int pageBindConfirm = 9;//确认绑定界面
    private final int pageRiskCode = 10;//风控短信验证界面

    /**
     * Page now shown. It starts at 0, so the first switchPage call always passes the same-page
     * check and pushes 0.
     */
    private int currentPage = 0;
    /**
     * Earlier pages, newest at index 0. Forward moves insert here; goBack switches to index 0
     * without pushing and then removes it. Example: launching with extra code 2 leaves [1, 0]
     * while the account page shows, so back goes to the phone page and leaves [0], where the next
     * back exits.
     */
    private ArrayList<Integer> pageStack = new ArrayList<>();
    /**
     * Set when the bind-phone page's bottom bar is built, and cleared the next time the
     * registered-account page's bottom bar is built. This way, returning from binding does not
     * take the account screenshot a second time.
     */
    private boolean bindPending = false;
    /**
     * Set by the risk callback before any risk page opens. The next build of the account or
     * register page then keeps the typed account and password instead of clearing or regenerating
     * them, and resets this flag to false.
     */
    private boolean restoreFromRisk = false;
    /**
     * Read from the isFromForgetPW extra. When true, a passed risk SMS check ends the activity
     * with result 22001 instead of replaying the pending login.
     */
    private boolean fromForgetPw = false;
    /**
     * Requested together under request code 4102 by the orCodeText handler.
     * onRequestPermissionsResult decides only from the first grant result, which is the CAMERA
     * entry.
     */
    private String[] storagePermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. findViews fills the view fields, applyTheme reads the launch extras,
        // styles the views and opens the first page, and bindListeners attaches the shared
        // handlers; applyTheme writes into the edit texts, so it must follow findViews.
        super.onCreate(savedInstanceState);
        int layoutId = ResourceIdFinder.getIdentifier(this, "layout", "activity_xylogin_theme");
        setContentView(layoutId);
        findViews();
        applyTheme();
        bindListeners();
        StringUtils.openisclick(this, "0", "", "Open", "1");
    }

    /**
     * Attaches the listeners that do not change with the page. actionButton is left out here
     * because updateBottomBar replaces its listener on every page change.
     */
    private void bindListeners() {
        phoneAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere in the agreement row flips the checkbox. Its checked-change
                // listener then restyles actionButton.
                phoneCheckBox.toggle();
            }
        });

        registerAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerCheckBox.toggle();
            }
        });

        registerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // updateLoginButton dims the button only on the register and phone pages, only
                // when an agreement is required, and only when the box is unticked.
                updateLoginButton(b);
            }
        });

        phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                updateLoginButton(b);
            }
        });

        codeView.setOnCodeFinishListener(new XY_CodeView.CodeFinishListener() {
            @Override
            public void onCodeFinish(String str) {
                // Filling the last code cell submits at once by clicking actionButton. That runs
                // whatever listener updateBottomBar set for the current page, such as SMS login,
                // bind code or risk code.
                actionButton.performClick();
            }
        });
        accountBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward to the account page, so back returns to the page shown before.
                checkUserStatus(pageAccountLogin);
            }
        });
        oneClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtils.openisclick(XYLoginThemeActivity.this, "1", "", "OneclickLogin", "1");
                XYLoginCenter.instance().openOneClickLogin(XYLoginThemeActivity.this, true);
            }
        });
        forgetPwText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtils.openisclick(XYLoginThemeActivity.this, "1", "", "ForgetPsd", "1");
                startActivity(new Intent(XYLoginThemeActivity.this, XYForgetPWActivity.class));
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUserStatus(pageRegisterLogin);
            }
        });
        accountClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountEdit.setText("");
            }
        });
        passwordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEdit.setText("");
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches a new generated account for the register fields. Unlike the fetch in
                // updateContent, it sends an empty parameter string, and on failure it keeps the
                // current fields and only shows the server message.
                showLoadingDialog();

                StringBuilder params = new StringBuilder();
                Soul.loopGet(StringUtils.AESencryption(XYLoginThemeActivity.this, params, "https://www.sdk-login.example/sdkv3/account/getRegAccount"))
                        .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                        }, XYLoginThemeActivity.this) {
                            @Override
                            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                                dismissLoading();
                                StringUtils.openisclick(XYLoginThemeActivity.this, "1", "", "AccountRefresh", "1");
                                XYCommonResp<EncryptedPayload> body = response.body();
                                if (response.body().isSuccess()) {
                                    String decrypt = StringUtils.AESdecrypt(body.result.data, body.result.key);
                                    XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);
                                    // A status other than "0" asks for an extra check first, and
                                    // the generated account is filled in only after showCode
                                    // confirms. A null or non-numeric status makes
                                    // Integer.parseInt throw.
                                    if (!TextUtils.equals(xy2BindPhone.status, "0")) {
                                        showCode(Integer.parseInt(xy2BindPhone.status), 0, xy2BindPhone.verifyId, new CodeConfirmCallback() {
                                            @Override
                                            public void onConfirm(String str) {
                                                ToastUtils.show(XYLoginThemeActivity.this, "已随机生成试玩账号，可手动修改。");
                                                accountEdit.setText(xy2BindPhone.account);
                                                passwordEdit.setText(xy2BindPhone.password);
                                            }
                                        });
                                    } else {
                                        ToastUtils.show(XYLoginThemeActivity.this, "已随机生成试玩账号，可手动修改。");
                                        accountEdit.setText(xy2BindPhone.account);
                                        passwordEdit.setText(xy2BindPhone.password);
                                    }
                                } else {
                                    ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                                }
                            }
                        });
            }
        });
        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the current visibility as a Boolean, with true meaning shown.
                // applyTheme and updateContent set it before any click, because a null tag would
                // fail the unboxing here.
                if (!(Boolean) eyeButton.getTag()) {
                    eyeButton.setImageBitmap(SdkConfig.loadBitmap(XYLoginThemeActivity.this, "xyyou2_eyesopen.png"));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeButton.setTag(true);
                } else {
                    eyeButton.setImageBitmap(SdkConfig.loadBitmap(XYLoginThemeActivity.this, "xyyou2_eyesclosed.png"));
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeButton.setTag(false);
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back and close buttons both call goBack, so close on the bind pages pops one
                // page instead of leaving the activity directly.
                goBack();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the auto-start countdown so gameStartTimer.onFinish cannot finish the
                // login while the user is on the bind pages.
                gameStartTimer.cancel();
                StringUtils.openisclick(XYLoginThemeActivity.this, "1", XYSdk2.userInfo.id, "QuickBindPhone", "1");
                checkUserStatus(pageBindPhone);
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space as it is typed or pasted by splitting on " " and joining the
                // pieces, so "ab c d" becomes "abcd". The setText call runs this watcher again,
                // but the new text has no spaces, so it stops there. The cursor returns to start,
                // where the change began.
                if (s.toString().contains(" ")) {
                    String[] strings = s.toString().split(" ");
                    String newstring = "";
                    for (int i = 0; i < strings.length; i++) {
                        newstring += strings[i];
                    }
                    accountEdit.setText(newstring);
                    accountEdit.setSelection(start);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button shows only while the field holds text.
                if (s.length() > 0) {
                    accountClearButton.setVisibility(View.VISIBLE);
                } else {
                    accountClearButton.setVisibility(View.GONE);
                }

            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space stripping as the account field, so a password entered here can never
                // contain a space.
                if (s.toString().contains(" ")) {
                    String[] strings = s.toString().split(" ");
                    String newstring = "";
                    for (int i = 0; i < strings.length; i++) {
                        newstring += strings[i];
                    }
                    passwordEdit.setText(newstring);
                    passwordEdit.setSelection(start);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
            }
        });
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mobile = phoneEdit.getText().toString().trim();
                // What the resend link does depends on the page. On the bind-code page it resends
                // using 4 and the logged-in user's account, id and token. On the risk-code page it
                // resends to the bound mobile or shows the captcha again. On any other page it
                // sends with 1 to the typed number.
                if (currentPage == pageBindCode) {
                    sendMobileCode(XYSdk2.userInfo.account, mobile, 4, "", "", XYSdk2.userInfo.id, XYSdk2.userInfo.token, new CodeConfirmCallback() {
                        @Override
                        public void onConfirm(String str) {
                            codeView.clearCode();
                            codeView.setFocus(0);
                            resendTimer.cancel();
                            resendTimer.start();
                        }
                    });
                } else if (currentPage == pageRiskCode) {
                    // For send type "3" the code goes to the account's bound mobile. On success,
                    // checkUserStatus(pageRiskCode) takes the same-page branch of switchPage,
                    // which clears the cells and restarts resendTimer without pushing.
                    if (TextUtils.equals("3", RiskControlManager.getInstance().getSendType())) {
                        RiskControlManager.getInstance().sendCodeToBindMobile(XYLoginThemeActivity.this, new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                        }, XYLoginThemeActivity.this) {
                            @Override
                            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                                super.onSuccess(response);
                                if (response.body().isSuccess()) {
                                    codeView.clearCode();
                                    codeView.setFocus(0);
                                    checkUserStatus(pageRiskCode);
                                } else {
                                    Toast.makeText(XYLoginThemeActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } else {
                        RiskControlManager.getInstance().showDefaultCaptcha(XYLoginThemeActivity.this);
                    }
                } else {
                    sendMobileCode("", mobile, 1, "", "", "", "", new CodeConfirmCallback() {
                        @Override
                        public void onConfirm(String str) {
                            codeView.clearCode();
                            codeView.setFocus(0);
                            resendTimer.cancel();
                            resendTimer.start();
                        }
                    });
                }

            }
        });
        switchAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                // Drops the delayed message 0 queued by the success page, so leaving for the
                // account switcher does not also finish the current login.
                loginHandler.removeMessages(0);
                startActivity(new Intent(XYLoginThemeActivity.this, XYChangeAccountActivity.class)
                        .putExtra("isBack",true));
                dismissLoading();
                finish();
            }
        });
        orCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are requested at runtime only when both the device and the app's
                // target SDK are API 23 or higher. If the package lookup fails, apiLevel stays 0
                // and the tap goes straight to onPermissionGranted.
                int apiLevel = 0;
                try {
                    apiLevel = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
                } catch (PackageManager.NameNotFoundException ignore) {

                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && apiLevel >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(XYLoginThemeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(XYLoginThemeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted();
                    } else {
                        // The result arrives in onRequestPermissionsResult under the same request
                        // code 4102.
                        requestPermissions(storagePermissions, 4102);
                    }
                } else {
                    onPermissionGranted();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void applyTheme() {
        String phone = "";
        // Extra "code" picks the first page: 1 for phone, 2 for account, and 1 by default. With
        // isset true, page 2 prefills the account from showAccout and page 1 prefills the phone
        // from showPhone. Any exception while reading extras keeps these defaults.
        int page = 1;
        boolean isset = false;
        try {
            Intent intent = getIntent();
            page = intent.getIntExtra("code", 1);
            isset = intent.getBooleanExtra("isset", false);
            needBack = intent.getBooleanExtra("isNeedBack", false);
            fromForgetPw = intent.getBooleanExtra("isFromForgetPW", false);
            presetAccount = intent.getStringExtra("showAccout");
            phone = intent.getStringExtra("showPhone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page == 2 && isset) {
            accountEdit.setText(presetAccount);
        } else if (page == 1 && isset) {
            phoneEdit.setText(phone);
        }

        // For page 2 the phone page is pushed first, giving pageStack [1, 0], so back from the
        // account page lands on the phone page instead of leaving.
        if (page == 2) {
            checkUserStatus(1);
        }
        checkUserStatus(page);

        if (XYSdk2.humeAvailable) {
            orCodeText.setVisibility(View.VISIBLE);
        }
        // One-tap login is hidden when StringUtils.isMobile or isOneClickLogin is false, or when
        // the autologin setting is "0". The account button is then centred instead of aligned to
        // the left.
        if (!StringUtils.isMobile(this) || !StringUtils.isOneClickLogin || XYSdk2.settings.autologin.equals("0")) {
            oneClickLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountBtnLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        }


        ViewStyler.setTextStyle(titleText, XYTheme.loginTipSize, XYTheme.primaryColor);
        if (XYSdk2.settings != null && !TextUtils.equals(XYSdk2.settings.logoIconSet, "") && !TextUtils.equals(XYSdk2.settings.logoIconSet, null)) {
            ImageLoader.with(this).load(XYSdk2.settings.logoIconSet).into(logoImage);
        }
        backButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_gray_back.png"));
        closeButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        // Each checkbox gets its own StateListDrawable: the checked state maps to the checked
        // image, and the negated attribute maps to the unchecked image.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, SdkConfig.loadDrawable(this, "xyyou2_pay_checked.png"));
        drawable.addState(new int[]{-android.R.attr.state_checked}, SdkConfig.loadDrawable(this, "xyyou2_pay_uncheck.png"));

        StateListDrawable drawable1 = new StateListDrawable();
        drawable1.addState(new int[]{android.R.attr.state_checked}, SdkConfig.loadDrawable(this, "xyyou2_pay_checked.png"));
        drawable1.addState(new int[]{-android.R.attr.state_checked}, SdkConfig.loadDrawable(this, "xyyou2_pay_uncheck.png"));

        registerCheckBox.setBackground(drawable);
        phoneCheckBox.setBackground(drawable1);

        ViewStyler.setInputStyle(phoneEdit, XYTheme.buttonSize, XYTheme.primaryColor, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(sendCodeText, XYTheme.buttonSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(accountLoginText, XYTheme.buttonSize, XYTheme.highlightColor);
        ViewStyler.setTextStyle(mianmiText, XYTheme.buttonSize, XYTheme.highlightColor);

        ViewStyler.setTextStyle(phoneText, XYTheme.buttonSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(bindTipText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(safeLevelText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(showPwText, XYTheme.buttonSize, XYTheme.secondaryColor);
        if (SdkConfig.channel.contains("lzzxgame")) {
            ViewStyler.setTextStyle(ageNoticeText, XYTheme.giftSize, XYTheme.supportColor);
        } else {
            ViewStyler.setTextStyle(ageNoticeText, XYTheme.buttonSize, XYTheme.supportColor);
        }
        // Styles the phone agreement text and makes it clickable; setupRegisterAgreement does the
        // same for the register page further down.
        setupPhoneAgreement();

        phoneInputLayout.setBackground(SdkConfig.loadDrawable(this, "xyyou2_inputbox_bg.png"));
        phoneIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_account_bindphone.png"));

        accountIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou3_account_icon.png"));
        passwordIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou3_mianmi_icon.png"));

        ViewStyler.setTextStyle(accountTabText, XYTheme.buttonSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(pwTabText, XYTheme.buttonSize, XYTheme.primaryColor);
        ViewStyler.setInputStyle(accountEdit, XYTheme.buttonSize, XYTheme.primaryColor, XYTheme.secondaryColor);
        ViewStyler.setInputStyle(passwordEdit, XYTheme.buttonSize, XYTheme.primaryColor, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(forgetPwText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(registerText, XYTheme.buttonSize, XYTheme.secondaryColor);
        dividerView.setBackgroundColor(Color.parseColor(XYTheme.theDividerColor));
        ViewStyler.setTextStyle(phoneAgreementText, XYTheme.giftSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(registerAgreementText, XYTheme.giftSize, XYTheme.secondaryColor);

        // Limits password input with InputLengthFilter(20, 0). The register and login checks also
        // reject passwords outside 6 to 20 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputLengthFilter(20, 0)});
        accountClearButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        passwordClearButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        refreshButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_refresh.png"));
        accountInputLayout.setBackground(SdkConfig.loadDrawable(this, "xyyou2_inputbox_bg.png"));
        passwordInputLayout.setBackground(SdkConfig.loadDrawable(this, "xyyou2_inputbox_bg.png"));
        eyeButton.setTag(false);
        eyeButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_eyesclosed.png"));

        setupRegisterAgreement();
        ViewStyler.setTextStyle(resendCodeText, XYTheme.buttonSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(bindSuccText, XYTheme.loginTipSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(bindTipSubText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(loggingInText, XYTheme.buttonSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(switchAccountText, XYTheme.buttonSize, XYTheme.supportColor);
        // Sets the first button look from the register checkbox; updateBottomBar applies it again
        // on every page change.
        updateLoginButton(registerCheckBox.isChecked());
        ViewStyler.setTextStyle(actionButton, XYTheme.buttonSize, XYTheme.buttonColor);
        // Loads the bind-phone label from a string resource and colours it from character index 9
        // to the end in XYTheme.mainColor. The text must be at least 9 characters long, or setSpan
        // throws.
        bindPhoneText.setText(ResourceIdFinder.getIdentifier(this, "string", "xyyou2_bindPhone"));
        SpannableStringBuilder builder = new SpannableStringBuilder(bindPhoneText.getText().toString());
        ForegroundColorSpan mianmiTip = new ForegroundColorSpan(Color.parseColor(XYTheme.mainColor));
        builder.setSpan(mianmiTip, 9, bindPhoneText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindPhoneText.setText(builder);
    }

    private void onStepChanged(int page) {

    }

    private void setupRegisterAgreement() {
        registerAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerCheckBox.toggle();
            }
        });
        // The whole line toggles the checkbox, and the two bracketed titles are ClickableSpans
        // drawn in XYTheme.highLevelColor without underline. Their bounds come from indexOf: in
        // this 20-character sentence "用户协议" covers 8 to 12 and "隐私协议" covers 15 to 19. Both spans
        // open XYUserAgreementPrivacyActivity with extra code "1".
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意《用户协议》及《隐私协议》");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor(XYTheme.highLevelColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                startActivity(new Intent(XYLoginThemeActivity.this, XYUserAgreementPrivacyActivity.class)
                        .putExtra("code", "1"));
            }
        };
        builder.setSpan(span, "我已阅读并同意《用户协议》及《隐私协议》".indexOf("用户协议"), "我已阅读并同意《用户协议》及《隐私协议》".indexOf("用户协议") + String.valueOf("用户协议").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor(XYTheme.highLevelColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                startActivity(new Intent(XYLoginThemeActivity.this, XYUserAgreementPrivacyActivity.class)
                        .putExtra("code", "1"));
            }
        };
        builder.setSpan(span1, "我已阅读并同意《用户协议》及《隐私协议》".indexOf("隐私协议"), "我已阅读并同意《用户协议》及《隐私协议》".indexOf("隐私协议") + String.valueOf("隐私协议").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
        // highlight stops a tapped span from flashing a selection colour.
        registerAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        registerAgreementText.setText(builder);
        registerAgreementText.setHighlightColor(Color.TRANSPARENT);
    }

    private void setupPhoneAgreement() {
        phoneAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneCheckBox.toggle();
            }
        });
        // Built the same way as the register line, but tied to phoneCheckBox and
        // phoneAgreementText.
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意《用户协议》及《隐私协议》");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor(XYTheme.highLevelColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {

                startActivity(new Intent(XYLoginThemeActivity.this, XYUserAgreementPrivacyActivity.class)
                        .putExtra("code", "1"));
            }
        };
        builder.setSpan(span, "我已阅读并同意《用户协议》及《隐私协议》".indexOf("用户协议"), "我已阅读并同意《用户协议》及《隐私协议》".indexOf("用户协议") + String.valueOf("用户协议").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor(XYTheme.highLevelColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                startActivity(new Intent(XYLoginThemeActivity.this, XYUserAgreementPrivacyActivity.class)
                        .putExtra("code", "1"));
            }
        };
        builder.setSpan(span1, "我已阅读并同意《用户协议》及《隐私协议》".indexOf("隐私协议"), "我已阅读并同意《用户协议》及《隐私协议》".indexOf("隐私协议") + String.valueOf("隐私协议").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        phoneAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        phoneAgreementText.setText(builder);
        phoneAgreementText.setHighlightColor(Color.TRANSPARENT);
    }

    private void findViews() {
        // Each view is found by name at run time. A name missing from activity_xylogin_theme
        // leaves that field null, and its first use in applyTheme or bindListeners fails.
        rootLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_layout_login"));
        bgView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_view_bg_login"));

        mainLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_mainui_login"));
        topLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_top_login"));
        middleLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_middle_login"));
        bottomLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_bottom_login"));

        logoImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_logo_login"));
        backButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_btn_back_login"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_btn_close_login"));

        titleText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_title_login"));
        orCodeText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_or_code_login"));
        phoneInputLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_inputphone_login"));
        phoneText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_phone_login"));
        bindTipText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_bindtip_login"));
        phoneIcon = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_icon_phonelogin"));
        sendCodeText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_send_login"));
        ageNoticeText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_tipage_phonelogin"));
        accountLoginText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_btn_account_phonelogin"));
        mianmiText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_btn_mianmi_phonelogin"));
        accountIcon = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_accounticon_phonelogin"));
        passwordIcon = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_mianmiicon_phonelogin"));
        registerCheckBox = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_cb_select_registerlogin"));
        phoneCheckBox = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_cb_select_phonelogin"));
        accountLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_account_login"));
        accountClearButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_accountclear_login"));
        passwordClearButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_pwclear_login"));
        refreshButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_refresh_login"));
        eyeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_eye_login"));
        accountEdit = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_et_account_login"));
        passwordEdit = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_et_password_login"));
        phoneEdit = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_et_phone_login"));

        accountTabText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_account_accountlogin"));
        pwTabText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_pw_accountlogin"));

        lowLevelText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_low_login"));
        middleLevelText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_middle_login"));
        highLevelText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_high_login"));

        safeLevelText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_safelevel_login"));
        showPwText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_show_login"));

        accountInputLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_input_accountLogin"));
        passwordInputLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_input_passwordLogin"));
        registerAgreementText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_xieyi_registerlogin"));
        phoneAgreementText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_xieyi_phonelogin"));
        forgetPwText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_forgetpw_login"));
        registerText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_register_login"));
        dividerView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_v_line_accountlogin"));


        safeLevelLinear = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_safeLeveltext_login"));
        safeLevelRelative = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_safeLeveltext_login"));
        codeLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_code_login"));
        resendCodeText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_codefasong_login"));
        codeView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_cv_code_login"));
        successLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_succlogin_login"));
        bindSuccText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_bindsucc_login"));
        bindTipSubText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_tip_login"));
        loggingInText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_logining_login"));
        switchAccountText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_switch_login"));
        actionButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_btn_action_login"));
        bindPhoneText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_btn_bindPhone_login"));
        accountBtnLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_btnaccount_login"));
        oneClickLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_mianmi_login"));

        phoneBottomLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_bottom_phonelogin"));
        accountBottomLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_bottom_accountlogin"));
        registerAgreementLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_bottom_registerlogin"));
        phoneAgreementLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_bottom_phonelogin"));
    }

    private void onPermissionGranted() {

    }

    private void checkUserStatus(int page) {
        // Forward navigation: always pushes the page shown now.
        switchPage(page, true);
    }

    private void switchPage(int page, boolean isNext) {
        // Asking for the page already shown pushes nothing. On the risk-code page it also clears
        // the cells and restarts the 60-second resend countdown, which is how a successful risk
        // resend refreshes the page.
        if (currentPage == page) {
            if (currentPage == pageRiskCode) {
                codeView.clearCode();
                codeView.setFocus(0);
                resendTimer.cancel();
                resendTimer.start();
            }
            return;
        }
        // Only forward moves push. goBack and the cancel paths pass false, so the stack does not
        // grow when returning.
        if (isNext) pageStack.add(0, currentPage);
        currentPage = page;
        // The top, content and bottom areas are rebuilt in that order. updateContent receives
        // isNext so a page can tell a forward entry from a return.
        updateTopBar(currentPage);
        updateContent(currentPage, isNext);
        updateBottomBar(currentPage);

    }

    private void updateTopBar(int page) {
        // Resets back, close, logo and title to hidden, then shows only what the page needs. The
        // phone page shows back only when the isNeedBack extra was true, and the success page
        // hides the whole top bar.
        topLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        switch (page) {
            case pagePhoneInput:
                if (needBack) {
                    backButton.setVisibility(View.VISIBLE);
                }
                logoImage.setVisibility(View.VISIBLE);
                break;
            case pageAccountLogin:
                backButton.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.VISIBLE);
                break;
            case pageRegisterLogin:
                backButton.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.VISIBLE);
                break;
            case pageLoggedIn:
                logoImage.setVisibility(View.VISIBLE);
                break;
            case pageCodeVerify://短信验证码界面
            case pageBindCode:
            case pageRiskCode:
                titleText.setText("输入短信验证码");
                titleText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                break;
            case pageSuccess://绑定成功界面
                topLayout.setVisibility(View.GONE);
                break;
            case pageBindPhone://绑定手机界面
                titleText.setText("输入手机号");
                titleText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                break;
            case pageBindConfirm://安全手机确认绑定界面
                titleText.setText("绑定手机号");
                titleText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void updateContent(int page, boolean pushed) {
        // Hides every content section and reapplies the dialog backgrounds before showing the
        // section for this page. When XYSdk2.isFloatShown is true, the background image and main
        // panel are 40 units taller.
        phoneInputLayout.setVisibility(View.GONE);
        bindTipText.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        safeLevelRelative.setVisibility(View.GONE);
        if (XYSdk2.isFloatShown) {
            ViewStyler.setBackgroundImage(this, bgView, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight + 40, "xyyou2_bigdialogbackground.png");
            mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.UIWidth, XYTheme.UIHeight + 40, XYTheme.backgroundColor, XYTheme.UIRadius));
        } else {
            String bgImg = "xyyou2_bigdialogbackground.png";
            // For channels containing this marker, landscape uses a fixed 680 by 370 image with a
            // transparent panel, and portrait drops the background image.
            if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)) {
                bgImg = "";
            }
            if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
                ViewStyler.setBackgroundImage(this, bgView, 680, 370, "xyyou3_liuyan.png");
                mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
            } else {
                mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
                ViewStyler.setBackgroundImage(this, bgView, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgImg);
            }

        }

        switch (page) {
            case pagePhoneInput://手机号码登陆页面
                onStepChanged(page);
                phoneInputLayout.setVisibility(View.VISIBLE);
                break;
            case pageAccountLogin:
                onStepChanged(page);
                accountEdit.setHint("请输入账号或登录手机号");
                passwordEdit.setHint("请输入密码");
                // Each entry shows the password hidden and sets the eye tag to false, matching
                // what the eyeButton handler reads.
                eyeButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_eyesclosed.png"));
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeButton.setTag(false);
                accountLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    accountClearButton.setVisibility(View.GONE);
                } else {
                    accountClearButton.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    passwordClearButton.setVisibility(View.GONE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }

                refreshButton.setVisibility(View.GONE);
                eyeButton.setVisibility(View.VISIBLE);
                accountEdit.setEnabled(true);
                passwordEdit.setEnabled(true);
                // Unless returning from a risk step, both fields are cleared. presetAccount fills
                // the account once and is then emptied, so a later visit starts blank.
                if (!restoreFromRisk) {
                    if (!TextUtils.isEmpty(presetAccount)) {
                        accountEdit.setText(presetAccount);
                        presetAccount = "";
                    } else {
                        accountEdit.setText("");
                    }
                    passwordEdit.setText("");
                }
                restoreFromRisk = false;
                break;
            case pageRegisterLogin://注册时界面显示
                safeLevelRelative.setVisibility(View.VISIBLE);
                onStepChanged(page);
                accountEdit.setHint("6~20位字母数字");
                passwordEdit.setHint("6~20位字母数字符号");
                // Links passwordEdit to the three strength labels and showPwText. Only onShow acts
                // here, by revealing the strength row.
                ViewStyler.bindPasswordStrength(this, passwordEdit, lowLevelText, middleLevelText, highLevelText, showPwText, new ViewStyler.StyleCallback() {

                    @Override
                    public void onReset() {

                    }

                    @Override
                    public void onHide() {

                    }

                    @Override
                    public void onShow() {
                        safeLevelLinear.setVisibility(View.VISIBLE);
                    }
                });
                // The register page starts with the password shown and the eye tag true.
                eyeButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_eyesopen.png"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeButton.setTag(true);
                // Unless restoring after a risk step, asks the server for a generated account,
                // sending the stored IMEI, and fills both fields. A failed reply clears them; an
                // error also hides the strength row.
                if (!restoreFromRisk) {
                    showLoadingDialog();
                    StringBuilder params = new StringBuilder();
                    params.append("&imei=" + PreferenceUtils.getIMEI(this));
                    Soul.loopGet(StringUtils.AESencryption(this, params, "https://www.sdk-login.example/sdkv3/account/getRegAccount"))
                            .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                            }, XYLoginThemeActivity.this) {
                                @Override
                                public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                                    dismissLoading();
                                    XYCommonResp<EncryptedPayload> body = response.body();
                                    if (response.body().isSuccess()) {

                                        String decrypt = StringUtils.AESdecrypt(body.result.data, body.result.key);
                                        XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);
                                        if (!TextUtils.equals(xy2BindPhone.status, "0")) {
                                            showCode(Integer.parseInt(xy2BindPhone.status), 0, xy2BindPhone.verifyId, new CodeConfirmCallback() {
                                                @Override
                                                public void onConfirm(String str) {
                                                    ToastUtils.show(XYLoginThemeActivity.this, "已随机生成试玩账号，可手动修改。");
                                                    accountEdit.setText(xy2BindPhone.account);
                                                    passwordEdit.setText(xy2BindPhone.password);
                                                }
                                            });
                                        } else {
                                            ToastUtils.show(XYLoginThemeActivity.this, "已随机生成试玩账号，可手动修改。");
                                            accountEdit.setText(xy2BindPhone.account);
                                            passwordEdit.setText(xy2BindPhone.password);
                                        }
                                    } else {
                                        accountEdit.setText("");
                                        passwordEdit.setText("");
                                        ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                                    }
                                }

                                @Override
                                public void onError(Response<XYCommonResp<EncryptedPayload>> response) {
                                    super.onError(response);
                                    accountEdit.setText("");
                                    passwordEdit.setText("");
                                    safeLevelLinear.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // When returning from a risk step, the current password is set to itself, so
                    // the text watchers on passwordEdit run again with the same value.
                    passwordEdit.setText(passwordEdit.getText().toString());
                }
                restoreFromRisk = false;
                accountLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    accountClearButton.setVisibility(View.GONE);
                } else {
                    accountClearButton.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    passwordClearButton.setVisibility(View.GONE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }

                refreshButton.setVisibility(View.VISIBLE);
                eyeButton.setVisibility(View.VISIBLE);
                accountEdit.setEnabled(true);
                passwordEdit.setEnabled(true);
                break;
            case pageCodeVerify://短信验证码界面
            case pageBindCode:
                // Both code pages clear the cells, focus the first one, show the typed number
                // masked by StringUtils.maskPhone, and restart resendTimer from 60 seconds.
                codeView.clearCode();
                codeView.setFocus(0);
                codeLayout.setVisibility(View.VISIBLE);
                phoneText.setText(StringUtils.maskPhone(phoneEdit.getText().toString().trim()));
                resendTimer.cancel();
                resendTimer.start();
                break;
            case pageLoggedIn://登陆界面显示
                // Shows the new account and password read-only, with the clear, refresh and eye
                // buttons hidden.
                accountLayout.setVisibility(View.VISIBLE);
                accountClearButton.setVisibility(View.GONE);
                passwordClearButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                eyeButton.setVisibility(View.GONE);
                accountEdit.setEnabled(false);
                passwordEdit.setEnabled(false);
                break;
            case pageSuccess:
                if (XYSdk2.isFloatShown) {
                    // The success page uses the smaller dialog sizes, again 40 units taller when
                    // the float is shown.
                    ViewStyler.setBackgroundImage(this, bgView, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight + 40, "xyyou2_bigdialogbackground.png");
                    mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.dialogWidth, XYTheme.dialogHeight + 40, XYTheme.backgroundColor, XYTheme.UIRadius));
                } else {
                    ViewStyler.setBackgroundImage(this, bgView, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
                    mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
                }
                successLayout.setVisibility(View.VISIBLE);
                // After 3000 ms loginHandler gets message 0 and calls handleLoginSuccess, unless
                // switchAccountText or onDestroy removes it first.
                loginHandler.sendEmptyMessageDelayed(0, 3000);
                break;
            case pageBindPhone:
                phoneInputLayout.setVisibility(View.VISIBLE);
                break;
            case pageBindConfirm:
                bindTipText.setVisibility(View.VISIBLE);
                // The phone field is emptied only on forward entry, so coming back to this page
                // keeps the typed number.
                if (pushed) {
                    phoneEdit.setText("");
                }
                phoneInputLayout.setVisibility(View.VISIBLE);
                break;
            case pageRiskCode:
                codeView.clearCode();
                codeView.setFocus(0);
                codeLayout.setVisibility(View.VISIBLE);
                // With send type "3" the masked number is the bound mobile from
                // RiskControlManager; otherwise it is the typed phone number.
                if (TextUtils.equals("3", RiskControlManager.getInstance().getSendType())) {
                    phoneText.setText(StringUtils.maskPhone(RiskControlManager.getInstance().getBindMobile()));
                } else {
                    phoneText.setText(StringUtils.maskPhone(phoneEdit.getText().toString().trim()));
                }
                resendTimer.cancel();
                resendTimer.start();
                break;
            default:
                break;
        }
    }

    private void updateBottomBar(int page) {
        // Resets the bottom area, then for each page sets the action button text and a new click
        // listener. setOnClickListener replaces the previous one, so the button, and codeView's
        // auto-submit, always act for the page now shown.
        bottomLayout.setVisibility(View.VISIBLE);
        setBottomVisibility(View.VISIBLE);
        bindPhoneText.setVisibility(View.GONE);
        phoneBottomLayout.setVisibility(View.GONE);
        accountBottomLayout.setVisibility(View.GONE);
        registerAgreementLayout.setVisibility(View.GONE);
        phoneAgreementLayout.setVisibility(View.GONE);
        ageNoticeText.setVisibility(View.INVISIBLE);

        updateLoginButton(phoneCheckBox.isChecked());
        switch (page) {
            case pagePhoneInput:
                updateLoginButton(phoneCheckBox.isChecked());
                // The agreement row shows only when agreementSet is present and not "0". Otherwise
                // it is INVISIBLE, which keeps its space in the layout.
                if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.agreementSet) && !TextUtils.equals(XYSdk2.settings.agreementSet, "0")) {
                    phoneAgreementLayout.setVisibility(View.VISIBLE);
                } else {
                    phoneAgreementLayout.setVisibility(View.INVISIBLE);
                }
                // Shows the game_age_notice value inside the age sentence; for example, "12"
                // produces the line for players aged 12 and up.
                if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.game_age_notice) && !TextUtils.equals(XYSdk2.settings.game_age_notice, "0")) {
                    ageNoticeText.setVisibility(View.VISIBLE);
                    ageNoticeText.setText("本游戏适合" + XYSdk2.settings.game_age_notice + "岁以上玩家");
                } else {
                    ageNoticeText.setVisibility(View.INVISIBLE);
                }
                phoneBottomLayout.setVisibility(View.VISIBLE);
                actionButton.setText("发送验证码");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringUtils.openisclick(XYLoginThemeActivity.this, "1", "", "SendSMS", "1");
                        // The agreement check passes when settings are absent, when agreementSet
                        // is empty or "0", or when the box is ticked; the empty branch is the pass
                        // path.
                        if (XYSdk2.settings == null || TextUtils.isEmpty(XYSdk2.settings.agreementSet) || TextUtils.equals(XYSdk2.settings.agreementSet, "0") || phoneCheckBox.isChecked()) {

                        } else {
                            ToastUtils.show(XYLoginThemeActivity.this, "请勾选用户协议", 1);
                            return;
                        }
                        final String mobile = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(mobile)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入手机号", 1);
                            return;
                        }
                        // The number check is by length only: exactly 11 characters after trim.
                        if (mobile.length() != 11) {
                            ToastUtils.show(XYLoginThemeActivity.this, "手机号格式错误", 2);
                            return;
                        }
                        // Sending is allowed only while sendCodeText shows the text that
                        // resendTimer.onFinish writes. During the countdown it shows the seconds
                        // left, so the tap is refused with a toast. The first send relies on the
                        // layout giving sendCodeText that same starting text.
                        if (!TextUtils.equals("重发验证码", sendCodeText.getText().toString())) {
                            ToastUtils.show(XYLoginThemeActivity.this, "操作频繁，请一分钟后再试", 1);
                            return;
                        }
                        sendMobileCode("", mobile, 1, "", "", "", "", new CodeConfirmCallback() {
                            @Override
                            public void onConfirm(String str) {
                                codeView.clearCode();
                                codeView.setFocus(0);
                                // After the send succeeds, moves forward to the code page, whose
                                // updateContent restarts the countdown.
                                checkUserStatus(pageCodeVerify);
                            }
                        });
                    }
                });

                break;
            case pageAccountLogin:
                accountBottomLayout.setVisibility(View.VISIBLE);
                actionButton.setText("登录");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFastClick()) {
                            return;
                        }
                        String account = accountEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(account)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入账号", 1);
                            return;
                        }
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入密码", 1);
                            return;
                        }
                        // Type 2 is account login in loginByType; a risk step may run first.
                        checkRiskThenLogin(account, password, 2);
                    }
                });
                break;
            case pageRegisterLogin:
                // Each entry unticks the register agreement, so it must be ticked again on every
                // visit. It also clears bindPending.
                registerCheckBox.setChecked(false);
                updateLoginButton(registerCheckBox.isChecked());
                bindPending = false;
                if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.agreementSet) && !TextUtils.equals(XYSdk2.settings.agreementSet, "0")) {
                    registerAgreementLayout.setVisibility(View.VISIBLE);
                } else {
                    registerAgreementLayout.setVisibility(View.INVISIBLE);
                }
                actionButton.setText("一键注册");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (XYSdk2.settings == null || TextUtils.isEmpty(XYSdk2.settings.agreementSet) || TextUtils.equals(XYSdk2.settings.agreementSet, "0") || registerCheckBox.isChecked()) {
                        } else {
                            ToastUtils.show(XYLoginThemeActivity.this, "请勾选用户协议", 1);
                            return;
                        }
                        String account = accountEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(account)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入账号", 1);
                            return;
                        }
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入密码", 1);
                            return;
                        }
                        // Register rules: account and password must each be 6 to 20 characters
                        // after trim, and the account may not be all digits. For example, "abc12"
                        // fails on length, "123456" fails the digit rule, and "abc123" passes.
                        if (account.length() > 20 || account.length() < 6) {
                            ToastUtils.show(XYLoginThemeActivity.this, "账号格式错误", 2);
                            return;
                        }
                        if (password.length() > 20 || password.length() < 6) {
                            ToastUtils.show(XYLoginThemeActivity.this, "密码格式错误", 2);
                            return;
                        }
                        if (isDigitsOnly(account)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "账号不能是纯数字", 2);
                            return;
                        }

                        checkRiskThenLogin(account, password, 1);
                    }
                });
                break;
            case pageCodeVerify:
                registerAgreementLayout.setVisibility(View.INVISIBLE);
                setBottomVisibility(View.GONE);
                actionButton.setText("完成");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (isFastClick()) {
                            return;
                        }
                        final String mobile = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(mobile)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入手机号", 2);
                            return;
                        }
                        String code = codeView.getCodeText();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入短信验证码", 2);
                            return;
                        }
                        // Type 3 carries the SMS code in the password slot, and phoneCodeLogin
                        // receives it as code.
                        checkRiskThenLogin(mobile, code, 3);
                    }
                });
                break;
            case pageLoggedIn:
                actionButton.setText("开始游戏");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        gameStartTimer.cancel();
                        StringUtils.openisclick(XYLoginThemeActivity.this, "1", XYSdk2.userInfo.id, "GameStart", "1");
                        // A status other than "0" asks for an extra check through showCode. On
                        // cancel, pageStack is trimmed to below the account page and that page
                        // shows with the new credentials filled in. Example: [3, 2, 1, 0] gives
                        // indexOf(2) = 1, two removals leave [1, 0], and the account page shows.
                        // If the account page is not in the stack, indexOf is -1 and nothing is
                        // removed.
                        if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                            showCode(Integer.parseInt(XYSdk2.userInfo.status), "1", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
                                @Override
                                public void onVerified(String str) {
                                    XYLoginCenter.instance().reportRegChannel(XYLoginThemeActivity.this, XYSdk2.userInfo, "register");
                                    XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
                                }

                                @Override
                                public void onCancel() {

                                    int count = pageStack.indexOf(pageAccountLogin);
                                    for (int i = 0; i <= count; i++) {
                                        pageStack.remove(0);
                                    }
                                    switchPage(pageAccountLogin, false);
                                    accountEdit.setText(XYSdk2.userInfo.account);
                                    passwordEdit.setText(XYSdk2.userInfo.password);
                                }
                            });
                        } else {
                            XYLoginCenter.instance().reportRegChannel(XYLoginThemeActivity.this, XYSdk2.userInfo, "register");
                            XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
                        }
                    }
                });

                bindPhoneText.setVisibility(View.VISIBLE);
                setBottomVisibility(View.GONE);
                // When XYSdk2.isInitEnabled is true, write permission is requested first through
                // PermissionRequester with code 4098, and the screenshot runs only when that call
                // does not return 4354. A return from the bind flow only clears bindPending, so no
                // second screenshot is taken.
                if (XYSdk2.isInitEnabled) {
                    if (PermissionRequester.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4098) != 4354) {

                        if (bindPending) {
                            bindPending = false;
                        } else {
                            screenshotSaved = false;
                            saveAccountScreenshot();
                        }
                    }
                } else {
                    if (bindPending) {
                        bindPending = false;
                    } else {
                        screenshotSaved = false;
                        saveAccountScreenshot();
                    }
                }
                break;
            case pageSuccess:
                bottomLayout.setVisibility(View.GONE);
                break;
            case pageBindPhone:
                // Marks the bind flow so the later return to the registered-account page skips the
                // screenshot.
                bindPending = true;
                registerAgreementLayout.setVisibility(View.INVISIBLE);
                setBottomVisibility(View.GONE);
                actionButton.setText("确定");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String mobile = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(mobile)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入手机号", 2);
                            return;
                        }
                        sendMobileCode(XYSdk2.userInfo.account, mobile, 4, "", "", XYSdk2.userInfo.id, XYSdk2.userInfo.token, new CodeConfirmCallback() {
                            @Override
                            public void onConfirm(String str) {
                                codeView.clearCode();
                                codeView.setFocus(0);
                                // Keeps the id returned by the code send; the bind-code page later
                                // sends it as verifyId.
                                verifyId = str;
                                checkUserStatus(pageBindCode);
                            }
                        });
                    }
                });
                break;
            case pageBindCode:

                registerAgreementLayout.setVisibility(View.INVISIBLE);
                setBottomVisibility(View.GONE);
                actionButton.setText("完成");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String mobile = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(mobile)) {
                            return;
                        }
                        String code = codeView.getCodeText();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入短信验证码", 2);
                            return;
                        }
                        showLoadingDialog();
                        StringBuilder params = new StringBuilder();
                        params.append("&account=" + XYSdk2.userInfo.account);
                        params.append("&code=" + code);
                        params.append("&mobile=" + mobile);
                        params.append("&type=1");
                        params.append("&uid=" + XYSdk2.userInfo.id);
                        params.append("&token=" + XYSdk2.userInfo.token);
                        params.append("&verifyId=" + verifyId);
                        Soul.loopGet(StringUtils.AESencryption(XYLoginThemeActivity.this, params, "https://www.sdk-login.example/sdkv3/profile/bindMobileV2"))
                                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                                }, XYLoginThemeActivity.this) {
                                    @Override
                                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                                        dismissLoading();
                                        XYCommonResp<EncryptedPayload> body = response.body();
                                        if (response.body().isSuccess()) {
                                            String decrypt = StringUtils.AESdecrypt(body.result.data, body.result.key);
                                            XY2BindPhone xy2BindPhone = new Gson().fromJson(decrypt, XY2BindPhone.class);

                                            // islogin "1" picks the texts saying the number now
                                            // works for SMS login and password recovery; any other
                                            // value picks the recovery-only texts.
                                            if (TextUtils.equals(xy2BindPhone.islogin, "1")) {
                                                bindSuccText.setText("恭喜，手机绑定成功！");
                                                bindTipSubText.setText("该手机可用于手机短信登录、密码找回");
                                            } else {
                                                bindSuccText.setText("恭喜，密保手机绑定成功！");
                                                bindTipSubText.setText("该手机可用于密码找回");
                                            }
                                            if (!TextUtils.equals(xy2BindPhone.status, "0")) {
                                                showCode(Integer.parseInt(xy2BindPhone.status), 0, xy2BindPhone.verifyId, new VerifyCallback() {
                                                    @Override
                                                    public void onVerified(String str) {
                                                        // Removing index 0 (the bind-phone page) before
                                                        // goBack skips that page. Example: [7, 5, 3, 2, 1,
                                                        // 0] becomes [5, 3, 2, 1, 0], then goBack shows page
                                                        // 5 and leaves [3, 2, 1, 0].
                                                        pageStack.remove(0);
                                                        goBack();
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                            } else {
                                                pageStack.remove(0);
                                                goBack();
                                            }
                                        } else {
                                            ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                                        }
                                    }
                                });
                    }
                });
                break;
            case pageBindConfirm:

                registerAgreementLayout.setVisibility(View.INVISIBLE);
                setBottomVisibility(View.GONE);
                actionButton.setText("确定");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        codeView.clearCode();
                        codeView.setFocus(0);
                        final String mobile = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(mobile)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入手机号", 2);
                            return;
                        }
                        // Stores the typed number for the risk flow, whose step 0 sends the SMS to
                        // riskPhone. It then calls RiskControlManager.showDefaultCaptcha.
                        riskPhone = mobile;
                        RiskControlManager.getInstance().showDefaultCaptcha(XYLoginThemeActivity.this);

                    }
                });
                break;

            case pageRiskCode:
                registerAgreementLayout.setVisibility(View.INVISIBLE);
                setBottomVisibility(View.GONE);
                actionButton.setText("完成");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFastClick()) {
                            return;
                        }
                        final String mobile;
                        // With send type "3" the check uses the bound mobile; otherwise it uses
                        // riskPhone from the bind-confirm page. An empty value means no number was
                        // collected, so it stops with a toast.
                        if (TextUtils.equals("3", RiskControlManager.getInstance().getSendType())) {
                            mobile = RiskControlManager.getInstance().getBindMobile();
                        } else {
                            mobile = riskPhone;
                        }
                        if (TextUtils.isEmpty(mobile)) {
                            Toast.makeText(XYLoginThemeActivity.this, "验证失败，请重新再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String code = codeView.getCodeText();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.show(XYLoginThemeActivity.this, "请输入短信验证码", 2);
                            return;
                        }
                        showLoadingDialog();
                        StringBuilder params = new StringBuilder();
                        params.append("&mobile=" + mobile);
                        params.append("&code=" + code);
                        params.append("&type=" + RiskControlManager.getInstance().getSendType());
                        params.append("&account=" + RiskControlManager.getInstance().getAccount());
                        params.append("&plat=" + XYSdk2.settings.risk_control_plat);
                        Soul.loopGet(StringUtils.AESencryption(XYLoginThemeActivity.this, params, "https://www.sdk-login.example/sdkv3/account/riskMobileHandle"))
                                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                                }, XYLoginThemeActivity.this) {
                                    @Override
                                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                                        dismissLoading();
                                        codeView.hideKeyboard();
                                        XYCommonResp<EncryptedPayload> body = response.body();
                                        if (response.body().isSuccess()) {
                                            // When the SMS check passes, a forgot-password launch
                                            // returns result 22001 and closes. Otherwise it
                                            // replays the request stored by checkRiskThenLogin in
                                            // the pending fields, without running the risk check
                                            // again.
                                            if (fromForgetPw) {
                                                setResult(22001);
                                                finish();
                                            } else {
                                                loginByType(pendingAccount, pendingPassword, pendingType);
                                            }
                                        } else {
                                            ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                                        }
                                    }
                                });
                    }
                });
                break;
            default:
                break;
        }
    }

    private void setBottomVisibility(int visibility) {
    }

    private void saveAccountScreenshot() {
        // After 1000 ms on loginHandler, with the loading dialog shown in the meantime, captures
        // the screen and saves it. On success it sets screenshotSaved and starts the 5-second
        // gameStartTimer, which finishes the login by itself. On failure screenshotSaved stays
        // false and the button text is reset.
        showLoadingDialog();
        loginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Bitmap bitmap = ScreenshotUtils.captureScreen(XYLoginThemeActivity.this);
                boolean saved = bitmap != null && ScreenshotUtils.saveBitmapToFile(XYLoginThemeActivity.this, bitmap);
                if (saved) {
                    screenshotSaved = true;
                    try {
                        ToastUtils.show(XYLoginThemeActivity.this, "账号截图已保存到系统相册");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    gameStartTimer.cancel();
                    gameStartTimer.start();
                } else {

                    screenshotSaved = false;
                    actionButton.setText("开始游戏");
                    try {
                        ToastUtils.show(XYLoginThemeActivity.this, "建议您截图保存账号");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Sixty-second SMS resend countdown that ticks each second. The link is unclickable and shows
     * the seconds left; for example, 42000 ms left shows 42. onFinish restores the resend text
     * that the phone page's send check compares against.
     */
    CountDownTimer resendTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            sendCodeText.setClickable(false);
            sendCodeText.setText((int) l / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            sendCodeText.setText("重发验证码");
            sendCodeText.setClickable(true);

        }
    };
    /**
     * From the isNeedBack extra. It shows the back button on the phone page and lets goBack finish
     * the activity instead of showing the exit dialog when no page is left to pop.
     */
    private boolean needBack = false;
    /**
     * Account from the showAccout extra; the first account-page entry uses it and then empties it.
     */
    private String presetAccount = "";
    /**
     * Set when the bind code is sent, and sent again with the bind request.
     */
    private String verifyId = "";
    /**
     * Number typed on the bind-confirm page; checkRiskThenLogin empties it at the start of each
     * attempt.
     */
    private String riskPhone = "";
    /**
     * Any message it receives finishes the login through handleLoginSuccess. The success page
     * queues message 0, and saveAccountScreenshot posts its delayed capture on this same handler.
     */
    private Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
            return false;
        }
    });

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.log("onRequestPermissionsResult login");
        PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Only request 4102 from orCodeText is handled here; all codes are also passed to
        // PermissionRequester. The outcome follows grantResults[0], the CAMERA entry. On denial,
        // the app details settings screen opens in a new task and a toast is shown.
        if (requestCode == 4102 && permissions.length > 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {

                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
                ToastUtils.show(this, "缺少权限无法扫描");
            }
        }
    }

    /**
     * Five-second auto-start on the registered-account page after a saved screenshot. Each tick
     * shows the seconds left in the button; for example, 3000 ms shows 3s. When it ends it does
     * the same as tapping the start button, including the cancel path back to the account page.
     * The start button, the bind link, goBack and onDestroy cancel it.
     */
    CountDownTimer gameStartTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long l) {
            actionButton.setText("开始游戏（" + (int) l / 1000 + "s）");
        }

        @Override
        public void onFinish() {
            if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                showCode(Integer.parseInt(XYSdk2.userInfo.status), "1", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
                    @Override
                    public void onVerified(String str) {
                        actionButton.setText("开始游戏");
                        XYLoginCenter.instance().reportRegChannel(XYLoginThemeActivity.this, XYSdk2.userInfo, "register");
                        XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
                    }

                    @Override
                    public void onCancel() {
                        int count = pageStack.indexOf(pageAccountLogin);
                        for (int i = 0; i <= count; i++) {
                            pageStack.remove(0);
                        }
                        switchPage(pageAccountLogin, false);
                        accountEdit.setText(XYSdk2.userInfo.account);
                        passwordEdit.setText(XYSdk2.userInfo.password);
                    }
                });
            } else {
                actionButton.setText("开始游戏");
                XYLoginCenter.instance().reportRegChannel(XYLoginThemeActivity.this, XYSdk2.userInfo, "register");
                XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
            }
        }
    };
    /**
     * True once a screenshot of the registered-account page has been saved. While it is false,
     * onResume on that page tries the capture again if write permission is granted.
     */
    private boolean screenshotSaved = false;

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {

        // Pops a page while more than one entry is stacked, stopping the auto-start countdown
        // first. With only the bottom entry left, it finishes the activity when isNeedBack is set;
        // otherwise it shows the exit dialog, whose confirm finishes StringUtils.gameActivity.
        if (pageStack != null && pageStack.size() > 1) {
            if (gameStartTimer != null) gameStartTimer.cancel();
            // Switches first and then removes index 0; passing false keeps switchPage from pushing
            // the page being left.
            switchPage(pageStack.get(0), false);
            pageStack.remove(0);
        } else {
            if (needBack) {
                finish();
            } else {
                DeviceUtils.showExitDialog(this, new XYExitCallback() {
                    @Override
                    public void onExitSuccess() {

                        StringUtils.gameActivity.finish();
                    }

                    @Override
                    public void onExitCancel() {

                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers and drops every pending handler message and runnable, so none run
        // after destruction. It also clears loginThemeShown on XYLoginCenter.
        gameStartTimer.cancel();
        resendTimer.cancel();
        loginHandler.removeCallbacksAndMessages(null);
        XYLoginCenter.instance().loginThemeShown = false;
    }

    private void registerAccount(final String account, String password) {
        showLoadingDialog();

        // The password is URL-encoded as UTF-8 so characters such as "&" or "=" cannot break the
        // &key=value string; for example, "a&b" is sent as "a%26b". The account is appended as
        // typed. The string is then encrypted with the endpoint by StringUtils.AESencryption and
        // sent with Soul.loopGet.
        String encodedPassword = null;
        try {
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedPassword = "";
        }
        StringBuilder params = new StringBuilder();
        params.append("&account=" + account);
        params.append("&password=" + encodedPassword);
        params.append("&bd_vid=" + StringUtils.bdVid);
        params.append("&design_id=" + StringUtils.desginId);
        params.append("&macaddr=" + PreferenceUtils.getMacAddr(this));
        Soul.loopGet(StringUtils.AESencryption(this, params, "https://www.sdk-login.example/sdkv3/account/register")).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, XYLoginThemeActivity.this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                dismissLoading();


                XYCommonResp<EncryptedPayload> body = response.body();

                // Success also requires both encrypted data and key. The decoded user replaces
                // XYSdk2.userInfo. The account and password then come from the edit fields, with
                // type "0" and isreg "1", and the registered-account page opens.
                if (response.body().isSuccess() && body != null && !StringUtils.isEmpty(body.result.data) && !StringUtils.isEmpty(body.result.key)) {
                    String decrypt = StringUtils.AESdecrypt(body.result.data, body.result.key);
                    XYSdk2.userInfo = new Gson().fromJson(decrypt, XYUserInfo.class);
                    XYSdk2.userInfo.account = accountEdit.getText().toString().trim();
                    XYSdk2.userInfo.password = passwordEdit.getText().toString().trim();
                    XYSdk2.userInfo.type = "0";
                    XYSdk2.userInfo.isreg = "1";
                    checkUserStatus(pageLoggedIn);
                    // When risk control is on with the platform that checkRiskThenLogin sends to
                    // RiskControlManager.riskControl, the action button tap is recorded with
                    // recordTouchEvent.
                    if (XYSdk2.settings != null && TextUtils.equals("1", XYSdk2.settings.risk_control_status) && TextUtils.equals("shumei", XYSdk2.settings.risk_control_plat)) {
                        RiskControlManager.getInstance().recordTouchEvent("onClick", actionButton.getId() + "", null);
                    }
                } else {
                    // Error 222 gets the reopen-the-game toast only when settings exist and either
                    // risk control is off or registration (type "1") is not in
                    // risk_control_select. Otherwise the server message is shown.
                    if (TextUtils.equals("222", response.body().errNo) && XYSdk2.settings != null && (TextUtils.equals("0", XYSdk2.settings.risk_control_status) || !isRiskTypeSelected("1"))) {
                        StringUtils.openisclick(XYLoginThemeActivity.this, "1", account, "ShuMeiError", "1");
                        ToastUtils.show(XYLoginThemeActivity.this, "请重新打开游戏再试", 2);
                    } else {
                        ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                    }
                }
            }
        });
    }

    private void accountLogin(final String account, final String password) {
        // Checks the input again, with the password limited to 6 to 20 characters, encodes the
        // password and sends the device model. On success it stores the user with the given
        // account and password, type "0" and isreg "0". A status other than "0" goes through
        // showCode, where the channel report depends on isRegistered and cancel stays on the page.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(XYLoginThemeActivity.this, "请输入账号", 1);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(XYLoginThemeActivity.this, "请输入密码", 1);
            return;
        }
        if (password.length() > 20 || password.length() < 6) {
            ToastUtils.show(XYLoginThemeActivity.this, "密码格式错误", 2);
            return;
        }
        showLoadingDialog();
        String encodedPassword = "";
        try {
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder params = new StringBuilder();
        params.append("&account=" + account);
        params.append("&password=" + encodedPassword);
        params.append("&bd_vid=" + StringUtils.bdVid);
        params.append("&design_id=" + StringUtils.desginId);
        params.append("&model=" + Build.MODEL);
        Soul.loopGet(StringUtils.AESencryption(this, params, "https://www.sdk-login.example/sdkv3/account/login")).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, XYLoginThemeActivity.this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                dismissLoading();
                XYCommonResp<EncryptedPayload> body = response.body();

                if (response.body().isSuccess()) {
                    String decrypt = StringUtils.AESdecrypt(body.result.data, body.result.key);
                    XYSdk2.userInfo = new Gson().fromJson(decrypt, XYUserInfo.class);
                    XYSdk2.userInfo.account = account;
                    XYSdk2.userInfo.password = password;
                    XYSdk2.userInfo.type = "0";
                    XYSdk2.userInfo.isreg = "0";
                    if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                        showCode(Integer.parseInt(XYSdk2.userInfo.status), "0", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
                            @Override
                            public void onVerified(String str) {
                                if (XYSdk2.userInfo.isRegistered()) {
                                    XYLoginCenter.instance().reportRegChannel(XYLoginThemeActivity.this, XYSdk2.userInfo, "register");
                                } else {
                                    XYLoginCenter.instance().reportLoginChannel(XYLoginThemeActivity.this, XYSdk2.userInfo);
                                }
                                XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        XYLoginCenter.instance().reportLoginChannel(XYLoginThemeActivity.this, XYSdk2.userInfo);
                        XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
                        if (XYSdk2.settings != null && TextUtils.equals("1", XYSdk2.settings.risk_control_status) && TextUtils.equals("shumei", XYSdk2.settings.risk_control_plat)) {
                            RiskControlManager.getInstance().recordTouchEvent("onClick", actionButton.getId() + "", null);
                        }
                    }
                } else {
                    // Same 222 handling as registerAccount, keyed on login type "2".
                    if (TextUtils.equals("222", response.body().errNo) && XYSdk2.settings != null && (TextUtils.equals("0", XYSdk2.settings.risk_control_status) || !isRiskTypeSelected("2"))) {
                        StringUtils.openisclick(XYLoginThemeActivity.this, "1", account, "ShuMeiError", "1");
                        ToastUtils.show(XYLoginThemeActivity.this, "请重新打开游戏再试", 2);
                    } else {
                        ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                    }
                }
            }
        });
    }


    private void phoneCodeLogin(final String mobile, String code) {
        // SMS login with an empty token and type 1. Before handling the reply, it hides the
        // keyboard for codeView and for each code cell. On success the mobile becomes the account
        // with type "1", and it is reported as a registration or a login according to
        // isRegistered. Cancelling an extra check goes back one page.
        showLoadingDialog();
        StringBuilder params = new StringBuilder();
        params.append("&mobile=" + mobile);
        params.append("&token=");
        params.append("&code=" + code);
        params.append("&type=1");
        params.append("&bd_vid=" + StringUtils.bdVid);
        params.append("&design_id=" + StringUtils.desginId);
        Soul.loopGet(StringUtils.AESencryption(this, params, "https://www.sdk-login.example/sdkv3/account/mobileLogin")).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, XYLoginThemeActivity.this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                hideSoftKeyboard(codeView.getWindowToken());
                dismissLoading();
                XYCommonResp<EncryptedPayload> body = response.body();

                if (response.body().isSuccess()) {
                    String decrypt = StringUtils.AESdecrypt(body.result.data, body.result.key);
                    XYSdk2.userInfo = new Gson().fromJson(decrypt, XYUserInfo.class);
                    XYSdk2.userInfo.account = mobile;
                    XYSdk2.userInfo.type = "1";
                    if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                        showCode(Integer.parseInt(XYSdk2.userInfo.status), "0", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
                            @Override
                            public void onVerified(String str) {
                                if (XYSdk2.userInfo.isRegistered()) {
                                    XYLoginCenter.instance().reportRegChannel(XYLoginThemeActivity.this, XYSdk2.userInfo, "register");
                                } else {
                                    XYLoginCenter.instance().reportLoginChannel(XYLoginThemeActivity.this, XYSdk2.userInfo);
                                }
                                StringUtils.openisclick(XYLoginThemeActivity.this, "1", XYSdk2.userInfo.id, "PhoneLoginSuc", "1");
                                XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
                            }

                            @Override
                            public void onCancel() {
                                goBack();
                            }
                        });
                    } else {
                        if (XYSdk2.userInfo.isRegistered()) {
                            XYLoginCenter.instance().reportRegChannel(XYLoginThemeActivity.this, XYSdk2.userInfo, "register");
                        } else {
                            XYLoginCenter.instance().reportLoginChannel(XYLoginThemeActivity.this, XYSdk2.userInfo);
                        }
                        StringUtils.openisclick(XYLoginThemeActivity.this, "1", XYSdk2.userInfo.id, "PhoneLoginSuc", "1");
                        XYLoginCenter.instance().handleLoginSuccess(XYLoginThemeActivity.this, XYSdk2.userInfo);
                        if (XYSdk2.settings != null && TextUtils.equals("1", XYSdk2.settings.risk_control_status) && TextUtils.equals("shumei", XYSdk2.settings.risk_control_plat)) {
                            RiskControlManager.getInstance().recordTouchEvent("onClick", actionButton.getId() + "", null);
                        }
                    }
                } else {
                    // Same 222 handling, keyed on SMS login type "3".
                    if (TextUtils.equals("222", response.body().errNo) && XYSdk2.settings != null && (TextUtils.equals("0", XYSdk2.settings.risk_control_status) || !isRiskTypeSelected("3"))) {
                        StringUtils.openisclick(XYLoginThemeActivity.this, "1", mobile, "ShuMeiError", "1");
                        ToastUtils.show(XYLoginThemeActivity.this, "请重新打开游戏再试", 2);
                    } else {
                        ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                    }
                }
            }
        });
    }

    private void verifySlideCaptcha(final int type, final String account, final String password, int slidingTime, String slidingValue, String m_value) {
        // Sends the slider results with the account and risk platform. It logs in through
        // loginByType only when the decrypted riskLevel is exactly "PASS"; any other level, or a
        // failed reply, shows the server message. The sliding callback set in checkRiskThenLogin
        // calls it.
        StringBuilder params = new StringBuilder();
        params.append("&account=" + account);
        params.append("&plat=" + XYSdk2.settings.risk_control_plat);
        params.append("&sliding_time=" + slidingTime);
        params.append("&sliding_value=" + slidingValue);
        params.append("&m_value=" + m_value);

        Soul.loopGet(StringUtils.AESencryption(this, params, "https://www.sdk-login.example/sdkv3/account/captchaVerify")).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>
                (new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, XYLoginThemeActivity.this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {

                if (response.body().isSuccess()) {
                    XYCommonResp<EncryptedPayload> body = response.body();
                    String decrypt = StringUtils.AESdecrypt(body.result.data, body.result.key);
                    RiskControlResp riskControlResp = new Gson().fromJson(decrypt, RiskControlResp.class);
                    if (TextUtils.equals("PASS", riskControlResp.riskLevel)) {
                        loginByType(account, password, type);
                    } else {
                        ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                    }

                } else {
                    ToastUtils.show(XYLoginThemeActivity.this, response.body().msg, 2);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the whole dialog while paused; onResume shows it again.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StringUtils.isHideLogin hides one-tap login again on every resume.
        if (StringUtils.isHideLogin) {
            oneClickLayout.setVisibility(View.GONE);
        }
        if (currentPage == pageRegisterLogin) {
            registerCheckBox.setChecked(registerCheckBox.isChecked());
        }
        if (currentPage == pagePhoneInput) {
            phoneCheckBox.setChecked(phoneCheckBox.isChecked());
        }

        rootLayout.setVisibility(View.VISIBLE);
        // Tries the account screenshot again on the registered-account page, for example after a
        // permission dialog closes, when none has been saved yet and write permission is now
        // granted.
        if (!screenshotSaved && currentPage == pageLoggedIn) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveAccountScreenshot();
            }
        }
    }

    @Override
    protected void hideSoftKeyboard(IBinder windowToken) {
        super.hideSoftKeyboard(windowToken);
        // Besides the base call, hides the keyboard from each child of codeView. Every child must
        // be an EditText, or the cast throws.
        for (int i = 0; i < codeView.getChildCount(); i++) {
            EditText view = (EditText) codeView.getChildAt(i);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Last login request, kept so a passed risk SMS check can replay it through loginByType.
     */
    private String pendingAccount = "";
    private String pendingPassword = "";
    private int pendingType;

    private void checkRiskThenLogin(final String account, final String password, final int type) {
        // Stores the request first. When risk_control_status is "1", it looks up the type in the
        // JSON array risk_control_select: ["2","3"] with type 1 logs in directly, and so does
        // unparsable JSON. For a listed type, one platform runs RiskControlManager.riskControl and
        // the other shows the slider captcha; every other case reaches the direct login at the
        // end.
        riskPhone = "";
        pendingAccount = account;
        pendingPassword = password;
        pendingType = type;
        if (XYSdk2.settings != null && TextUtils.equals("1", XYSdk2.settings.risk_control_status)) {
            try {
                JSONArray json = new JSONArray(XYSdk2.settings.risk_control_select);
                boolean selected = false;
                for (int i = 0; i < json.length(); i++) {
                    String s = json.optString(i);
                    if (TextUtils.equals(type + "", s)) {
                        selected = true;
                    }
                }
                if (!selected) {
                    loginByType(account, password, type);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                loginByType(account, password, type);
                return;
            }
            if (TextUtils.equals("shumei", XYSdk2.settings.risk_control_plat)) {
                RiskControlManager.getInstance().riskControl(XYLoginThemeActivity.this, account, password, XYSdk2.settings.risk_control_plat, type, new RiskControlManager.RiskCallback() {
                    @Override
                    public void onSuccess(String data) {
                        loginByType(account, password, type);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.show(XYLoginThemeActivity.this, msg, 2);
                    }

                    @Override
                    public void onVerifyStep(int step) {
                        // Sets restoreFromRisk so the typed fields survive the page changes. Step
                        // 0 sends an SMS to riskPhone, step 1 opens the bind-confirm page to
                        // collect a number, and step 2 sends an SMS to the bound mobile. Steps 0
                        // and 2 open the risk-code page once the send succeeds.
                        restoreFromRisk = true;
                        switch (step) {
                            case 0:
                                RiskControlManager.getInstance().sendMobileCode(XYLoginThemeActivity.this, riskPhone, new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                                }, XYLoginThemeActivity.this) {
                                    @Override
                                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                                        super.onSuccess(response);
                                        if (response.body().isSuccess()) {
                                            checkUserStatus(pageRiskCode);
                                        } else {
                                            Toast.makeText(XYLoginThemeActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                            case 1:
                                checkUserStatus(pageBindConfirm);
                                break;
                            case 2:
                                RiskControlManager.getInstance().sendCodeToBindMobile(XYLoginThemeActivity.this, new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                                }, XYLoginThemeActivity.this) {
                                    @Override
                                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                                        super.onSuccess(response);
                                        if (response.body().isSuccess()) {
                                            checkUserStatus(pageRiskCode);
                                        } else {
                                            Toast.makeText(XYLoginThemeActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                            default:
                                break;
                        }

                    }
                });
                return;
            } else if (TextUtils.equals("xy", XYSdk2.settings.risk_control_plat)) {
                // Without captcha pictures this branch falls through to the direct login at the
                // end.
                if (XYSdk2.verifyPics != null && XYSdk2.verifyPics.pics.size() > 0) {
                    XYLoginCenter.instance().swipCaptcha(this);
                    // Keeps the callback in a static field on StringUtils. The slider reports
                    // there, and verifySlideCaptcha continues with the type, account and password
                    // captured here.
                    StringUtils.xy2SlidingCallback = new SlidingCallback() {
                        @Override
                        public void onSlidingResult(int slidingTime, String slidingValue, String m_value) {
                            verifySlideCaptcha(type, account, password, slidingTime, slidingValue, m_value);
                        }
                    };
                    return;
                }
            }
        }
        loginByType(account, password, type);

    }

    private void loginByType(String account, String password, int type) {
        // Maps the type to a request: 1 is register, 2 is account login, and 3 is SMS login with
        // password carrying the code. Any other value does nothing.
        switch (type) {
            case 1:
                registerAccount(account, password);
                break;
            case 2:
                accountLogin(account, password);
                break;
            case 3:
                phoneCodeLogin(account, password);
                break;
            default:
                break;
        }
    }

    private boolean isRiskTypeSelected(String type) {
        // Returns true when the JSON array risk_control_select contains type; optString also turns
        // numeric entries into strings. Malformed JSON gives false. For example, ["1","3"] gives
        // true for "3" and false for "2".
        try {
            JSONArray json = new JSONArray(XYSdk2.settings.risk_control_select);
            boolean selected = false;
            for (int i = 0; i < json.length(); i++) {
                String s = json.optString(i);
                if (TextUtils.equals(type + "", s)) {
                    selected = true;
                }
            }
            return selected;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isDigitsOnly(String accountNumber) {
        // Matches the whole string against [0-9]*, so "" also counts as all digits. The register
        // check reaches this only after the 6 to 20 length check.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(accountNumber);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    private void updateLoginButton(boolean isSelected) {
        // Restyles actionButton. If the clickbutton image exists, image backgrounds are used;
        // otherwise rounded backgrounds are drawn in mainColor or thematicAuxiliaryColor. The
        // dimmed look applies only when an agreement is required, currentPage is register or phone
        // input, and isSelected is false; one channel also recolours the text.
        ViewStyler.setTextStyle(actionButton, XYTheme.buttonSize, XYTheme.buttonColor);
        if (SdkConfig.loadDrawable(this, "xyyou2_clickbutton.png") != null) {

            if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.agreementSet) && !TextUtils.equals(XYSdk2.settings.agreementSet, "0")) {
                if (currentPage == pageRegisterLogin || currentPage == pagePhoneInput) {
                    if (isSelected) {
                        ViewStyler.setBackgroundImage(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
                    } else {
                        if (SdkConfig.channel.contains("lzzxgame")) {
                            ViewStyler.setTextStyle(actionButton, XYTheme.buttonSize, XYTheme.thematicAuxiliaryColor);
                        }
                        ViewStyler.setBackgroundImage(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_noclickbutton.png");
                    }
                } else {
                    ViewStyler.setBackgroundImage(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
                }
            } else {
                ViewStyler.setBackgroundImage(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
            }
        } else {
            if (XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.agreementSet) && !TextUtils.equals(XYSdk2.settings.agreementSet, "0")) {
                if (currentPage == pageRegisterLogin || currentPage == pagePhoneInput) {
                    if (isSelected) {
                        actionButton.setBackground(ViewStyler.createBackground(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
                    } else {
                        if (SdkConfig.channel.contains("lzzxgame")) {
                            ViewStyler.setTextStyle(actionButton, XYTheme.buttonSize, XYTheme.thematicAuxiliaryColor);
                        }
                        actionButton.setBackground(ViewStyler.createBackground(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.thematicAuxiliaryColor, XYTheme.buttonRadius));
                    }
                } else {
                    actionButton.setBackground(ViewStyler.createBackground(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
                }
            } else {
                actionButton.setBackground(ViewStyler.createBackground(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
            }
        }

    }
}
