/*
 * Runs a multi-page flow inside one activity for setting a password or changing an existing one,
 * and it switches pages by toggling layout visibility rather than opening new screens. The intent
 * extra "isetpass" picks the start page: "1" opens a choice between old-password and secure-phone
 * verification, and any other value opens SMS verification of the bound phone. Each page is a step
 * number kept on stepStack, which showStep and the back handlers push and pop. Requests run in a
 * fixed order: an SMS code or the old password is verified first, and the verifyId it returns is
 * sent with the new password. Success then offers a fresh login and refreshes the cached account
 * status.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.callback.CodeConfirmCallback;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XY2BindPhone;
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
import com.xy.common.xysdk.widget.AccountStore;
import com.xy.common.xysdk.widget.InputLengthFilter;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Extends BaseControlActivity, which supplies showLoadingDialog, dismissLoading, showCode,
 * sendMobileCode and the hideSoftKeyboard hook used below.
 */
public class XYSetthePasswordActivity extends BaseControlActivity {
    private TextView titleText;
    private TextView safetyExplainText;
    private TextView bindPhoneText;
    private TextView codeSentText;
    private TextView codePhoneText;
    private TextView passwordTipText;
    private TextView passwordLabelText;
    private TextView securityLevelText;
    private TextView securityLowText;
    private TextView securityMediumText;
    private TextView securityHighText;
    private TextView securityExplainText;
    private TextView selectModeText;
    private TextView secureVerifyText;
    private TextView passwordOptionText;
    private TextView phoneOptionText;
    private TextView phoneItemText;
    private TextView phoneItemOneText;
    private TextView phoneVerifyText;
    private Button bindPhoneButton;
    private Button sendCodeButton;
    private Button completeButton;
    private Button confirmButton;
    private Button secureVerifyButton;
    private EditText passwordEdit;
    private View passwordDivider;
    private View phoneDivider;
    private XY_CodeView codeView;
    private Context context;
    /**
     * Holds the last code the complete button read from codeView. checkSmsCode reads codeView
     * again instead of this field.
     */
    private String smsCode;
    /**
     * Holds the trimmed text of passwordEdit, captured on confirm. verifyOldPassword and
     * submitNewPassword send it, and it is later written into the saved login record and into
     * userInfo.
     */
    private String password;
    /**
     * Tracks whether passwordEdit shows plain text. The eye icon toggles it; step 1 resets it to
     * visible and step 2 resets it to hidden.
     */
    private boolean passwordVisible;
    /**
     * Set once the space-stripping watcher is attached, so repeat visits to step 2 do not stack
     * more watchers on passwordEdit.
     */
    private boolean spaceWatcherAdded;
    /**
     * Carries a token from one server call to the next. The send-code callback, verifyOldPassword
     * and checkSmsCode set it, and the SMS check and the new-password request post it.
     */
    private String verifyId;
    /**
     * Holds the type last passed to sendVerifyCode. The resend button reuses it and both showCode
     * calls forward it; before any send it holds the int default 0.
     */
    private int codeType;
    /**
     * Created anew each time showResultDialog runs. returnToLogin and the later-option listener
     * dismiss it.
     */
    private AlertDialog reloginDialog;
    private TextView dialogContentText;
    private TextView dialogLaterText;
    private TextView dialogConfirmText;
    private LinearLayout titleBackground;
    private LinearLayout titleLayout;
    private LinearLayout validatePhoneLayout;
    private LinearLayout inputCodeLayout;
    private LinearLayout newPasswordLayout;
    private LinearLayout changeOptionsLayout;
    private LinearLayout secureVerifyLayout;
    private RelativeLayout backgroundLayout;
    private RelativeLayout titleBar;
    private RelativeLayout inputBoxLayout;
    private RelativeLayout securityLevelLayout;
    private RelativeLayout passwordOptionLayout;
    private RelativeLayout phoneOptionLayout;
    private RelativeLayout phoneItemLayout;
    private RelativeLayout phoneItemOneLayout;
    private ImageView backImage;
    private ImageView closeImage;
    private ImageView phoneIconImage;
    private ImageView showPasswordImage;
    private ImageView passwordOptionIcon;
    private ImageView passwordOptionArrow;
    private ImageView phoneOptionIcon;
    private ImageView phoneOptionArrow;
    private ImageView phoneItemCheck;
    private ImageView phoneItemOneCheck;
    private boolean isFirst = true;
    private boolean isChecked = false;
    /**
     * True when StringUtils.pwdPhone was non-empty at creation. It gates the secure-phone option
     * and decides which phone rows step 20 shows.
     */
    private boolean hasPwdPhone = false;
    // Steps shown so far; 20 is the start page
    private ArrayList<Integer> stepStack = new ArrayList<>();
    /**
     * Holds the number the SMS steps send to and mask for display: pwdPhone in change mode,
     * bindPhone in set mode.
     */
    private String phone = "";
    /**
     * Runs the resend countdown: 60 s in total at 1 s ticks. While it runs, sendCodeButton stays
     * disabled. The label it shows when finished is also the gate that bindPhoneButton and
     * secureVerifyButton check before requesting another code.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {

        // Integer division floors the remaining time, so a tick at 59987 ms shows 59 followed by
        // the seconds suffix.
        @Override
        public void onTick(long millisUntilFinished) {
            XYSetthePasswordActivity.this.sendCodeButton.setEnabled(false);
            XYSetthePasswordActivity.this.sendCodeButton.setTextColor(Color.parseColor(XYTheme.supportColor));
            XYSetthePasswordActivity.this.sendCodeButton.setText(millisUntilFinished / 1000L + "秒后重发");
        }

        // Re-enables the button in the highlight color with the resend label. The two send buttons
        // compare sendCodeButton's text against exactly this string, so the literal must change in
        // all three places together.
        @Override
        public void onFinish() {
            XYSetthePasswordActivity.this.sendCodeButton.setTextColor(Color.parseColor(XYTheme.highlightColor));
            XYSetthePasswordActivity.this.sendCodeButton.setEnabled(true);
            XYSetthePasswordActivity.this.sendCodeButton.setText("重发验证码");
        }
    };

    /**
     * Binds every view by resource name, applies theme styling, picks the first page from the
     * intent and wires all click handlers. No request is sent until the user acts.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        // Seeds the stack with the start page so back navigation has a floor. With only this entry
        // left, both back handlers finish the activity instead of popping.
        this.stepStack.add(20);
        // The navigation bar stays hidden and only shows briefly after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Views are looked up by resource name through ResourceIdFinder, so each name string below
        // must match the layout exactly.
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_activity_setthe_password"));
        this.titleBackground = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_ll_tile_bg"));
        this.titleLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_ll_tile"));
        this.backgroundLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_view_bg_setthe_password"));
        this.titleBar = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_payquery_title"));
        this.titleText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        this.closeImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        this.backImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));
        this.validatePhoneLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_validation_phone"));
        this.safetyExplainText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_accountsafety_explain"));
        this.phoneIconImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_iphoneicon"));
        this.bindPhoneText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_inbind_phone"));
        this.bindPhoneButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_bt_inbind_phone"));
        this.inputCodeLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_inputcode"));
        this.codeSentText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_verification_code_sent"));
        this.codePhoneText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_code_phone"));
        this.codeView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_verificationcodeview"));
        this.sendCodeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_bt_send_code"));
        this.completeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_bt_complete"));
        this.newPasswordLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_setnewpassword"));
        this.passwordTipText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_originalpassword"));
        this.passwordLabelText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_newpassword"));
        this.inputBoxLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_inputbox_bg"));
        this.passwordEdit = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_edit_account_setnewpassword"));
        this.showPasswordImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_show_passwords"));
        this.securityLevelLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_securitylevel"));
        this.securityLevelText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_securitylevel"));
        this.securityLowText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_securitylevel_bottom"));
        this.securityMediumText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_securitylevel_centre"));
        this.securityHighText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_securitylevel_high"));
        this.securityExplainText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_securitylevel_explain"));
        this.confirmButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_bt_confirm"));
        this.changeOptionsLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_password_change_options"));
        this.selectModeText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_selectauthenticationmode"));
        this.passwordOptionLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_password_change_options_password"));
        this.passwordOptionIcon = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_loginpassword_icon"));
        this.passwordOptionText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_password_change_options"));
        this.passwordOptionArrow = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_loginpassword_backicon"));
        this.passwordDivider = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_view_setthe"));
        this.phoneOptionLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_password_change_options_phone"));
        this.phoneOptionIcon = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_loginphone_icon"));
        this.phoneOptionText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_loginphone"));
        this.phoneOptionArrow = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_loginphoneback"));
        this.phoneDivider = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_view_loginphone"));
        this.secureVerifyLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_securecellphoneverification"));
        this.secureVerifyText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_securecellphoneverification"));
        this.phoneItemLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_item"));
        this.phoneItemText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_item_tv"));
        this.phoneItemCheck = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_item_cb"));
        this.phoneItemOneLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_itemone"));
        this.phoneItemOneText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_item_tvone"));
        this.phoneItemOneCheck = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_item_cbone"));
        this.secureVerifyButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_bt_securecellphoneverification"));
        this.phoneVerifyText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_phoneverification"));
        // The 20 given to the length filter matches the upper bound of the 6~20 range quoted in
        // the new-password error toast. The lower bound of 6 is checked in the confirm handler
        // instead.
        this.passwordEdit.setFilters(new InputFilter[]{new InputLengthFilter(20, 0)});
        // Chooses the background. On a tablet whose channel contains the tested marker, the panel
        // gets a fixed 450×370 background and a transparent title strip; every other combination
        // uses the theme dimensions and background color. showResultDialog repeats the same test,
        // so the two must be kept in step.
        String bgImage = (!SdkConfig.channel.contains("liuyan") || DeviceUtils.isTablet(this)) ? "xyyou2_bigdialogbackground.png" : "";
        if (!SdkConfig.channel.contains("liuyan") || !DeviceUtils.isTablet(this)) {
            ViewStyler.setBackgroundImage(this, this.backgroundLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgImage);
            this.titleBackground.setBackground(ViewStyler.createBackground(this, this.titleBackground, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, this.backgroundLayout, 450, 370, bgImage);
            this.titleBackground.setBackground(ViewStyler.createBackground(this, this.titleBackground, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        }
        ViewStyler.setBackgroundImage(this, this.inputBoxLayout, "xyyou2_inputbox_bg.png");
        this.backImage.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_gray_back.png"));
        this.closeImage.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou3_new_cloes.png"));
        this.phoneIconImage.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_account_bindphone.png"));
        this.passwordOptionIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_setup_password.png"));
        this.passwordOptionArrow.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_back_right.png"));
        this.phoneOptionIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_account_bindphone.png"));
        this.phoneOptionArrow.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_back_right.png"));
        this.phoneItemCheck.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_pay_checked.png"));
        this.phoneItemOneCheck.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_pay_uncheck.png"));
        ViewStyler.setTextStyle(this.secureVerifyButton, XYTheme.buttonSize, XYTheme.buttonColor);
        ViewStyler.setTextStyle(this.confirmButton, XYTheme.buttonSize, XYTheme.buttonColor);
        ViewStyler.setTextStyle(this.completeButton, XYTheme.buttonSize, XYTheme.buttonColor);
        ViewStyler.setTextStyle(this.bindPhoneButton, XYTheme.buttonSize, XYTheme.buttonColor);
        // If the shared button image cannot be loaded, all four action buttons fall back to a
        // generated rounded shape in mainColor. Otherwise each gets that image at the theme button
        // size.
        if (SdkConfig.loadDrawable(this, "xyyou2_clickbutton.png") == null) {
            this.bindPhoneButton.setBackground(ViewStyler.createBackground(this, this.bindPhoneButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
            this.completeButton.setBackground(ViewStyler.createBackground(this, this.completeButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
            this.confirmButton.setBackground(ViewStyler.createBackground(this, this.confirmButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
            this.secureVerifyButton.setBackground(ViewStyler.createBackground(this, this.secureVerifyButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        } else {
            ViewStyler.setBackgroundImage(this, this.bindPhoneButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
            ViewStyler.setBackgroundImage(this, this.completeButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
            ViewStyler.setBackgroundImage(this, this.confirmButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
            ViewStyler.setBackgroundImage(this, this.secureVerifyButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
        }
        ViewStyler.setTextStyle(this.titleText, XYTheme.loginTipSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(this.passwordTipText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(this.safetyExplainText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(this.bindPhoneText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(this.codeSentText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(this.codePhoneText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(this.sendCodeButton, XYTheme.buttonSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(this.passwordLabelText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setInputStyle(this.passwordEdit, XYTheme.buttonSize, XYTheme.primaryColor, XYTheme.supportColor);
        ViewStyler.setTextStyle(this.selectModeText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(this.passwordOptionText, XYTheme.buttonSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(this.phoneOptionText, XYTheme.buttonSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(this.securityLevelText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(this.securityExplainText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setDividerStyle(this.passwordDivider, 0, XYTheme.theDividerColor);
        ViewStyler.setDividerStyle(this.phoneDivider, 0, XYTheme.theDividerColor);
        ViewStyler.setTextStyle(this.secureVerifyText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(this.phoneVerifyText, XYTheme.buttonSize, XYTheme.supportColor);
        // The rows start with the first one selected: it gets the selector background and checked
        // icon, and the second gets a transparent background and unchecked icon. These match the
        // bitmaps loaded above.
        this.phoneItemLayout.setBackground(ViewStyler.createBackground(this.context, this.phoneItemLayout, 290, 32, XYTheme.selectorbackgroundColor, 5.0f));
        this.phoneItemOneLayout.setBackground(ViewStyler.createBackground(this.context, this.phoneItemOneLayout, 290, 32, XYTheme.transparent, 5.0f));
        ViewStyler.setTextStyle(this.phoneItemText, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(this.phoneItemOneText, XYTheme.buttonSize, XYTheme.secondaryColor);
        // isetpass decides the mode. "1" means change an existing password, using the option list
        // and pwdPhone; any other value means set a password after checking the bound phone. The
        // value is dereferenced directly, so the launching intent must supply it.
        String isetpass = getIntent().getStringExtra("isetpass");
        LogUtils.log("===isetpass" + isetpass);
        this.backImage.setVisibility(View.VISIBLE);
        if (isetpass.equals("1")) {
            this.phone = StringUtils.pwdPhone;
            this.titleText.setText("修改密码");
            this.changeOptionsLayout.setVisibility(View.VISIBLE);
            if (this.phone == null || this.phone.equals("")) {
                this.hasPwdPhone = false;
            } else {
                this.hasPwdPhone = true;
            }
            // With a secure phone, its masked number fills the first row, and the second row is
            // hidden while keeping its space (INVISIBLE). Without one, the option label gets a
            // grey "not set" suffix instead.
            if (this.hasPwdPhone) {
                this.phoneItemText.setText(StringUtils.maskPhone(this.phone));
                this.phoneItemLayout.setVisibility(View.VISIBLE);
                this.phoneItemOneLayout.setVisibility(View.INVISIBLE);
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("密保手机  (未设置)");
                // Index 4 skips "密保手机", so the two spaces and
                // "(未设置)" take the support color.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.supportColor)), 4, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.phoneOptionText.setText(spannableStringBuilder);
            }
        } else {
            this.phone = StringUtils.bindPhone;
            this.bindPhoneText.setText(StringUtils.maskPhone(this.phone));
            this.titleText.setText("设置密码");
            this.validatePhoneLayout.setVisibility(View.VISIBLE);
        }
        // Mirrors onBackPressed with one difference: on the new-password page it hides both
        // keyboards and closes the activity outright rather than stepping back.
        this.backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (XYSetthePasswordActivity.this.stepStack == null || XYSetthePasswordActivity.this.stepStack.size() <= 1) {
                    XYSetthePasswordActivity.this.finish();
                } else if (XYSetthePasswordActivity.this.titleText.getText().toString().equals("请设置新密码")) {
                    try {
                        InputUtils.hideSoftInput(XYSetthePasswordActivity.this.passwordEdit, XYSetthePasswordActivity.this.context);
                        XYSetthePasswordActivity.this.codeView.hideKeyboard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XYSetthePasswordActivity.this.finish();
                } else {
                    // Example: with the stack [20, 3, 0], the previous step is 3. The top entry 0
                    // is removed, leaving [20, 3], and step 3 is redrawn in back mode, which
                    // clears its code entry.
                    int previousStep = XYSetthePasswordActivity.this.stepStack.get(XYSetthePasswordActivity.this.stepStack.size() - 2);
                    LogUtils.log("way : " + previousStep);
                    XYSetthePasswordActivity.this.stepStack.remove(XYSetthePasswordActivity.this.stepStack.size() - 1);
                    InputUtils.hideKeyboard(XYSetthePasswordActivity.this);
                    XYSetthePasswordActivity.this.showStep(previousStep, true);
                }
            }
        });
        // Closes from any page. Keyboard hiding is wrapped in a try, so an exception there still
        // reaches finish().
        this.closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    InputUtils.hideSoftInput(XYSetthePasswordActivity.this.passwordEdit, XYSetthePasswordActivity.this.context);
                    XYSetthePasswordActivity.this.codeView.hideKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XYSetthePasswordActivity.this.finish();
            }
        });
        // In set-password mode, requests a type 2 code only when sendCodeButton shows the resend
        // label that the countdown sets in onFinish. During a running countdown the tap only shows
        // a rate-limit toast.
        this.bindPhoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (XYSetthePasswordActivity.this.sendCodeButton.getText().toString().equals("重发验证码")) {
                    XYSetthePasswordActivity.this.sendVerifyCode(2);
                } else {
                    ToastUtils.show(XYSetthePasswordActivity.this.context, "操作频繁，请一分钟后再试", 1);
                }
            }
        });
        // Resends from the code page. The entered digits are cleared and focus returns to the
        // first box, then cancel-then-start restarts the count from 60 s. The code is requested
        // again with the last used type.
        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XYSetthePasswordActivity.this.codeView.clearCode();
                XYSetthePasswordActivity.this.codeView.setFocus(0);
                XYSetthePasswordActivity.this.countDownTimer.cancel();
                XYSetthePasswordActivity.this.countDownTimer.start();
                XYSetthePasswordActivity.this.sendVerifyCode(XYSetthePasswordActivity.this.codeType);
            }
        });
        // Requires exactly six characters before posting the code; an empty, null, shorter or
        // longer entry only shows the wrong-code toast. The codeView finish listener below repeats
        // this check automatically.
        this.completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XYSetthePasswordActivity.this.smsCode = XYSetthePasswordActivity.this.codeView.getCodeText();
                if (XYSetthePasswordActivity.this.smsCode != null && !XYSetthePasswordActivity.this.smsCode.equals("") && XYSetthePasswordActivity.this.smsCode.length() == 6) {
                    XYSetthePasswordActivity.this.checkSmsCode(2);
                } else {
                    ToastUtils.show(XYSetthePasswordActivity.this.context, "短信验证码错误", 2);
                }
            }
        });
        // The old-password and new-password pages share passwordEdit and this button, and the
        // current title decides which request runs. Each needs a non-empty trimmed password of at
        // least 6 characters: "  abc12 " trims to 5 and gets the format toast. Under any other
        // title the tap does nothing.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XYSetthePasswordActivity.this.password = XYSetthePasswordActivity.this.passwordEdit.getText().toString().trim();
                if (XYSetthePasswordActivity.this.titleText.getText().toString().equals("输入原密码")) {
                    if (TextUtils.isEmpty(XYSetthePasswordActivity.this.password)) {
                        ToastUtils.show(XYSetthePasswordActivity.this.context, "密码不可为空", 1);
                    } else if (XYSetthePasswordActivity.this.password.length() < 6) {
                        ToastUtils.show(XYSetthePasswordActivity.this.context, "密码格式错误", 2);
                    } else {
                        XYSetthePasswordActivity.this.verifyOldPassword();
                    }
                } else if (XYSetthePasswordActivity.this.titleText.getText().toString().equals("请设置新密码")) {
                    if (TextUtils.isEmpty(XYSetthePasswordActivity.this.password)) {
                        ToastUtils.show(XYSetthePasswordActivity.this.context, "密码不可为空", 1);
                    } else if (XYSetthePasswordActivity.this.password.length() < 6) {
                        ToastUtils.show(XYSetthePasswordActivity.this.context, "密码格式错误\n6~20位字母数字符号", 2);
                    } else {
                        XYSetthePasswordActivity.this.submitNewPassword();
                    }
                }
            }
        });
        // Opens step 3 only when a secure phone exists. Otherwise a toast says none is set and the
        // page stays.
        this.phoneOptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!XYSetthePasswordActivity.this.hasPwdPhone) {
                    ToastUtils.show(XYSetthePasswordActivity.this.context, "未设置密保手机", 1);
                } else {
                    XYSetthePasswordActivity.this.showStep(3);
                }
            }
        });
        // Goes to the old-password page (step 2) with no precondition.
        this.passwordOptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XYSetthePasswordActivity.this.showStep(2);
            }
        });
        // These two row handlers only swap the highlight, text color and check icon between the
        // rows. Neither writes a field, and sendVerifyCode uses this.phone whichever row is
        // chosen.
        this.phoneItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XYSetthePasswordActivity.this.phoneItemLayout.setBackground(ViewStyler.createBackground(XYSetthePasswordActivity.this.context, XYSetthePasswordActivity.this.phoneItemLayout, 290, 32, XYTheme.selectorbackgroundColor, 5.0f));
                XYSetthePasswordActivity.this.phoneItemOneLayout.setBackground(ViewStyler.createBackground(XYSetthePasswordActivity.this.context, XYSetthePasswordActivity.this.phoneItemOneLayout, 290, 32, XYTheme.transparent, 5.0f));
                ViewStyler.setTextStyle(XYSetthePasswordActivity.this.phoneItemText, XYTheme.buttonSize, XYTheme.mainColor);
                ViewStyler.setTextStyle(XYSetthePasswordActivity.this.phoneItemOneText, XYTheme.buttonSize, XYTheme.primaryColor);
                XYSetthePasswordActivity.this.phoneItemCheck.setImageBitmap(SdkConfig.loadBitmap(XYSetthePasswordActivity.this.context, "xyyou2_pay_checked.png"));
                XYSetthePasswordActivity.this.phoneItemOneCheck.setImageBitmap(SdkConfig.loadBitmap(XYSetthePasswordActivity.this.context, "xyyou2_pay_uncheck.png"));
            }
        });
        this.phoneItemOneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XYSetthePasswordActivity.this.phoneItemLayout.setBackground(ViewStyler.createBackground(XYSetthePasswordActivity.this.context, XYSetthePasswordActivity.this.phoneItemLayout, 290, 32, XYTheme.transparent, 5.0f));
                XYSetthePasswordActivity.this.phoneItemOneLayout.setBackground(ViewStyler.createBackground(XYSetthePasswordActivity.this.context, XYSetthePasswordActivity.this.phoneItemOneLayout, 290, 32, XYTheme.selectorbackgroundColor, 5.0f));
                ViewStyler.setTextStyle(XYSetthePasswordActivity.this.phoneItemText, XYTheme.buttonSize, XYTheme.primaryColor);
                ViewStyler.setTextStyle(XYSetthePasswordActivity.this.phoneItemOneText, XYTheme.buttonSize, XYTheme.mainColor);
                XYSetthePasswordActivity.this.phoneItemCheck.setImageBitmap(SdkConfig.loadBitmap(XYSetthePasswordActivity.this.context, "xyyou2_pay_uncheck.png"));
                XYSetthePasswordActivity.this.phoneItemOneCheck.setImageBitmap(SdkConfig.loadBitmap(XYSetthePasswordActivity.this.context, "xyyou2_pay_checked.png"));
            }
        });
        // On the secure-phone page, this button uses the same resend-label gate as bindPhoneButton
        // and requests a type 2 code to this.phone.
        this.secureVerifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (XYSetthePasswordActivity.this.sendCodeButton.getText().toString().equals("重发验证码")) {
                    XYSetthePasswordActivity.this.sendVerifyCode(2);
                } else {
                    ToastUtils.show(XYSetthePasswordActivity.this.context, "操作频繁，请一分钟后再试", 1);
                }
            }
        });
        // Toggles between masked and plain display by swapping the transformation method and eye
        // icon, then places the cursor at the end of the text.
        this.showPasswordImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (XYSetthePasswordActivity.this.passwordVisible) {
                    XYSetthePasswordActivity.this.showPasswordImage.setImageBitmap(SdkConfig.loadBitmap(XYSetthePasswordActivity.this.context, "xyyou3_eyesclosed.png"));
                    XYSetthePasswordActivity.this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    XYSetthePasswordActivity.this.passwordVisible = false;
                } else {
                    XYSetthePasswordActivity.this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    XYSetthePasswordActivity.this.showPasswordImage.setImageBitmap(SdkConfig.loadBitmap(XYSetthePasswordActivity.this.context, "xyyou3_eyesopen.png"));
                    XYSetthePasswordActivity.this.passwordVisible = true;
                }
                XYSetthePasswordActivity.this.passwordEdit.setSelection(XYSetthePasswordActivity.this.passwordEdit.getText().length());
            }
        });
        // Fires when the code boxes are filled. It repeats the length check before calling
        // checkSmsCode, so a full entry is verified without a tap.
        this.codeView.setOnCodeFinishListener(new XY_CodeView.CodeFinishListener() {

            @Override
            public void onCodeFinish(String code) {
                if (TextUtils.isEmpty(code) || code.length() < 6) {
                    ToastUtils.show(XYSetthePasswordActivity.this.context, "短信验证码错误", 2);
                } else {
                    XYSetthePasswordActivity.this.checkSmsCode(2);
                }
            }
        });
    }

    /**
     * Wraps the hint in an AbsoluteSizeSpan measured in dp (the true flag), so the hint is drawn
     * at XYTheme.buttonSize dp.
     */
    public void setPasswordHint(String hint) {
        SpannableString spannableString = new SpannableString(hint);
        spannableString.setSpan(new AbsoluteSizeSpan(XYTheme.buttonSize, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.passwordEdit.setHint(new SpannedString(spannableString));
    }

    /**
     * Pops one step like the back arrow, but has no special case for the new-password page: from
     * there it returns to whatever step lies beneath on the stack. With a single entry left, it
     * falls through to the default back, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.stepStack == null || this.stepStack.size() <= 1) {
            super.onBackPressed();
            return;
        }
        int previousStep = this.stepStack.get(this.stepStack.size() - 2);
        LogUtils.log("way : " + previousStep);
        this.stepStack.remove(this.stepStack.size() - 1);
        InputUtils.hideKeyboard(this);
        showStep(previousStep, true);
    }

    /**
     * Entry point for forward navigation; the step is pushed onto stepStack unless it is already
     * on top.
     */
    protected void showStep(int step) {
        showStep(step, false);
    }

    /**
     * Switches the visible page. A forward call pushes the step unless it already sits on top, so
     * a resend that returns to step 0 adds no duplicate. A back call skips the push because the
     * caller has already popped. Each branch touches only the layouts it lists, so hiding the page
     * being left depends on the branch for the page being entered.
     */
    protected void showStep(int step, boolean isBack) {
        if (!isBack) {
            int topStep = this.stepStack.get(this.stepStack.size() - 1);
            LogUtils.log("config : " + step + "    i : " + topStep);
            if (topStep != step) {
                LogUtils.log("add : " + step);
                this.stepStack.add(step);
            }
        } else {
            LogUtils.log("isBack : " + step);
        }
        // Step 20 reads StringUtils.isetpass, not the intent extra that onCreate used. After
        // refreshUserStatus updates that static, returning here can show the other mode's start
        // page.
        if (step == 20) {
            if (StringUtils.isetpass.equals("1")) {
                this.titleText.setText("修改密码");
                this.changeOptionsLayout.setVisibility(View.VISIBLE);
                this.secureVerifyLayout.setVisibility(View.GONE);
                this.newPasswordLayout.setVisibility(View.GONE);
                if (!this.hasPwdPhone) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("密保手机  (未设置)");
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(XYTheme.supportColor)), 4, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.phoneOptionText.setText(spannableStringBuilder);
                } else {
                    this.phoneItemText.setText(StringUtils.maskPhone(this.phone));
                    this.phoneItemLayout.setVisibility(View.VISIBLE);
                    this.phoneItemOneLayout.setVisibility(View.GONE);
                }
            } else {
                this.titleText.setText("设置密码");
                this.validatePhoneLayout.setVisibility(View.VISIBLE);
                this.inputCodeLayout.setVisibility(View.GONE);
            }
            // Every return to the start page clears passwordEdit and hides the code keyboard.
            this.codeView.hideKeyboard();
            this.passwordEdit.setText("");
        } else if (step == 3) {
            this.secureVerifyLayout.setVisibility(View.VISIBLE);
            this.titleText.setText("密保手机验证");
            if (!isBack) {
                this.changeOptionsLayout.setVisibility(View.GONE);
                this.inputCodeLayout.setVisibility(View.GONE);
                return;
            }
            this.inputCodeLayout.setVisibility(View.GONE);
            this.codeView.clearCode();
            this.codeView.hideKeyboard();
        } else if (step == 0) {
            this.inputCodeLayout.setVisibility(View.VISIBLE);
            this.titleText.setText("输入短信验证码");
            this.codePhoneText.setText(StringUtils.maskPhone(this.phone));
            if (!isBack) {
                this.inputCodeLayout.setVisibility(View.VISIBLE);
                this.titleText.setText("输入短信验证码");
                this.secureVerifyLayout.setVisibility(View.GONE);
                this.countDownTimer.cancel();
                this.countDownTimer.start();
                this.codeView.setFocus(0);
                this.validatePhoneLayout.setVisibility(View.GONE);
                return;
            }
            this.codeView.clearCode();
            this.codeView.hideKeyboard();
            this.newPasswordLayout.setVisibility(View.GONE);
        } else if (step == 1) {
            // A forward entry sets up the new-password page: plain-text display, the 6~20 hint,
            // the account label and the strength meter bound through ViewStyler. The label uses
            // uname only for type "1" users with a non-empty uname and otherwise account, the same
            // rule returnToLogin applies.
            this.titleText.setText("请设置新密码");
            this.newPasswordLayout.setVisibility(View.VISIBLE);
            this.codeView.hideKeyboard();
            if (!isBack) {
                this.passwordVisible = true;
                this.showPasswordImage.setImageBitmap(SdkConfig.loadBitmap(this.context, "xyyou3_eyesopen.png"));
                this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.passwordEdit.setFocusable(true);
                this.passwordEdit.setFocusableInTouchMode(true);
                this.passwordEdit.requestFocus();
                setPasswordHint("支持6~20位数字字母符号");
                this.passwordLabelText.setText("新密码");
                this.passwordEdit.setText("");
                this.securityLevelLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals(XYSdk2.userInfo.type, "1")) {
                    if (!TextUtils.isEmpty(XYSdk2.userInfo.uname)) {
                        this.passwordTipText.setText("登录账号 : " + XYSdk2.userInfo.uname);
                    } else {
                        this.passwordTipText.setText("登录账号 : " + XYSdk2.userInfo.account);
                    }
                } else {
                    this.passwordTipText.setText("登录账号 : " + XYSdk2.userInfo.account);
                }
                this.inputCodeLayout.setVisibility(View.GONE);
                ViewStyler.bindPasswordStrength(this, this.passwordEdit, this.securityLowText, this.securityMediumText, this.securityHighText, this.securityExplainText);
            }
        } else if (step == 2) {
            // Old-password page: masked input, a tip that this check comes first, and no strength
            // meter. Forward and back entries set the same texts; only a forward entry also hides
            // the option list and the code page.
            this.titleText.setText("输入原密码");
            // Added on the first entry only. The watcher stays attached after leaving step 2, so
            // spaces are also stripped on the new-password page afterwards.
            if (!this.spaceWatcherAdded) this.passwordEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                // Strips spaces from the typed password
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Example: typing a space at the end of "ab" gives "ab " with start 2.
                    // Splitting on spaces rejoins it as "ab", and the cursor goes to index 2.
                    // setText re-enters this method, but the new text has no space, so it stops
                    // there.
                    if (charSequence.toString().contains(" ")) {
                        String[] split = charSequence.toString().split(" ");
                        String withoutSpaces = "";
                        for (int index = 0; index < split.length; index++) {
                            withoutSpaces = withoutSpaces + split[index];
                        }
                        XYSetthePasswordActivity.this.passwordEdit.setText(withoutSpaces);
                        XYSetthePasswordActivity.this.passwordEdit.setSelection(start);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            this.spaceWatcherAdded = true;
            // Every visit starts with an empty field and the closed-eye icon.
            this.passwordEdit.setText("");
            this.showPasswordImage.setImageBitmap(SdkConfig.loadBitmap(this.context, "xyyou3_eyesclosed.png"));
            if (!isBack) {
                this.newPasswordLayout.setVisibility(View.VISIBLE);
                this.passwordVisible = false;
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.passwordTipText.setText("原密码验证通过后即可设置新密码");
                this.passwordLabelText.setText("原密码");
                setPasswordHint("请输入当前登录密码");
                this.securityLevelLayout.setVisibility(View.GONE);
                this.changeOptionsLayout.setVisibility(View.GONE);
                this.inputCodeLayout.setVisibility(View.GONE);
                return;
            }
            this.securityLevelLayout.setVisibility(View.GONE);
            this.newPasswordLayout.setVisibility(View.VISIBLE);
            this.passwordVisible = false;
            this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.passwordTipText.setText("原密码验证通过后即可设置新密码");
            this.passwordLabelText.setText("原密码");
            setPasswordHint("请输入当前登录密码");
        }
    }

    /**
     * Builds a relogin prompt on the UI thread, styled by the same tablet and channel rule as
     * onCreate. One button logs out so the user can sign in with the new password; the other just
     * closes this screen.
     */
    public void showResultDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                XYSetthePasswordActivity.this.reloginDialog = new AlertDialog.Builder(XYSetthePasswordActivity.this.context).create();
                XYSetthePasswordActivity.this.reloginDialog.show();
                if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(XYSetthePasswordActivity.this)) {
                    XYSetthePasswordActivity.this.reloginDialog.getWindow().setLayout(DensityUtils.dip2px(XYSetthePasswordActivity.this.context, 450.0f), DensityUtils.dip2px(XYSetthePasswordActivity.this.context, 370.0f));
                }
                // The custom layout is set after show(), and its views are found through the
                // dialog's window.
                XYSetthePasswordActivity.this.reloginDialog.setContentView(ResourceIdFinder.getIdentifier(XYSetthePasswordActivity.this.context, "layout", "xyyou_dialog_select"));
                RelativeLayout dialogBackground = XYSetthePasswordActivity.this.reloginDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYSetthePasswordActivity.this.context, "id", "rl_dialog_back"));
                RelativeLayout dialogContent = XYSetthePasswordActivity.this.reloginDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYSetthePasswordActivity.this.context, "id", "xyyou_lly_content_dialog"));
                XYSetthePasswordActivity.this.dialogContentText = XYSetthePasswordActivity.this.reloginDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYSetthePasswordActivity.this.context, "id", "xyyou_tv_content_dialog"));
                XYSetthePasswordActivity.this.dialogLaterText = XYSetthePasswordActivity.this.reloginDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYSetthePasswordActivity.this.context, "id", "xyyou_tv_ok_dialog"));
                XYSetthePasswordActivity.this.dialogConfirmText = XYSetthePasswordActivity.this.reloginDialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYSetthePasswordActivity.this.context, "id", "xyyou_tv_cancel_dialog"));
                XYSetthePasswordActivity.this.dialogLaterText.setText("暂不");
                String bgImage = (!SdkConfig.channel.contains("liuyan") || DeviceUtils.isTablet(XYSetthePasswordActivity.this)) ? "xyyou2_bigdialogbackground.png" : "";
                if (!SdkConfig.channel.contains("liuyan") || !DeviceUtils.isTablet(XYSetthePasswordActivity.this)) {
                    ViewStyler.setBackgroundImage(XYSetthePasswordActivity.this.context, dialogBackground, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgImage);
                    dialogContent.setBackground(ViewStyler.createBackground(XYSetthePasswordActivity.this.context, dialogContent, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
                } else {
                    ViewStyler.setBackgroundImage(XYSetthePasswordActivity.this.context, dialogBackground, 450, 370, bgImage);
                    dialogContent.setBackground(ViewStyler.createBackground(XYSetthePasswordActivity.this.context, dialogContent, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
                }
                ViewStyler.setTextStyle(XYSetthePasswordActivity.this.dialogConfirmText, XYTheme.buttonSize, XYTheme.buttonColor);
                XYSetthePasswordActivity.this.dialogConfirmText.setBackground(ViewStyler.createBackground(XYSetthePasswordActivity.this.context, XYSetthePasswordActivity.this.dialogConfirmText, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
                XYSetthePasswordActivity.this.dialogLaterText.setBackground(ViewStyler.createStrokeBackground(XYSetthePasswordActivity.this.context, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
                ViewStyler.setTextStyle(XYSetthePasswordActivity.this.dialogLaterText, XYTheme.buttonSize, XYTheme.mainColor);
                ViewStyler.setTextStyle(XYSetthePasswordActivity.this.dialogContentText, XYTheme.loginTipSize, XYTheme.primaryColor);
                XYSetthePasswordActivity.this.dialogConfirmText.setText("好的");
                XYSetthePasswordActivity.this.dialogContentText.setText("是否立即重新登录？");
                // Touch-outside and back are both disabled, so the dialog closes only through one
                // of its two buttons.
                XYSetthePasswordActivity.this.reloginDialog.setCanceledOnTouchOutside(false);
                XYSetthePasswordActivity.this.reloginDialog.setCancelable(false);
            }
        });
        // The confirm option hides the keyboard and hands off to returnToLogin.
        this.dialogConfirmText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StringUtils.closeSoftKeyboard(XYSetthePasswordActivity.this);
                XYSetthePasswordActivity.this.returnToLogin();
            }
        });
        // The later option closes the dialog and this screen without calling logout.
        this.dialogLaterText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StringUtils.closeSoftKeyboard(XYSetthePasswordActivity.this);
                XYSetthePasswordActivity.this.reloginDialog.dismiss();
                XYSetthePasswordActivity.this.finish();
            }
        });
    }

    /**
     * Records the name and the new password for the next login. The name follows the step 1 rule:
     * uname for type "1" users when present, otherwise account. Two "activity_control" broadcasts
     * carry close_all values 4 and 9 to whichever receivers listen for that action. This activity
     * then finishes and XYLoginCenter logs out.
     */
    public void returnToLogin() {
        StringUtils.changName = TextUtils.equals(XYSdk2.userInfo.type, "1") ? !TextUtils.isEmpty(XYSdk2.userInfo.uname) ? XYSdk2.userInfo.uname : XYSdk2.userInfo.account : XYSdk2.userInfo.account;
        StringUtils.loginType = 2;
        XYSdk2.userInfo.password = this.password;
        this.reloginDialog.dismiss();
        Intent intent = new Intent("activity_control");
        intent.putExtra("close_all", 4);
        sendBroadcast(intent);
        Intent intent2 = new Intent("activity_control");
        intent2.putExtra("close_all", 9);
        sendBroadcast(intent2);
        finish();
        XYLoginCenter.instance().logout(this.context);
    }

    /**
     * Posts the trimmed password with uid and token through StringUtils.AESencryption. On success,
     * the decrypted result supplies verifyId, stored here and in userInfo so submitNewPassword can
     * send it. Status "0" moves straight to step 1; any other status goes through showCode with
     * that number, and step 1 follows in its confirm callback. A failed response only shows the
     * server message.
     */
    public void verifyOldPassword() {
        showLoadingDialog();
        String encodedPassword = "";
        // URL-encoded because the value goes into an &-separated query string, so "a&b=c" becomes
        // "a%26b%3Dc". UTF-8 is always supported by Java, so the catch does not leave encodedPassword empty.
        try {
            encodedPassword = URLEncoder.encode(this.password, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        Soul.loopGet(StringUtils.AESencryption(this.context, new StringBuilder().append("password=" + encodedPassword).append("&uid=" + XYSdk2.userInfo.id).append("&token=" + XYSdk2.userInfo.token), "https://api.account-service.example/sdkv3/profile/verifyPwd")).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this.context) {

            @Override
            public void onSuccess(final Response<XYCommonResp<EncryptedPayload>> response) {
                XYSetthePasswordActivity.this.dismissLoading();
                XYCommonResp<EncryptedPayload> body = response.body();
                // The loading dialog is dismissed before the success check, so it closes on both
                // branches of this callback.
                if (response.body().isSuccess()) {
                    XY2BindPhone bindPhoneResult = new Gson().fromJson(StringUtils.AESdecrypt(body.result.data, body.result.key), XY2BindPhone.class);
                    XYSetthePasswordActivity.this.verifyId = bindPhoneResult.verifyId;
                    XYSdk2.userInfo.verifyId = XYSetthePasswordActivity.this.verifyId;
                    if (TextUtils.equals(bindPhoneResult.status, "0")) {
                        XYSetthePasswordActivity.this.showStep(1);
                        ToastUtils.show(XYSetthePasswordActivity.this.context, response.body().msg, 3);
                        return;
                    }
                    XYSetthePasswordActivity.this.showCode(Integer.parseInt(bindPhoneResult.status), XYSetthePasswordActivity.this.codeType, XYSetthePasswordActivity.this.verifyId, new CodeConfirmCallback() {

                        @Override
                        public void onConfirm(String str) {
                            XYSetthePasswordActivity.this.showStep(1);
                            ToastUtils.show(XYSetthePasswordActivity.this.context, response.body().msg, 3);
                        }
                    });
                    return;
                }
                ToastUtils.show(XYSetthePasswordActivity.this.context, response.body().msg, 2);
            }
        });
    }

    /**
     * Sends the new password with uid, token, account, type 2 and the verifyId left by the
     * previous step, so it must follow checkSmsCode or verifyOldPassword. Status "0" shows the
     * relogin dialog and saves the account; any other status runs showCode first and does the same
     * in its callback. Type "0" users are saved with a password, and other users go through
     * saveAutoTokenAccount with the returned access_token.
     */
    public void submitNewPassword() {
        showLoadingDialog();
        String encodedPassword = "";
        try {
            encodedPassword = URLEncoder.encode(this.password, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        Soul.loopGet(StringUtils.AESencryption(this.context, new StringBuilder().append("password=" + encodedPassword).append("&uid=" + XYSdk2.userInfo.id).append("&token=" + XYSdk2.userInfo.token).append("&account=" + XYSdk2.userInfo.account).append("&type=2").append("&verifyId=" + this.verifyId), "https://api.account-service.example/sdkv3/profile/pwdEdit")).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this.context) {

            @Override
            public void onSuccess(final Response<XYCommonResp<EncryptedPayload>> response) {
                XYSetthePasswordActivity.this.dismissLoading();
                XYCommonResp<EncryptedPayload> body = response.body();
                if (response.body().isSuccess()) {
                    final XY2BindPhone bindPhoneResult = new Gson().fromJson(StringUtils.AESdecrypt(body.result.data, body.result.key), XY2BindPhone.class);
                    if (TextUtils.equals(bindPhoneResult.status, "0")) {
                        XYSetthePasswordActivity.this.showResultDialog();
                        ToastUtils.show(XYSetthePasswordActivity.this.context, response.body().msg, 3);
                        if (TextUtils.equals(XYSdk2.userInfo.type, "0")) {
                            XYSetthePasswordActivity.this.saveAccount(XYSdk2.userInfo.account, XYSetthePasswordActivity.this.password, bindPhoneResult.access_token);
                        } else {
                            XYSetthePasswordActivity.this.saveAutoTokenAccount(XYSdk2.userInfo.account, bindPhoneResult.access_token);
                        }
                    } else {
                        XYSetthePasswordActivity.this.showCode(Integer.parseInt(bindPhoneResult.status), XYSetthePasswordActivity.this.codeType, XYSetthePasswordActivity.this.verifyId, new CodeConfirmCallback() {

                            @Override
                            public void onConfirm(String str) {
                                XYSetthePasswordActivity.this.showResultDialog();
                                ToastUtils.show(XYSetthePasswordActivity.this.context, response.body().msg, 3);
                                if (TextUtils.equals(XYSdk2.userInfo.type, "0")) {
                                    // This passes userInfo.password, but saveAccount stores
                                    // this.password in the record and writes it back into userInfo
                                    // at the end. Either way the stored value is the new password.
                                    XYSetthePasswordActivity.this.saveAccount(XYSdk2.userInfo.account, XYSdk2.userInfo.password, bindPhoneResult.access_token);
                                } else {
                                    XYSetthePasswordActivity.this.saveAutoTokenAccount(XYSdk2.userInfo.account, bindPhoneResult.access_token);
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.show(XYSetthePasswordActivity.this.context, response.body().msg, 2);
                }
            }
        });
    }

    /**
     * Rewrites the session as a type "0" login with the new token. It stores a LoginRecord of
     * account, this.password, current time, id, token, type and autotoken in AccountStore, then
     * refreshes the cached account flags. Because type was just set to "0", the "3" check passes
     * every time.
     */
    private void saveAccount(String account, String password, String token) {
        XYSdk2.userInfo.token = token;
        XYSdk2.userInfo.account = account;
        XYSdk2.userInfo.password = password;
        XYSdk2.userInfo.type = "0";
        if (!TextUtils.equals(XYSdk2.userInfo.type, "3")) {
            AccountStore accountStore = new AccountStore(this.context);
            LoginRecord loginRecord = new LoginRecord(XYSdk2.userInfo.account, this.password, System.currentTimeMillis(), XYSdk2.userInfo.id, XYSdk2.userInfo.token, XYSdk2.userInfo.type);
            loginRecord.setAutoToken(XYSdk2.userInfo.autotoken);
            accountStore.saveRecord(loginRecord);
            XYSdk2.userInfo.password = this.password;
        }
        refreshUserStatus();
    }

    /**
     * Does the same save for token-based logins, as type "1". It stops early on an empty account
     * or an empty autotoken. In that case the session token, the record and the status refresh are
     * all skipped, even though the relogin dialog has already been shown.
     */
    private void saveAutoTokenAccount(String account, String token) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (TextUtils.isEmpty(XYSdk2.userInfo.autotoken)) {
            return;
        }
        XYSdk2.userInfo.token = token;
        XYSdk2.userInfo.account = account;
        XYSdk2.userInfo.type = "1";
        if (!TextUtils.equals(XYSdk2.userInfo.type, "3")) {
            AccountStore accountStore = new AccountStore(this.context);
            LoginRecord loginRecord = new LoginRecord(XYSdk2.userInfo.account, this.password, System.currentTimeMillis(), XYSdk2.userInfo.id, XYSdk2.userInfo.token, XYSdk2.userInfo.type);
            loginRecord.setAutoToken(XYSdk2.userInfo.autotoken);
            accountStore.saveRecord(loginRecord);
            XYSdk2.userInfo.password = this.password;
        }
        refreshUserStatus();
    }

    /**
     * Remembers the type for resends, then asks sendMobileCode to text this.phone. When its
     * callback confirms, the returned verifyId is kept here and in userInfo, and the code page
     * opens as step 0.
     */
    public void sendVerifyCode(int codeType) {
        this.codeType = codeType;
        sendMobileCode(XYSdk2.userInfo.account, this.phone, codeType, "", "", XYSdk2.userInfo.id, XYSdk2.userInfo.token, new CodeConfirmCallback() {

            @Override
            public void onConfirm(String verifyId) {
                XYSdk2.userInfo.verifyId = verifyId;
                XYSetthePasswordActivity.this.verifyId = verifyId;
                XYSetthePasswordActivity.this.showStep(0);
            }
        });
    }

    /**
     * Posts the typed code, read fresh from codeView, with uid, token, phone, the given type and
     * the current verifyId. On success the decrypted verifyId replaces the one from sending, so
     * submitNewPassword sends this newer id, and step 1 opens. On failure only the server message
     * shows, and the code stays in the boxes.
     */
    public void checkSmsCode(int type) {
        showLoadingDialog();
        StringBuilder params = new StringBuilder().append("verifyToken=" + this.codeView.getCodeText()).append("&uid=" + XYSdk2.userInfo.id).append("&token=" + XYSdk2.userInfo.token).append("&mobile=" + this.phone).append("&type=" + type).append("&verifyId=" + this.verifyId);
        Soul.loopGet(StringUtils.AESencryption(this.context, params, "https://api.account-service.example/sdkv3/profile/verifyCode")).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this.context) {

            @Override
            public void onSuccess(final Response<XYCommonResp<EncryptedPayload>> response) {
                XYSetthePasswordActivity.this.dismissLoading();
                XYCommonResp<EncryptedPayload> body = response.body();
                if (response.body().isSuccess()) {
                    XY2BindPhone bindPhoneResult = new Gson().fromJson(StringUtils.AESdecrypt(body.result.data, body.result.key), XY2BindPhone.class);
                    XYSetthePasswordActivity.this.verifyId = bindPhoneResult.verifyId;
                    XYSetthePasswordActivity.this.showStep(1);
                    ToastUtils.show(XYSetthePasswordActivity.this.context, response.body().msg, 3);
                    return;
                }
                ToastUtils.show(XYSetthePasswordActivity.this.context, response.body().msg, 2);
            }
        });
    }

    private void refreshUserStatus() {
        // Fetches account state using bd_vid, design_id, token and uid, then copies the phones and
        // mode flags into StringUtils statics. Nothing on screen changes here, but showStep(20)
        // and later launches of this activity read those values. A non-success response leaves the
        // old values in place.
        Soul.loopGet(StringUtils.AESencryption(this, new StringBuilder().append("bd_vid=" + StringUtils.bdVid).append("&design_id=" + StringUtils.desginId).append("&token=" + XYSdk2.userInfo.token).append("&uid=" + XYSdk2.userInfo.id), "https://api.account-service.example/sdkv3/profile/getUserStatus")).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this.context) {

            @Override
            public void onSuccess(final Response<XYCommonResp<EncryptedPayload>> response) {
                XYCommonResp<EncryptedPayload> body = response.body();
                if (response.body().isSuccess()) {
                    XY2AccountManagement management = new Gson().fromJson(StringUtils.AESdecrypt(body.result.data, body.result.key), XY2AccountManagement.class);
                    StringUtils.bindPhone = management.bindPhone;
                    StringUtils.pwdPhone = management.pwdPhone;
                    StringUtils.loginPhone = management.loginMobile;
                    StringUtils.ismodify = management.ismodify;
                    StringUtils.isetpass = management.isetpass;
                    StringUtils.isbang = management.isbang;
                    StringUtils.islogin = management.islogin;
                }
            }
        });
    }

    /**
     * Stops the countdown so its tick and finish callbacks no longer update sendCodeButton after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    /**
     * Extends the base hiding with a pass over codeView's children, hiding the keyboard for each
     * child's window token. Each child is cast to EditText, so codeView must contain only EditText
     * children.
     */
    @Override
    protected void hideSoftKeyboard(IBinder iBinder) {
        super.hideSoftKeyboard(iBinder);
        int childCount = this.codeView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((EditText) this.codeView.getChildAt(index)).getWindowToken(), 0);
        }
    }
}
