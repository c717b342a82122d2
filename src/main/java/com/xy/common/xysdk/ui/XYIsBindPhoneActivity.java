/*
 * Runs the phone-binding flow for the signed-in user as a small step machine inside one screen. A
 * first bind sends an SMS code to a typed phone and submits it. A rebind first checks a code sent
 * to the phone already bound, then takes and checks a new phone. showStep switches the visible
 * layouts for steps 20 (start), 1 (code entry), 2 (new phone) and 3 (success) and records forward
 * moves in stepHistory, which the back icon and back key pop. The fields phone, boundPhone,
 * verifyId, lastRequestType and phoneType carry state between the request methods, and the resend
 * button's label, driven by a 60-second CountDownTimer, doubles as the cooldown gate for sending
 * codes.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.EncryptedPayload;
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
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.InputUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.widget.XY_CodeView;
import com.xy.common.xysdk.widget.AccountStore;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.ArrayList;

import static com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier;

public class XYIsBindPhoneActivity extends BaseControlActivity {
    private LinearLayout bgShapeLayout;
    private LinearLayout titleLayout;
    private LinearLayout inputMobileLayout;
    private LinearLayout inputCodeLayout;
    private LinearLayout bindPhoneLayout;


    private RelativeLayout inputShapeLayout;
    private RelativeLayout bgRelativeLayout;
    private RelativeLayout titleRelativeLayout;
    private TextView titleText;
    private ImageView backIcon;
    private ImageView closeIcon;
    private EditText phoneInput;
    private TextView explainText;
    private Button inputMobileButton;
    private Button resendCodeButton;
    private Button completeButton;
    private Button bindPhoneButton;
    private Context context;
    private XY_CodeView codeView;
    private TextView codeSentText;
    private TextView codePhoneText;
    private TextView loginPhoneText;
    private View divider;
    /**
     * Phone already bound for the chosen bindType, read from StringUtils in onCreate; empty or
     * null means a first bind, anything else means a rebind.
     */
    private String boundPhone;
    /**
     * Intent extra "code": "1", "2" or "3". It picks the titles and texts, which StringUtils phone
     * is treated as bound, and phoneType.
     */
    private String bindType;
    /**
     * Verification id from the latest code request's confirm callback, or from verifyOldCode's
     * reply; every submit request sends it along with the typed code.
     */
    private String verifyId;
    private ImageView accountPhoneIcon;
    /**
     * Number the next request targets: the typed phone after inputMobileButton, or boundPhone when
     * the old phone must be verified.
     */
    private String phone;
    private ImageView accountBindPhoneIcon;

    private Boolean isBusy = false;
    /**
     * Type passed to the last requestSmsCode call (4 for a first bind, 5 for a rebind), so the
     * resend button repeats the same kind of request.
     */
    private int lastRequestType = 0;
    /**
     * Stack of visited steps; it starts as [20], and pops only happen while it holds more than one
     * entry, so it is never empty when showStep reads its top.
     */
    private ArrayList<Integer> stepHistory = new ArrayList<>();

    /**
     * Sent as type and verify_type: 1 for bindType "1" or "3", 2 for bindType "2". It also picks
     * the wording in showBindResultToast.
     */
    private int phoneType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        stepHistory.add(20);
        // Immersive sticky mode with a hidden navigation bar, so the system bars stay out of the
        // way of the dialog-style layout.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Layout and view ids are looked up by name at run time through getIdentifier rather than
        // R constants.
        setContentView(getIdentifier(this, "layout", "xyyou_activity_isbind_phone"));
        titleRelativeLayout = findViewById(getIdentifier(this, "id", "xyyou_rl_payquery_title"));
        titleText = findViewById(getIdentifier(this, "id", "xyyou_tv_title"));
        closeIcon = findViewById(getIdentifier(this, "id", "xyyou_iv_close"));
        divider = findViewById(getIdentifier(this, "id", "xyyou_view"));
        backIcon = findViewById(getIdentifier(this, "id", "iv_query_back"));

        divider.setVisibility(View.GONE);

        titleLayout = findViewById(getIdentifier(this, "id", "xyyou_ll_tile"));
        bgShapeLayout = findViewById(getIdentifier(this, "id", "xyyou_lly_isbindphone_bg_shape"));
        bgRelativeLayout = findViewById(getIdentifier(this, "id", "xy_view_bg_isbind_phone"));
        titleLayout.setVisibility(View.VISIBLE);
        inputMobileLayout = findViewById(getIdentifier(this, "id", "xyyou_lly_input_mobile"));
        explainText = findViewById(getIdentifier(this, "id", "xyyou_tv_bindphone_explain"));
        accountPhoneIcon = findViewById(getIdentifier(this, "id", "xyyou_iv_account_phone"));
        inputShapeLayout = findViewById(getIdentifier(this, "id", "xyyou_rl_gray_input_shape_phone"));
        phoneInput = findViewById(getIdentifier(this, "id", "xyyou_edit_input_mobile"));
        inputMobileButton = findViewById(getIdentifier(this, "id", "xyyou_bt_input_mobile"));
        inputCodeLayout = findViewById(getIdentifier(this, "id", "xyyou_lly_inputcode"));
        codeSentText = findViewById(getIdentifier(this, "id", "xyyou_tv_verification_code_sent"));
        codePhoneText = findViewById(getIdentifier(this, "id", "xyyou_tv_code_phone"));
        codeView = findViewById(getIdentifier(this, "id", "xyyou_verificationcodeview"));
        resendCodeButton = findViewById(getIdentifier(this, "id", "xyyou_bt_send_code"));
        completeButton = findViewById(getIdentifier(this, "id", "xyyou_bt_complete"));
        bindPhoneLayout = findViewById(getIdentifier(this, "id", "xyyou_lly_inbind_phone"));

        bindPhoneOneLayout = findViewById(getIdentifier(this, "id", "xyyou2_ll_inbind_phoneone"));
        encryptedPhoneLayout = findViewById(getIdentifier(this, "id", "lly_xyyou_encryptedphone"));
        loginPhoneLayout = findViewById(getIdentifier(this, "id", "lly_xyyou_loginphone"));
        loginPhoneText = findViewById(getIdentifier(this, "id", "xyyou_tv_loginphone"));
        accountBindPhoneIcon = findViewById(getIdentifier(this, "id", "xyyou_iv_account_bindphone"));
        bindPhoneOneText = findViewById(getIdentifier(this, "id", "xyyou_tv_inbind_phoneone"));
        encryptedLoginPhoneText = findViewById(getIdentifier(this, "id", "xyyou_encrypted_loginphone"));
        encryptedPhoneText = findViewById(getIdentifier(this, "id", "xyyou_tv_encrypted_phone"));
        bindPhoneText = findViewById(getIdentifier(this, "id", "xyyou_tv_inbind_phone"));
        updateSuccessText = findViewById(getIdentifier(this, "id", "xyyou_tv_bindphone_update_successfully"));
        bindPhoneButton = findViewById(getIdentifier(this, "id", "xyyou_bt_inbind_phone"));
        bindSuccessText = findViewById(getIdentifier(this, "id", "xyyou_tv_bindphone_successfully"));

        String bgImgNameIsBindPhone = "";
        // When the channel contains "liuyan" and the device is not a tablet, an empty image name
        // is passed; every other case uses the large dialog background image.
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isTablet(this)) {
            //半屏
            bgImgNameIsBindPhone = "";
        } else {
            bgImgNameIsBindPhone = "xyyou2_bigdialogbackground.png";
        }
        // Tablets on a "liuyan" channel get a fixed 450 by 370 background and a transparent shape,
        // while all others use the themed size and background colour.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            //全屏平板
            ViewStyler.setBackgroundImage(this, bgRelativeLayout, 450, 370, bgImgNameIsBindPhone);

            bgShapeLayout.setBackground(ViewStyler.createBackground(this, bgShapeLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {

            ViewStyler.setBackgroundImage(this, bgRelativeLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgImgNameIsBindPhone);

            bgShapeLayout.setBackground(ViewStyler.createBackground(this, bgShapeLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }

        ViewStyler.setBackgroundImage(this, inputShapeLayout, "xyyou2_inputbox_bg.png");
        backIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_gray_back.png"));
        closeIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        accountPhoneIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_account_bindphone.png"));
        accountBindPhoneIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_account_bindphone.png"));
        inputShapeLayout.setBackgroundResource(getIdentifier(this, "drawable", "xyyou2_inputbox_bg"));

        ViewStyler.setTextStyle(inputMobileButton, XYTheme.buttonSize, XYTheme.buttonColor);

        ViewStyler.setTextStyle(completeButton, XYTheme.buttonSize, XYTheme.buttonColor);

        ViewStyler.setTextStyle(bindPhoneButton, XYTheme.buttonSize, XYTheme.buttonColor);

        ViewStyler.setTextStyle(titleText, XYTheme.loginTipSize, XYTheme.primaryColor);

        ViewStyler.setTextStyle(explainText, XYTheme.buttonSize, XYTheme.supportColor);

        ViewStyler.setTextStyle(phoneInput, XYTheme.buttonSize, XYTheme.primaryColor);
        phoneInput.setHintTextColor(Color.parseColor(XYTheme.supportColor));

        ViewStyler.setTextStyle(codeSentText, XYTheme.buttonSize, XYTheme.secondaryColor);

        ViewStyler.setTextStyle(codePhoneText, XYTheme.buttonSize, XYTheme.secondaryColor);

        ViewStyler.setTextStyle(resendCodeButton, XYTheme.buttonSize, XYTheme.mainColor);

        ViewStyler.setTextStyle(loginPhoneText, XYTheme.accountSize, XYTheme.secondaryColor);

        ViewStyler.setTextStyle(bindPhoneText, XYTheme.accountSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(encryptedLoginPhoneText, XYTheme.accountSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(encryptedPhoneText, XYTheme.accountSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(bindPhoneOneText, XYTheme.loginTipSize, XYTheme.secondaryColor);

        // Buttons use the click-button image when it can be loaded; otherwise they fall back to a
        // drawn shape in the theme's main colour and button radius.
        if (SdkConfig.loadDrawable(this, "xyyou2_clickbutton.png") != null) {
            ViewStyler.setBackgroundImage(this, inputMobileButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
            ViewStyler.setBackgroundImage(this, completeButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
            ViewStyler.setBackgroundImage(this, bindPhoneButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
        } else {
            inputMobileButton.setBackground(ViewStyler.createBackground(this, inputMobileButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));

            completeButton.setBackground(ViewStyler.createBackground(this, completeButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));

            bindPhoneButton.setBackground(ViewStyler.createBackground(this, bindPhoneButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        }


        ViewStyler.setTextStyle(updateSuccessText, XYTheme.buttonSize, XYTheme.supportColor);

        ViewStyler.setTextStyle(bindSuccessText, XYTheme.giftSize, XYTheme.supportColor);


        // bindType "2" takes the login phone and "3" the security phone from StringUtils, while
        // "1" or any other value leaves boundPhone null, which counts as a first bind.
        bindType = getIntent().getStringExtra("code");

        if (TextUtils.equals(bindType, "2")) {
            boundPhone = StringUtils.loginPhone;
        } else if (TextUtils.equals(bindType, "3")) {
            boundPhone = StringUtils.bindPhone;
        }

        backIcon.setVisibility(View.VISIBLE);
        LogUtils.log("===bindPhone" + boundPhone + "code" + bindType);
        // With no bound phone, the phone entry form shows at once and the titles follow bindType.
        // With a bound phone, the masked current number and a rebind button show instead.
        if (TextUtils.isEmpty(boundPhone)) {
            inputMobileLayout.setVisibility(View.VISIBLE);
            // For bindType "1" the user may only close, not go back, since the back icon is hidden
            // and the close icon shown.
            if (TextUtils.equals(bindType, "1")) {
                closeIcon.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.GONE);

                titleText.setText("充值成功请升级账号");
                explainText.setText("请绑定手机，以防账号遗失，确保资金安全。");
                phoneType = 1;
            } else if (TextUtils.equals(bindType, "2")) {
                titleText.setText("绑定登录手机");
                explainText.setText("每个登录手机仅可绑定一个账号，绑定后可通过该\n手机号及短信登录。");
                phoneType = 2;
            } else if (TextUtils.equals(bindType, "3")) {
                titleText.setText("绑定密保手机");
                explainText.setText("绑定密保手机，可用于账号安全验证。");
                phoneType = 1;
            }
        } else {
            //已绑定手机，进入换绑
            inputMobileLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.VISIBLE);
            bindPhoneText.setVisibility(View.GONE);
            loginPhoneText.setText("当前绑定的手机号是：");
            encryptedPhoneLayout.setVisibility(View.GONE);
            bindSuccessText.setVisibility(View.GONE);
            loginPhoneText.setTextSize(13);
            loginPhoneLayout.setVisibility(View.VISIBLE);
            bindPhoneOneLayout.setVisibility(View.VISIBLE);
            // Both branches also need a non-empty boundPhone, which the enclosing else already
            // ensures, so bindType "1" here only gets the shared layout changes.
            if (TextUtils.equals(bindType, "2") && !TextUtils.isEmpty(boundPhone)) {
                titleText.setText("换绑登录手机");
                bindPhoneOneText.setText(StringUtils.maskPhone(boundPhone));
                bindPhoneButton.setText("立即换绑");
                phoneType = 2;
            } else if (TextUtils.equals(bindType, "3") && !TextUtils.isEmpty(boundPhone)) {
                titleText.setText("换绑密保手机");
                bindPhoneOneText.setText(StringUtils.maskPhone(boundPhone));
                bindPhoneButton.setText("立即换绑");
                phoneType = 1;
            }
            // In a rebind the phone input is later reused for the new number, so its hint already
            // asks for a new phone.
            SpannableString mobile = new SpannableString("请输入新手机号");

            phoneInput.setHint(mobile);
        }


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both "new phone" titles are set only by step 2, so back from that screen closes
                // the activity instead of returning to the old-phone code step. Otherwise the
                // previous entry is shown as a back move, e.g. [20, 1] pops to 20.
                if (stepHistory != null && stepHistory.size() > 1) {
                    if (titleText.getText().toString().equals("绑定新登录手机") || titleText.getText().toString().equals("绑定新密保手机")) {
                        InputUtils.hideSoftInput(phoneInput, context);
                        finish();
                    } else {
                        int i = stepHistory.get(stepHistory.size() - 2);
                        LogUtils.log("way : " + i);
                        stepHistory.remove(stepHistory.size() - 1);
                        InputUtils.hideKeyboard(XYIsBindPhoneActivity.this);
                        showStep(i, true);
                    }

                } else {
                    InputUtils.hideSoftInput(phoneInput, context);
                    finish();
                }

            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputUtils.hideSoftInput(phoneInput, context);
                finish();
            }
        });

        inputMobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so leading or trailing spaces do not count toward the 11-character
                // check below.
                phone = phoneInput.getText().toString().trim();

                if ("".equals(phone) || phone == null) {
                    ToastUtils.show(context, "请输入手机号", 1);
                    return;
                }
                // Only the length is checked here: "1380013800" (10 characters) is rejected, while
                // any 11-character text passes on to the request.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.show(context, "手机号格式错误", 2);
                    return;
                }

                // The resend label reads this exact text only after the countdown's onFinish ran,
                // so this gate blocks a new code request while the 60-second countdown is ticking.
                if (resendCodeButton.getText().toString().equals("重发验证码")) {
                    if (TextUtils.equals(boundPhone, null) || TextUtils.equals(boundPhone, "")) {
                        //首次绑定
                        requestSmsCode(4);
                    } else {
                        //手机号解绑换绑
                        if (phone.equals(boundPhone)) {
                            ToastUtils.show(context, "新手机不能与老手机相同", 2);
                            return;
                        }
                        requestSmsCode(5);
                    }
                } else {
                    ToastUtils.show(context, "操作频繁，请一分钟后再试", 1);
                }

            }

        });
        //重发验证码
        resendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the digits and focusing the first box lets the user type the new code
                // from the start.
                codeView.clearCode();
                codeView.setFocus(0);
                // Cancel before start so the countdown restarts from 60 seconds. The request
                // reuses lastRequestType and the current phone field, the number the code step
                // shows.
                countDownTimer.cancel();
                countDownTimer.start();
                requestSmsCode(lastRequestType);
            }
        });
        //验证码
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a full 6-character code is submitted; shorter input shows the wrong-code
                // toast.
                if (codeView.getCodeText().length() == 6) {
                    // The two texts compared here are the exact ones step 2 sets, with the line
                    // break after "通过" and no final full stop for the security phone. The texts
                    // from onCreate differ, so this branch is taken only on the new-phone leg of a
                    // rebind.
                    if (explainText.getText().toString().equals("每个登录手机仅可绑定一个账号，绑定后可通过\n该手机号及短信登录。") || explainText.getText().toString().equals("绑定密保手机，可用于账号安全验证")) {
                        submitChangePhone(5);
                    } else {
                        // Outside step 2: no bound phone means a first bind is submitted, and a
                        // bound phone means the code just typed belongs to the old phone and is
                        // verified first.
                        if (TextUtils.equals(boundPhone, null) || TextUtils.equals(boundPhone, "")) {
                            //首次绑定
                            submitBindPhone(4);
                            // submitBindPhone only starts an asynchronous request, so the keyboard
                            // is closed and the code input reset right away, before any reply.
                            StringUtils.closeSoftKeyboard(XYIsBindPhoneActivity.this);
                            codeView.showCodeInput();
                        } else {
                            verifyOldCode(5);
                        }
                    }
                } else {
                    ToastUtils.show(context, "短信验证码错误", 2);
                }
            }
        });
        // Mirrors completeButton, so filling all boxes submits without a tap; the same
        // explanation-text test picks the request.
        codeView.setOnCodeFinishListener(new XY_CodeView.CodeFinishListener() {
            @Override
            public void onCodeFinish(String code) {
                if (TextUtils.isEmpty(code) || code.length() < 6) {
                    ToastUtils.show(context, "短信验证码错误", 2);
                } else {
                    if (explainText.getText().toString().equals("每个登录手机仅可绑定一个账号，绑定后可通过\n该手机号及短信登录。") || explainText.getText().toString().equals("绑定密保手机，可用于账号安全验证")) {
                        submitChangePhone(5);
                    } else {
                        if (TextUtils.equals(boundPhone, null) || TextUtils.equals(boundPhone, "")) {
                            //首次绑定
                            submitBindPhone(4);
                            StringUtils.closeSoftKeyboard(XYIsBindPhoneActivity.this);
                            codeView.showCodeInput();
                        } else {
                            verifyOldCode(5);
                        }
                    }
                }
            }
        });
        bindPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step 3 sets this label, so here the button just closes the screen.
                if (bindPhoneButton.getText().toString().equals("好的")) {
                    finish();
                } else if (resendCodeButton.getText().toString().equals("重发验证码")) {
                    phone = boundPhone;
                    requestSmsCode(5);//旧手机
                } else {
                    ToastUtils.show(context, "操作频繁，请一分钟后再试", 1);
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // The hardware back key always pops a step, even from step 2, unlike the back icon, which
        // closes the screen there.
        if (stepHistory != null && stepHistory.size() > 1) {
            int i = stepHistory.get(stepHistory.size() - 2);
            LogUtils.log("way : " + i);
            stepHistory.remove(stepHistory.size() - 1);
            InputUtils.hideKeyboard(XYIsBindPhoneActivity.this);
            showStep(i, true);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Forward navigation entry used by the request callbacks; it records the step in stepHistory.
     */
    protected void checkUserStatus(int step) {
        showStep(step, false);
    }

    /**
     * Forward moves push the step unless it already tops the stack, so repeated calls with the
     * same step (for example a resend confirming step 1 again) add no entry. Back moves only
     * redraw, because the caller has already popped. Both input layouts are hidden first, and each
     * case shows what it needs.
     */
    protected void showStep(int step, boolean isBack) {
        if (!isBack) {
            int topStep = stepHistory.get(stepHistory.size() - 1);
            LogUtils.log("config : " + step + "    i : " + topStep);
            if (topStep != step) {
                LogUtils.log("add : " + step);
                stepHistory.add(step);
            }
        } else {
            LogUtils.log("isBack : " + step);
        }
        inputMobileLayout.setVisibility(View.GONE);
        inputCodeLayout.setVisibility(View.GONE);

        switch (step) {
            case 1:
                //验证码
                codePhoneText.setText(StringUtils.maskPhone(phone));
                if (TextUtils.equals(bindType, "1")) {
                    closeIcon.setVisibility(View.GONE);
                    backIcon.setVisibility(View.VISIBLE);
                }
                inputCodeLayout.setVisibility(View.VISIBLE);
                titleText.setText("输入短信验证码");
                // Forward entry clears the code boxes and restarts the 60-second cooldown, which
                // matches a code that has just been sent.
                if (!isBack) {
                    codeView.clearCode();
                    bindPhoneLayout.setVisibility(View.GONE);
                    codeView.setFocus(0);
                    countDownTimer.cancel();
                    countDownTimer.start();
                } else {
                    // Returning to step 1 from the new-phone screen shows and uses the old phone
                    // again and resets the timer so a code can be requested at once.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    codeView.clearCode();
                    phone = boundPhone;
                    codePhoneText.setText(StringUtils.maskPhone(boundPhone));
                    codeView.showCodeInput();
                    updateSuccessText.setVisibility(View.GONE);
                    bindPhoneLayout.setVisibility(View.GONE);
                    bindPhoneButton.setText("发送验证码");
                    if (TextUtils.equals(bindType, "2")) {
                        explainText.setText("每个登录手机仅可绑定一个账号，绑定后可通过该\n手机号及短信登录。");
                    } else if (TextUtils.equals(bindType, "3")) {
                        explainText.setText("绑定密保手机，可用于账号安全验证。");
                    }
                }
                break;
            case 2:
                //手机号
                if (!isBack) {
                    inputMobileLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(bindType, "2") && !TextUtils.isEmpty(boundPhone)) {
                        titleText.setText("绑定新登录手机");
                        explainText.setText("每个登录手机仅可绑定一个账号，绑定后可通过\n该手机号及短信登录。");
                    } else if (TextUtils.equals(bindType, "3") && !TextUtils.isEmpty(boundPhone)) {
                        titleText.setText("绑定新密保手机");
                        explainText.setText("绑定密保手机，可用于账号安全验证");
                    }
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    codeView.clearCode();
                    inputCodeLayout.setVisibility(View.GONE);
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    phoneInput.requestFocus();
                } else {
                    inputMobileLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(bindType, "2") && !TextUtils.isEmpty(boundPhone)) {
                        titleText.setText("绑定新登录手机");
                        explainText.setText("每个登录手机仅可绑定一个账号，绑定后可通过\n该手机号及短信登录。");
                    } else if (TextUtils.equals(bindType, "3") && !TextUtils.isEmpty(boundPhone)) {
                        titleText.setText("绑定新密保手机");
                        explainText.setText("绑定密保手机，可用于账号安全验证");
                    }

                    codeView.clearCode();
                    inputCodeLayout.setVisibility(View.GONE);
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    phoneInput.requestFocus();
                }
                break;
            // Success view: shows the masked new phone, switches the button label to the one that
            // closes the screen, and lets onKeyDown swallow the back key through the title.
            case 3:
                //完成
                titleText.setText("绑定手机更新成功");
                loginPhoneLayout.setVisibility(View.GONE);
                encryptedPhoneLayout.setVisibility(View.GONE);
                bindPhoneOneLayout.setVisibility(View.VISIBLE);

                bindPhoneOneText.setText(StringUtils.maskPhone(phone));
                bindPhoneButton.setText("好的");
                bindPhoneLayout.setVisibility(View.VISIBLE);
                loginPhoneText.setVisibility(View.GONE);
                updateSuccessText.setVisibility(View.VISIBLE);
                bindSuccessText.setVisibility(View.GONE);
                // The hint depends on the account type and the islogin flag. For account type "1"
                // with islogin other than "1", updateSuccessText keeps whatever text it had
                // before.
                if (TextUtils.equals(XYSdk2.userInfo.type, "1")) {
                    //快速
                    if (TextUtils.equals(StringUtils.islogin, "1")) {
                        updateSuccessText.setText("可使用该手机号登录本账号。");
                    }

                } else {
                    //普通
                    if (TextUtils.equals(StringUtils.islogin, "1")) {
                        updateSuccessText.setText("当前手机可用于登录和密保。");
                    } else {
                        updateSuccessText.setText("当前手机号可用于密保。");
                    }
                }
                break;
            // Back to the start: a first bind shows the phone form again, and a rebind shows the
            // bound-phone panel with the masked number.
            case 20:
                //老手机
                if (TextUtils.equals(boundPhone, null) || TextUtils.equals(boundPhone, "")) {
                    if (TextUtils.equals(bindType, "1")) {
                        backIcon.setVisibility(View.GONE);
                        closeIcon.setVisibility(View.VISIBLE);
                        titleText.setText("充值成功请升级账号");
                    } else if (TextUtils.equals(bindType, "2")) {
                        titleText.setText("绑定登录手机");
                    } else if (TextUtils.equals(bindType, "3")) {
                        titleText.setText("绑定密保手机");
                    }
                    titleLayout.setVisibility(View.VISIBLE);
                    inputMobileLayout.setVisibility(View.VISIBLE);
                } else {
                    inputMobileLayout.setVisibility(View.GONE);
                    if (TextUtils.equals(bindType, "2") && !TextUtils.isEmpty(boundPhone)) {
                        titleText.setText("换绑登录手机");
                    } else if (TextUtils.equals(bindType, "3") && !TextUtils.isEmpty(boundPhone)) {
                        titleText.setText("换绑密保手机");
                    }
                    bindPhoneLayout.setVisibility(View.VISIBLE);
                    bindPhoneText.setText(StringUtils.maskPhone(boundPhone));
                }
                codeView.clearCode();
                codeView.showCodeInput();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回建
        if (titleText.getText().toString().equals("绑定手机更新成功")) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }  // Prevent the back button from being pressed
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Records the request type for resends, then asks sendMobileCode for a code to the current
     * phone. When it confirms, the returned id is stored both in the shared user info and in
     * verifyId before the code step opens.
     */
    public void requestSmsCode(int type) {
        lastRequestType = type;
        sendMobileCode(XYSdk2.userInfo.account, phone, type, "", "", XYSdk2.userInfo.id, XYSdk2.userInfo.token, new CodeConfirmCallback() {
            @Override
            public void onConfirm(String vId) {
                XYSdk2.userInfo.verifyId = vId;
                verifyId = vId;

                checkUserStatus(1);
            }
        });

    }

    /**
     * The argument is not part of the query; the type field carries phoneType. On status "0" the
     * step moves on and loadUserStatus refreshes the flags, and on success that refresh closes the
     * screen.
     */
    public void submitBindPhone(int type) {
        showLoadingDialog();

        StringBuilder s = new StringBuilder();
        s.append("verifyId=" + verifyId);
        s.append("&code=" + codeView.getCodeText());
        s.append("&uid=" + XYSdk2.userInfo.id);
        s.append("&token=" + XYSdk2.userInfo.token);
        s.append("&type=" + phoneType);
        s.append("&mobile=" + phone);
        s.append("&account=" + XYSdk2.userInfo.account);

        // The plain query and endpoint go to StringUtils.AESencryption, and its return value is
        // what the GET request fetches.
        String bindPhone = StringUtils.AESencryption(context, s, "https://www.gamesdk.example/sdkv3/profile/bindMobileV2");
        Soul.loopGet(bindPhone)
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new com.google.gson.reflect.TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, context) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        dismissLoading();
                        XYCommonResp<EncryptedPayload> entity = response.body();

                        // The reply payload is itself encrypted: result.data is decrypted with
                        // result.key and parsed as XY2BindPhone, and only a status of "0" counts
                        // as an immediate bind.
                        if (response.body().isSuccess()) {
                            String decrypted = StringUtils.AESdecrypt(entity.result.data, entity.result.key);
                            com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                            XY2BindPhone bindPhoneResult = jsonParser.fromJson(decrypted, XY2BindPhone.class);
                            if (TextUtils.equals(bindPhoneResult.status, "0")) {
                                checkUserStatus(2);
                                loadUserStatus(2);
                                StringUtils.islogin = bindPhoneResult.islogin;
                                showBindResultToast();
                            } else {
                                // Any other status goes to showCode together with the last request
                                // type and verifyId. Its confirm callback runs the same success
                                // steps, and a status that is not a number makes Integer.parseInt
                                // throw before showCode is called.
                                showCode(Integer.parseInt(bindPhoneResult.status), lastRequestType, verifyId, new CodeConfirmCallback() {
                                    @Override
                                    public void onConfirm(String s) {
                                        checkUserStatus(2);
                                        loadUserStatus(2);
                                        StringUtils.islogin = bindPhoneResult.islogin;
                                        showBindResultToast();
                                    }
                                });

                            }
                        } else {
                            ToastUtils.show(context, response.body().msg, 2);
                        }
                    }
                });
    }

    /**
     * Set to true only by submitChangePhone's success paths; it tells showBindResultToast whether
     * to word the toast as a rebind.
     */
    private boolean phoneChanged = false;


    /**
     * Picks one of four toasts from phoneChanged and phoneType. If phoneType is still 0, no toast
     * is shown.
     */
    private void showBindResultToast() {
        if (!phoneChanged && phoneType == 1) {
            ToastUtils.show(context, "密保手机绑定成功", 3);
        } else if (!phoneChanged && phoneType == 2) {
            ToastUtils.show(context, "登录手机绑定成功", 3);
        }

        if (phoneChanged && phoneType == 1) {
            ToastUtils.show(context, "密保手机换绑成功", 3);
        } else if (phoneChanged && phoneType == 2) {
            ToastUtils.show(context, "登录手机换绑成功", 3);
        }
    }

    /**
     * Starts the status refresh first, which on success closes the screen, and then updates the
     * saved login record when possible. The record is updated only for a login-phone rebind
     * (bindType "2") on an account of type "1" that has an auto token.
     */
    private void saveBoundAccount(String phone) {
        loadUserStatus(3);
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (TextUtils.isEmpty(XYSdk2.userInfo.autotoken)) {
            return;
        }
        if (TextUtils.equals(bindType, "2") && TextUtils.equals(XYSdk2.userInfo.type, "1")) {
            AccountStore accountStore = new AccountStore(context);
            // The old record is removed under the current account name before that name is changed
            // to the phone. The new record is keyed by the new phone, carries the current time and
            // the same id, token, type and auto token, and the in-memory account then switches to
            // the phone.
            accountStore.removeAccount(XYSdk2.userInfo.account);
            LoginRecord loginRecord = new LoginRecord(phone, XYSdk2.userInfo.password,
                    System.currentTimeMillis(), XYSdk2.userInfo.id, XYSdk2.userInfo.token, XYSdk2.userInfo.type);
            loginRecord.setAutoToken(XYSdk2.userInfo.autotoken);
            //更新记录
            XYSdk2.userInfo.account = phone;
            accountStore.saveRecord(loginRecord);

        }

    }

    /**
     * Submits the new phone with its code on the second leg of a rebind. On status "0" it stores
     * islogin, saves the account, marks phoneChanged and shows the server's message; any other
     * status goes through showCode with the same steps on confirm.
     */
    public void submitChangePhone(int type) {
        showLoadingDialog();
        StringBuilder s = new StringBuilder();
        s.append("verifyId=" + verifyId);
        s.append("&code=" + codeView.getCodeText());
        s.append("&uid=" + XYSdk2.userInfo.id);
        s.append("&token=" + XYSdk2.userInfo.token);
        s.append("&type=" + phoneType);
        s.append("&mobile=" + phone);
        s.append("&account=" + XYSdk2.userInfo.account);
        s.append("&verify_type=" + phoneType);
        String changeMobilev2 = StringUtils.AESencryption(context, s, "https://www.gamesdk.example/sdkv3/profile/changeMobilev2");
        Soul.loopGet(changeMobilev2)
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new com.google.gson.reflect.TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, context) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        dismissLoading();
                        XYCommonResp<EncryptedPayload> entity = response.body();

                        if (response.body().isSuccess()) {
                            //保存到数据库里头
                            String decrypted = StringUtils.AESdecrypt(entity.result.data, entity.result.key);
                            com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                            XY2BindPhone result = jsonParser.fromJson(decrypted, XY2BindPhone.class);
                            if (TextUtils.equals(result.status, "0")) {
                                StringUtils.islogin = result.islogin;
                                // phone holds the new number at this point, typed on step 2 and
                                // used for the last code request.
                                saveBoundAccount(phone);
                                phoneChanged = true;
                                ToastUtils.show(context, response.body().msg, 3);
                            } else {
                                showCode(Integer.parseInt(result.status), lastRequestType, verifyId, new CodeConfirmCallback() {
                                    @Override
                                    public void onConfirm(String s) {
                                        StringUtils.islogin = result.islogin;
                                        saveBoundAccount(phone);
                                        phoneChanged = true;
                                        ToastUtils.show(context, response.body().msg, 3);
                                    }
                                });

                            }

                        } else {
                            ToastUtils.show(context, response.body().msg, 2);
                        }
                    }
                });
    }

    /**
     * Verifies the code sent to the old phone, passing it as verifyToken along with the argument
     * type (5 on the shown path) and phoneType as verify_type. Its success stores the returned
     * verifyId and moves to step 2.
     */
    public void verifyOldCode(int type) {
        showLoadingDialog();
        StringBuilder s = new StringBuilder();
        s.append("verifyId=" + verifyId);
        s.append("&verifyToken=" + codeView.getCodeText());
        s.append("&uid=" + XYSdk2.userInfo.id);
        s.append("&token=" + XYSdk2.userInfo.token);
        s.append("&type=" + type);
        s.append("&verify_type=" + phoneType);
        s.append("&mobile=" + phone);
        String verifyCode = StringUtils.AESencryption(context, s, "https://www.gamesdk.example/sdkv3/profile/verifyCode");
        Soul.loopGet(verifyCode)
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new com.google.gson.reflect.TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, context) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        dismissLoading();
                        XYCommonResp<EncryptedPayload> entity = response.body();

                        if (response.body().isSuccess()) {
                            String decrypted = StringUtils.AESdecrypt(entity.result.data, entity.result.key);
                            com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                            // This local phone shadows the field phone inside the callback, so the
                            // parsed reply does not overwrite the number being bound.
                            XY2BindPhone phone = jsonParser.fromJson(decrypted, XY2BindPhone.class);
                            // The stored id holds until the next code request's confirm callback
                            // replaces it with the id for the new phone.
                            verifyId = phone.verifyId;
                            checkUserStatus(2);
                            ToastUtils.show(context, response.body().msg, 3);
                        } else {
                            ToastUtils.show(context, response.body().msg, 2);
                        }
                    }
                });
    }

    private LinearLayout encryptedPhoneLayout;
    private LinearLayout loginPhoneLayout;
    private TextView bindPhoneOneText;
    private LinearLayout bindPhoneOneLayout;
    private TextView encryptedLoginPhoneText;
    private TextView encryptedPhoneText;
    private TextView bindPhoneText;
    private TextView updateSuccessText;
    private TextView bindSuccessText;

    /**
     * Refreshes the shared StringUtils account flags from the server. On success it also hides the
     * keyboard and finishes the activity. The argument is not sent, and a non-success reply leaves
     * the screen open with the flags unchanged.
     */
    private void loadUserStatus(int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("bd_vid=" + StringUtils.bdVid);
        sb.append("&design_id=" + StringUtils.desginId);
        sb.append("&token=" + XYSdk2.userInfo.token);
        sb.append("&uid=" + XYSdk2.userInfo.id);
        String user_status = StringUtils.AESencryption(this, sb, "https://www.gamesdk.example/sdkv3/profile/getUserStatus");

        Soul.loopGet(user_status)
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new com.google.gson.reflect.TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, context) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> entity = response.body();
                        if (response.body().isSuccess()) {
                            String decrypted = StringUtils.AESdecrypt(entity.result.data, entity.result.key);
                            XY2AccountManagement management = new com.google.gson.Gson().fromJson(decrypted, XY2AccountManagement.class);
                            //是否密保手机
                            StringUtils.bindPhone = management.bindPhone;
                            //是否登录手机
                            StringUtils.loginPhone = management.loginMobile;
                            StringUtils.pwdPhone = management.pwdPhone;
                            StringUtils.ismodify = management.ismodify;
                            //是否设置密码
                            StringUtils.isetpass = management.isetpass;
                            StringUtils.isbang = management.isbang;
                            StringUtils.islogin = management.islogin;
                            // Hides the keyboard from every code box before finishing, through the
                            // override below.
                            hideSoftKeyboard(codeView.getWindowToken());
                            finish();
                        }

                    }
                });
    }

    /**
     * 60-second cooldown with 1-second ticks. Each tick disables the resend button and shows whole
     * seconds left, e.g. 42 999 ms left gives 42 after integer division. onFinish re-enables the
     * button and restores the label that the send handlers check, and the code calls it directly
     * to end a cooldown early.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resendCodeButton.setEnabled(false);
            resendCodeButton.setTextColor(Color.parseColor(XYTheme.supportColor));
            resendCodeButton.setText(
                    millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            resendCodeButton.setTextColor(Color.parseColor(XYTheme.highlightColor));
            resendCodeButton.setEnabled(true);
            resendCodeButton.setText("重发验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Also hides the keyboard for each child of codeView; every child is cast to EditText, so a
     * child of any other type would throw ClassCastException.
     */
    @Override
    protected void hideSoftKeyboard(IBinder windowToken) {
        super.hideSoftKeyboard(windowToken);
        int editTextChildCount = codeView.getChildCount();
        for (int i = 0; i < editTextChildCount; i++) {
            EditText child = (EditText) codeView.getChildAt(i);
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(child.getWindowToken(), 0);
        }
    }
}
