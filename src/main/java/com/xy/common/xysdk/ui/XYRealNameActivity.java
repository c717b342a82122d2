/*
 * Shows a real-name verification form that takes a name and an ID number, submits it, and applies
 * the anti-addiction state the server returns. onCreate looks up every view by resource name, and
 * initDatas styles the views, picks one of three layouts from static flags in StringUtils (pay
 * action, minor trial, default) and attaches the listeners. Both confirm buttons run
 * validateAndSubmit, then submitRealName, saveRealNameInfo and fetchUserStatus, a chain of two
 * encrypted requests in which the second callback reads the userStatus field stored by the first.
 * Most state is shared through static fields of StringUtils, XYSdk2 and XYLoginCenter, which the
 * close handler, dialogs and callbacks read, branch on and reset. The back key is swallowed, so
 * the screen closes only through its own buttons, dialogs or request callbacks.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.AntiAddictionStatus;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.InputUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.widget.SpanTextHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

/**
 * Activity hosting the form; the layout mode is chosen once in initDatas and can be rebuilt by the
 * back-arrow handler, both driven by static flags rather than intent extras.
 */
public class XYRealNameActivity extends BaseControlActivity {
    /**
     * Static, so it is reassigned on every onCreate and can be reached from outside the activity;
     * initDatas overwrites its text in the minor-trial mode with the countdown.
     */
    public static TextView titleView;
    private LinearLayout rootBgLayout, noTipsLayout, contentBgLayout;
    private ImageView backImage, mobileShakesImage, closeImage, clearNameImage, clearCardImage;
    private TextView promptText, promptOneText, promptTwoText, mobileShakesText;
    private RelativeLayout nameLayout, cardLayout, payQueryTitleLayout;
    private EditText nameInput, cardInput;
    private Button okButton, closeRemindButton, newOkButton;
    /**
     * Hold the trimmed-free input captured by the latest validateAndSubmit; saveRealNameInfo
     * copies these values, not the live EditText contents, into StringUtils.
     */
    private String realName, idCardNumber;
    /**
     * Set only in the success callback of submitRealName and read later by the fetchUserStatus
     * callback, so it must be filled before that second request returns.
     */
    private AntiAddictionStatus userStatus;
    /**
     * Reset to false in onCreate and in the back-arrow handler; no other code in this class reads
     * it.
     */
    private Boolean isRefresh = false;

    /**
     * Views are found through ResourceIdFinder by string name, so a renamed layout id yields a
     * failed lookup here instead of a compile error.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_real_name"));
        rootBgLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_realname_bg"));
        contentBgLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_real_bg"));
        titleView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        backImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));
        closeImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        clearCardImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_closecard"));
        clearNameImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_closename"));
        promptText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_title_prompt"));
        promptOneText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_title_promptone"));
        promptTwoText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_title_prompttwo"));
        nameLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_name"));
        cardLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_card"));
        nameInput = findViewById(ResourceIdFinder.getIdentifier(this, "id", "et_name"));
        cardInput = findViewById(ResourceIdFinder.getIdentifier(this, "id", "et_card"));
        payQueryTitleLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_payquery_title"));
        noTipsLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_no_tips"));
        mobileShakesText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_mobileshakes"));
        mobileShakesImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_mobileshakes"));
        okButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "bt_ok"));
        closeRemindButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "bt_closeremind"));
        newOkButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "bt_oknew"));
        isRefresh = false;
        // initDatas styles and wires the fields above, so it must run after every findViewById has
        // completed.
        initDatas();
    }

    @Override
    public void initDatas() {
        //背景
        String name = "";
        // The background image name is empty only for a "liuyan" channel in portrait; every other
        // case uses the big dialog background image.
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)) {
            name = "";
        } else {
            name = "xyyou2_bigdialogbackground.png";
        }
        // In "liuyan" landscape the root is drawn at a fixed 450 by 370 and the content panel is
        // transparent; otherwise theme sizes and the theme background color are used.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            ViewStyler.setBackgroundImage(this, rootBgLayout, 450, 370, name);
            contentBgLayout.setBackground(ViewStyler.createBackground(this, contentBgLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, rootBgLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, name);
            contentBgLayout.setBackground(ViewStyler.createBackground(this, contentBgLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }

        closeImage.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        clearNameImage.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        clearCardImage.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        mobileShakesImage.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_pay_uncheck.png"));

        ViewStyler.setTextStyle(promptText, 12, XYTheme.supportColor);
        ViewStyler.setTextStyle(promptOneText, 12, XYTheme.mainColor);

        ViewStyler.setBackgroundImage(this, nameLayout, "xyyou2_inputbox_bg.png");
        ViewStyler.setBackgroundImage(this, cardLayout, "xyyou2_inputbox_bg.png");
        ViewStyler.setTextStyle(nameInput, XYTheme.buttonSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(cardInput, XYTheme.buttonSize, XYTheme.primaryColor);
        nameInput.setHintTextColor(Color.parseColor(XYTheme.supportColor));
        cardInput.setHintTextColor(Color.parseColor(XYTheme.supportColor));

        ViewStyler.setTextStyle(titleView, XYTheme.loginTipSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(mobileShakesText, XYTheme.buttonSize, XYTheme.secondaryColor);

        titleView.setText(getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_user_real")));

        // Prefers the image button background when the drawable loads, and falls back to a solid
        // main-color rounded shape when loadDrawable returns null.
        if (SdkConfig.loadDrawable(this, "xyyou2_clickbutton.png") != null) {
            ViewStyler.setBackgroundImage(this, okButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
        } else {
            okButton.setBackground(ViewStyler.createBackground(this, okButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        }
        newOkButton.setBackground(ViewStyler.createBackground(this, newOkButton, 203, 40, XYTheme.mainColor, XYTheme.buttonRadius));

        ViewStyler.setTextStyle(okButton, XYTheme.buttonSize, XYTheme.buttonColor);
        ViewStyler.setTextStyle(newOkButton, XYTheme.buttonSize, XYTheme.buttonColor);

        // The close-remind button gets a 1-unit main-color outline on a transparent fill, so it
        // reads as a secondary action next to the filled newOkButton.
        closeRemindButton.setBackground(ViewStyler.createBackground(this, closeRemindButton, 203, 40, 1, XYTheme.mainColor, XYTheme.transparent, XYTheme.buttonRadius, XYTheme.buttonRadius, XYTheme.buttonRadius, XYTheme.buttonRadius));
        ViewStyler.setTextStyle(closeRemindButton, XYTheme.buttonSize, XYTheme.mainColor);

        backImage.setVisibility(View.GONE);
        closeImage.setVisibility(View.VISIBLE);

        // Listeners are attached before the mode branch below; the minor-trial branch then sets
        // the Boolean tag that the no-tips click handler casts.
        setListeners();

        // Pay mode takes priority over minor-trial mode; when realnamerules is nonzero the server
        // copy replaces the prompt only if it is non-empty, otherwise the layout's own prompt text
        // stays.
        if (StringUtils.isPayAction) {
            if (StringUtils.realnamerules != 0) {
                if (!TextUtils.isEmpty(StringUtils.realnameremindcopywriter))
                    promptText.setText(StringUtils.realnameremindcopywriter);
            } else
                setAgreementText();
            noTipsLayout.setVisibility(View.GONE);
            closeRemindButton.setVisibility(View.GONE);
            newOkButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        } else if (StringUtils.isAminorID) {
            closeRemindButton.setVisibility(View.VISIBLE);
            newOkButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);

            promptTwoText.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);
            promptOneText.setVisibility(View.GONE);
            promptTwoText.setText("完成实名且年满18岁即可无限时间畅玩");
            newOkButton.setText("立即实名");

            // Highlights the time and unit at the end of the countdown title. With touristsTime
            // "5" the string is 9 characters and the span covers 6..9, "5分钟"; with "30" it is 10
            // characters and last_n 4 covers 6..10, "30分钟". Times of three or more characters
            // would only highlight their last one or two digits plus the unit.
            String str = "试玩倒计时：" + StringUtils.touristsTime + "分钟";
            int last_n = 3;
            if (StringUtils.touristsTime.length() == 2) {
                last_n = 4;
            }
            SpanTextHelper.setSpanText(this, titleView, str, true, XYTheme.highLevelColor, str.length() - last_n, str.length(), 0, false, 0, 0, null);

            closeImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
            noTipsLayout.setVisibility(View.GONE);
            // A tag of true means the no-tips box is shown unchecked; the no-tips click handler
            // flips it.
            mobileShakesImage.setTag(true);
        } else {
            closeRemindButton.setVisibility(View.GONE);
            newOkButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            noTipsLayout.setVisibility(View.GONE);
            setAgreementText();
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int numStart, int numOfChar, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int numStart, int before, int i2) {
                // Removes every space the user types or pastes: "张 三" splits into "张" and "三" and
                // is rewritten as "张三". The rewrite fires this watcher again, but the new text has
                // no space so it stops there.
                if (charSequence.toString().contains(" ")) {
                    String s1 = charSequence.toString();
                    String[] str = s1.split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++) {
                        str2 += str[i];
                    }
                    nameInput.setText(str2);
                    // Puts the cursor back at the start of the edit, so a typed space leaves the
                    // caret where the space would have been.
                    nameInput.setSelection(numStart);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the field has text.
                if (editable.length() > 0) {
                    clearNameImage.setVisibility(View.VISIBLE);
                } else {
                    clearNameImage.setVisibility(View.GONE);
                }
            }
        });

        cardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int numStart, int numOfChar, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int numStart, int before, int i2) {
                // Same space stripping as the name field, so ID numbers reach validation without
                // embedded blanks.
                if (charSequence.toString().contains(" ")) {
                    String s1 = charSequence.toString();
                    String[] str = s1.split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++) {
                        str2 += str[i];
                    }
                    cardInput.setText(str2);
                    cardInput.setSelection(numStart);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearCardImage.setVisibility(View.VISIBLE);
                } else {
                    clearCardImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the default prompt with two clickable ranges, the notice title and the service label,
     * and installs it in promptText.
     */
    private void setAgreementText() {
        String content = "根据《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，请您完成实名认证后再游戏。咨询客服";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //设置点击事件及文字颜色

        ClickableSpan noticeSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the agreement screen with code "2", the value this flow uses to select the
                // notice page there.
                startActivity(new Intent(XYRealNameActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the theme highlight color with no underline, overriding the
                // default link style of ClickableSpan.
                ds.setColor(Color.parseColor(XYTheme.highlightColor));
                ds.setUnderlineText(false);
            }
        };
        String noticeTitle = "《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》";
        // indexOf needs noticeTitle to appear verbatim inside content. If the two literals drift
        // apart, it returns -1 and setSpan throws.
        int startIdx = content.indexOf(noticeTitle);
        builder.setSpan(noticeSpan, startIdx, startIdx + noticeTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(XYRealNameActivity.this, XYServiceActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor(XYTheme.highlightColor));
                ds.setUnderlineText(false);
            }
        };
        String serviceName = "咨询客服";
        // indexOf finds the first occurrence; "咨询客服" appears once, at the end of content, so the
        // span covers the last four characters.
        int startIdx1 = content.indexOf(serviceName);
        builder.setSpan(service, startIdx1, startIdx1 + serviceName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps; the
        // transparent highlight then hides the press flash on the tapped range.
        promptText.setMovementMethod(LinkMovementMethod.getInstance());//开启文本点击操作的移动方法
        promptText.setText(builder);
        promptText.setHighlightColor(Color.TRANSPARENT);//设置透明色
    }

    @Override
    public void setListeners() {

        // Toggles the box: a true tag switches to the checked image and removes the tourist
        // countdown toast, a false tag restores the unchecked image and shows the toast again on
        // the game activity. The cast needs the tag to be a Boolean, which initDatas sets only in
        // minor-trial mode.
        noTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((boolean) mobileShakesImage.getTag()) {
                    mobileShakesImage.setImageBitmap(SdkConfig.loadBitmap(XYRealNameActivity.this, "xyyou2_pay_checked.png"));
                    XYLoginCenter.instance().deltouristsToast();
                    mobileShakesImage.setTag(false);
                } else {
                    mobileShakesImage.setImageBitmap(SdkConfig.loadBitmap(XYRealNameActivity.this, "xyyou2_pay_uncheck.png"));
                    XYLoginCenter.instance().touristsToast(StringUtils.gameActivity);
                    mobileShakesImage.setTag(true);
                }
            }
        });

        // Removes the countdown toast and closes; when in minor-trial mode, isAminorID is cleared
        // first so the flag is false after the screen is gone.
        closeRemindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XYLoginCenter.instance().deltouristsToast();
                if (StringUtils.isAminorID) {
                    StringUtils.isAminorID = false;
                    finish();
                } else {
                    finish();
                }
            }
        });

        // Close handling branches on antiAddictionType: values 1, 2 and 3 follow the
        // anti-addiction rules, any other value follows the login-callback path below.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.antiAddictionType == 1 || StringUtils.antiAddictionType == 3 || StringUtils.antiAddictionType == 2) {
                    // When loginType and unsmz_limit_login are both 1, closing is allowed: a user
                    // not yet logged in is completed through onLoginSuccess, and a pending pay
                    // check is resolved before antiAddictionType is reset to 0.
                    if (StringUtils.antiAddictionLoginType == 1 && StringUtils.unsmz_limit_login == 1) {
                        finish();
                        if (!StringUtils.isLogined) {
                            StringUtils.isOpenisclick = false;
                            onLoginSuccess();
                        }
                        if (StringUtils.ispayAntiAddiction && StringUtils.payActivity != null) {
                            StringUtils.ispayAntiAddiction = false;
                            StringUtils.isPayAction = false;
                            StringUtils.openisclick(XYRealNameActivity.this, "1", XYSdk2.userInfo.id, "pay_realname_close_click", "1");
                            // The payment screen is closed when pay_smz is "2", or when it is "3"
                            // and realnamerules is 2; for every other setting the pay frame is
                            // shown again so payment can continue.
                            if ((XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "3") && StringUtils.realnamerules == 2) || (XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "2"))) {
                                StringUtils.payActivity.finish();
                            } else {
                                XYPayDialogActivity.showPayFrame();
                            }
                        }
                        StringUtils.antiAddictionType = 0;
                    } else {
                        // Without the login allowance, only a pending pay check can be dismissed;
                        // in any other case the user is offered a switch to another account
                        // instead of simply closing.
                        if (StringUtils.ispayAntiAddiction && StringUtils.payActivity != null) {
                            StringUtils.ispayAntiAddiction = false;
                            StringUtils.openisclick(XYRealNameActivity.this, "1", XYSdk2.userInfo.id, "pay_realname_close_click", "1");
                            finish();
                            StringUtils.isPayAction = false;
                            if ((XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "3") && StringUtils.realnamerules == 2) || (XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "2"))) {
                                StringUtils.payActivity.finish();
                            } else {
                                XYPayDialogActivity.showPayFrame();
                            }
                            StringUtils.antiAddictionType = 0;
                        } else {
                            showSwitchAccountDialog();
                        }
                    }
                    // Runs after either branch above, so minor-trial mode always ends with
                    // isAminorID cleared and the activity finished.
                    if (StringUtils.isAminorID) {
                        StringUtils.isAminorID = false;
                        finish();
                    }
                } else {
                    // Hides the keyboard for both inputs before closing, since either field may
                    // hold focus.
                    InputUtils.hideSoftInput(nameInput, XYRealNameActivity.this);
                    InputUtils.hideSoftInput(cardInput, XYRealNameActivity.this);
                    // With no login callback registered there is nobody to notify, so the screen
                    // just closes and the trailing StringUtils.init is skipped by the return.
                    if (StringUtils.loginCallBack == null) {
                        finish();
                        return;
                    } else {
                        if (StringUtils.isAminorID) {
                            StringUtils.isAminorID = false;
                            finish();
                            return;
                        } else {
                            // In pay mode with pay_smz "2" the close is reported and the login
                            // callback is told the user cancelled.
                            if (XYSdk2.settings != null && TextUtils.equals(XYSdk2.settings.pay_smz, "2") && StringUtils.isPayAction) {
                                StringUtils.openisclick(XYRealNameActivity.this, "1", XYSdk2.userInfo.id, "pay_realname_close_click", "1");
                                StringUtils.isPayAction = false;
                                StringUtils.loginCallBack.onCancel();
                            } else if (TextUtils.equals(XYSdk2.userInfo.status, "3") && !StringUtils.isFromManger) {
                                StringUtils.loginCallBack.onVerified("0");
                            } else if (TextUtils.equals(XYSdk2.userInfo.status, "2")) {
                                showContinueRealNameDialog();
                                return;
                            }

                            // Resets StringUtils state and closes; control then falls through to
                            // the init at the end of the handler as well.
                            StringUtils.init();
                            finish();
                        }
                    }
                }
                // Reached after the anti-addiction branch and after the fall-through of the
                // login-callback branch; early returns skip it.
                StringUtils.init();
            }
        });

        clearNameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInput.getText().clear();
            }
        });

        clearCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardInput.getText().clear();
            }
        });

        // Rebuilds the form for the current mode by setting every view's visibility and text
        // explicitly, so the result does not depend on which screen state came before.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRefresh = false;
                StringUtils.isrefreshUi = false;
                // In pay mode without realnamerules the prompt comes from the
                // "xyyou_agreement_dialog_pay" string, not from setAgreementText as in initDatas.
                if (StringUtils.isPayAction) {
                    noTipsLayout.setVisibility(View.GONE);
                    if (StringUtils.realnamerules != 0) {
                        if (!TextUtils.isEmpty(StringUtils.realnameremindcopywriter))
                            promptText.setText(StringUtils.realnameremindcopywriter);
                    } else
                        promptText.setText(getString(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "string", "xyyou_agreement_dialog_pay")));

                    promptTwoText.setVisibility(View.GONE);
                    promptText.setVisibility(View.VISIBLE);

                    nameLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.VISIBLE);
                    promptOneText.setVisibility(View.GONE);
                    okButton.setText("确定");
                    titleView.setText(getString(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "string", "xyyou_user_real")));
                    closeImage.setVisibility(View.VISIBLE);
                    backImage.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    closeRemindButton.setVisibility(View.GONE);
                    newOkButton.setVisibility(View.GONE);
                } else if (StringUtils.isAminorID) {
                    noTipsLayout.setVisibility(View.GONE);
                    promptTwoText.setVisibility(View.VISIBLE);
                    promptText.setVisibility(View.GONE);
                    nameLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.VISIBLE);
                    promptOneText.setVisibility(View.GONE);
                    promptTwoText.setText("完成实名且年满18岁即可无限时间畅玩");
                    okButton.setText("立即实名");
                    titleView.setText("试玩倒计时：" + StringUtils.touristsTime + "分钟");
                    closeImage.setVisibility(View.VISIBLE);
                    backImage.setVisibility(View.GONE);
                    okButton.setVisibility(View.GONE);
                    closeRemindButton.setVisibility(View.VISIBLE);
                    newOkButton.setVisibility(View.VISIBLE);
                } else {
                    okButton.setVisibility(View.VISIBLE);
                    closeRemindButton.setVisibility(View.GONE);
                    newOkButton.setVisibility(View.GONE);
                    noTipsLayout.setVisibility(View.GONE);
                    promptTwoText.setVisibility(View.GONE);
                    promptText.setVisibility(View.VISIBLE);
                    nameLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.VISIBLE);
                    promptOneText.setVisibility(View.GONE);
                    okButton.setText("确定");
                    titleView.setText(getString(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "string", "xyyou_user_real")));
                    closeImage.setVisibility(View.VISIBLE);
                    backImage.setVisibility(View.GONE);
                    // Makes the last four characters of the "xyyou_agreement_realname" string a
                    // link to the service screen, in the highlight color.
                    String message = getString(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "string", "xyyou_agreement_realname"));
                    SpanTextHelper.setSpanText(XYRealNameActivity.this, promptText, message, true, XYTheme.highlightColor, message.length() - 4, message.length(), 0, false, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //咨询客服
                            startActivity(new Intent(XYRealNameActivity.this, XYServiceActivity.class));
                        }
                    });
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both confirm buttons share one submit path, so whichever button the layout mode
                // shows behaves the same.
                validateAndSubmit();
            }
        });

        newOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });
    }

    /**
     * 账号切换弹框
     */
    public void showSwitchAccountDialog() {
        // The dialog is shown first; its window size and custom layout are applied afterwards,
        // replacing the default AlertDialog content.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Only a "liuyan" landscape window is resized, to 450 by 370 dp converted to pixels;
        // otherwise the default dialog size stays.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            dialog.getWindow().setLayout(DensityUtils.dip2px(this, 450.0F), DensityUtils.dip2px(this, 370.0F));
        }
        dialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        TextView contentText = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "id", "xyyou_tv_content_dialog"));
        TextView okText = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "id", "xyyou_tv_ok_dialog"));
        TextView cancelText = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "id", "xyyou_tv_cancel_dialog"));
        RelativeLayout rootBg = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "id", "rl_dialog_back"));
        RelativeLayout contentLayout = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));
        String name = "";
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)) {
            name = "";
        } else {
            name = "xyyou2_bigdialogbackground.png";
        }
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            ViewStyler.setBackgroundImage(this, rootBg, 450, 370, name);
            contentLayout.setBackground(ViewStyler.createBackground(this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, rootBg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, name);
            contentLayout.setBackground(ViewStyler.createBackground(this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        // The labels are crossed over the view names: okText reads "取消" and only dismisses, while
        // cancelText reads "确定" and performs the account switch.
        okText.setText("取消");
        cancelText.setText("确定");
        ViewStyler.setTextStyle(cancelText, XYTheme.buttonSize, XYTheme.buttonColor);
        cancelText.setBackground(ViewStyler.createBackground(this, cancelText, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        okText.setBackground(ViewStyler.createStrokeBackground(this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(okText, XYTheme.buttonSize, XYTheme.mainColor);
        contentText.setText("确定切换其他账号？");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming switches accounts: it sets loginType to 1, logs out, closes this
                // screen, clears isOpenisclick and closes any open payment screen.
                StringUtils.loginType = 1;
                dialog.dismiss();
                XYLoginCenter.instance().logout(XYRealNameActivity.this);
                XYRealNameActivity.this.finish();
                if (StringUtils.isOpenisclick) {
                    StringUtils.isOpenisclick = false;
                }
                if (StringUtils.payActivity != null) {
                    StringUtils.payActivity.finish();
                }
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 验证并提交
     */
    private void validateAndSubmit() {
        // Name and ID are checked in order, and the first failure shows a toast and stops before
        // any request is sent.
        realName = nameInput.getText().toString();
        idCardNumber = cardInput.getText().toString();
        if (TextUtils.isEmpty(realName) || !StringUtils.isLegalName(realName)) {
            ToastUtils.show(this, "请输入正确的姓名", 2);
            return;
        }
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtils.show(this, "请输入正确的身份证号码", 2);
            return;
        } else if (idCardNumber.length() < 15 || idCardNumber.length() > 18) {
            ToastUtils.show(this, "请输入正确的身份证号码", 2);
            return;
        }
        // The keyboard is closed after the request is queued, not after it returns.
        submitRealName();
        StringUtils.closeSoftKeyboard(this);
    }

    /**
     * Sends the name and ID number with the account, uid and token as an AES-encrypted query;
     * behavior_type is "2" for a registered user and "1" otherwise.
     */
    private void submitRealName() {
        // isFastClick returning true drops this tap, so rapid repeated taps send a single request.
        if (isFastClick()) {
            return;
        }

        Soul.loopGet(StringUtils.AESencryption(
                        this,
                        new StringBuilder()
                                .append("account=" + XYSdk2.userInfo.account)
                                .append("&uid=" + XYSdk2.userInfo.id)
                                .append("&token=" + XYSdk2.userInfo.token)
                                .append("&name=" + realName)
                                .append("&behavior_type=" + (XYSdk2.userInfo.isRegistered() ? "2" : "1"))
                                .append("&idNumber=" + idCardNumber), "https://sdk.example/sdkv3/profile/userVerified"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, this) {

                    // A successful response carries an encrypted payload whose data and key are
                    // decrypted and parsed into AntiAddictionStatus; a failed one only shows the
                    // server message.
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> result = response.body();
                        if (response.body().isSuccess()) {

                            if (StringUtils.isOpenisclick) {
                                StringUtils.isOpenisclick = false;
                            }
                            ToastUtils.show(XYRealNameActivity.this, response.body().msg, 3);

                            // The result payload supplies both the ciphertext and the key for
                            // AESdecrypt.
                            String info = StringUtils.AESdecrypt(result.result.data, result.result.key);
                            LogUtils.log("====info" + (info));
                            Gson gson = new Gson();
                            userStatus = gson.fromJson(info, AntiAddictionStatus.class);
                            // The new verification status is copied into the shared user info,
                            // which the close handler later compares with "2" and "3".
                            XYSdk2.userInfo.status = userStatus.status;

                            // A behavior of "reg" marks the user as registered by setting isreg to
                            // "1"; any other or empty behavior leaves isreg unchanged.
                            if (!TextUtils.isEmpty(userStatus.behavior)) {
                                if (TextUtils.equals("reg", userStatus.behavior))
                                    XYSdk2.userInfo.isreg = "1";
                            }
                            // The login limits returned here are what the close handler checks
                            // when deciding whether closing may complete the login.
                            StringUtils.unsmz_limit_login = userStatus.unsmzLimitLogin;
                            StringUtils.antiAddictionLoginType = userStatus.loginType;
                            // Must follow the assignment of userStatus, because saveRealNameInfo
                            // starts fetchUserStatus, whose callback reads that field.
                            saveRealNameInfo();

                            // In minor-trial mode the screen closes at once; in other modes it
                            // stays open until the fetchUserStatus callback closes it.
                            if (StringUtils.isAminorID) {
                                StringUtils.isAminorID = false;
                                XYLoginCenter.instance().deltouristsToast();
                                finish();
                            } else {
                                XYLoginCenter.instance().deltouristsToast();
                            }
                        } else {
                            ToastUtils.show(XYRealNameActivity.this, response.body().msg, 2);
                        }
                    }
                });
    }

    /**
     * Records the submitted values and the verified flag in StringUtils, then starts the status
     * refresh that decides where the flow goes next.
     */
    private void saveRealNameInfo() {
        StringUtils.realcard = idCardNumber;
        StringUtils.realname = realName;
        StringUtils.isRealName = true;

        fetchUserStatus();
    }

    /**
     * Completes a login that was held back by the real-name step: greeting toast, pay-user lookup,
     * close broadcast, optional floating window, multi-login registration and, last, the game's
     * login callback.
     */
    private void onLoginSuccess() {
        String toastMessage = "";
        // Greets by uname when it is non-empty, otherwise by account.
        if (!TextUtils.isEmpty(XYSdk2.userInfo.uname)) {
            toastMessage = XYSdk2.userInfo.uname;
        } else {
            toastMessage = XYSdk2.userInfo.account;
        }
        // A failing toast is caught and printed, so the login steps below still run.
        try {
            ToastUtils.show(StringUtils.gameActivity, toastMessage + "，欢迎登录！");
        } catch (Exception e) {
            e.printStackTrace();
        }

        XYLoginCenter.instance();
        XYLoginCenter.getPayUser(XYRealNameActivity.this, XYSdk2.userInfo.id, XYSdk2.userInfo.from);
        XYLoginCenter.instance();
        XYLoginCenter.loginAllowed = false;
        StringUtils.isLogined = true;
        // The "activity_control" broadcast with CONTROL_CLOSE_ALL set to 2 asks the activities
        // that listen for it to close.
        Intent intent = new Intent("activity_control");

        intent.putExtra(CONTROL_CLOSE_ALL, 2);
        sendBroadcast(intent);

        if (StringUtils.isLoginShowWindow) {
            XYLoginCenter.instance();
            XYLoginCenter.isShowWindow(StringUtils.gameActivity, "2");
        }
        XYLoginCenter.instance().loginMultiple(this, XYSdk2.userInfo);

        // The callback runs 500 ms later on the current thread's looper and reads XYSdk2.userInfo
        // at that moment, not when it was scheduled.
        if (XYLoginCenter.callback != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XYLoginCenter.callback.onLoginSuccess(XYSdk2.userInfo);
                }
            }, 500);
        }
    }

    /**
     * Every back-key event, down and up, is consumed, so the system back button never closes this
     * screen; all other keys are handled normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reloads the user's account info after verification and routes the flow by antiAddictionType;
     * a failed response changes nothing and leaves the screen open.
     */
    public void fetchUserStatus() {
        Soul.loopGet(StringUtils.AESencryption(
                this,
                new StringBuilder().append("bd_vid=" + StringUtils.bdVid)
                        .append("&design_id=" + StringUtils.desginId)
                        .append("&token=" + XYSdk2.userInfo.token)
                        .append("&uid=" + XYSdk2.userInfo.id), "https://sdk.example/sdkv3/profile/getUserStatus"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, this) {

                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> result = response.body();
                        if (response.body().isSuccess()) {
                            String info = StringUtils.AESdecrypt(result.result.data, result.result.key);
                            XY2AccountManagement accountInfo = new Gson().fromJson(info, XY2AccountManagement.class);
                            // Only an isbang of "1" copies the real card, name and age status into
                            // StringUtils and runs the routing below; any other value marks the
                            // user as not verified.
                            if (TextUtils.equals(accountInfo.isbang, "1")) {
                                StringUtils.realcard = accountInfo.realcard;
                                StringUtils.realname = accountInfo.realname;
                                StringUtils.agestatus = accountInfo.agestatus;

                                // Type 2 closes the other screens with code 3, then either shows
                                // the anti-addiction dialog when the online-time or pay limit
                                // equals 1, or completes the login.
                                if (StringUtils.antiAddictionType == 2) {
                                    Intent intent = new Intent("activity_control");
                                    intent.putExtra(CONTROL_CLOSE_ALL, 3);
                                    sendBroadcast(intent);
                                    finish();
                                    if (userStatus.onlineTimeLimit == 1 || userStatus.payLimit == 1) {
                                        XYLoginCenter.instance().AntiAddictionDialog(StringUtils.gameActivity, userStatus.loginType, 2, userStatus.onlineTimeLimit, userStatus.payLimit, userStatus.unsmzLimitLogin);
                                    } else {
                                        onLoginSuccess();
                                    }
                                } else if (StringUtils.antiAddictionType == 1) {
                                    // Type 1 shows the anti-addiction dialog only when a limit
                                    // applies, and closes the screen in both cases.
                                    if (userStatus.onlineTimeLimit == 1 || userStatus.payLimit == 1) {
                                        XYLoginCenter.instance().AntiAddictionDialog(StringUtils.gameActivity, userStatus.loginType, 1, userStatus.onlineTimeLimit, userStatus.payLimit, userStatus.unsmzLimitLogin);
                                    }
                                    finish();
                                } else if (StringUtils.antiAddictionType == 3) {
                                    // Type 3 closes the screen and passes the new status and the
                                    // payment activity to AntiAddictionManager.
                                    finish();
                                    AntiAddictionManager.getInstance().handleRealNameResult(userStatus, StringUtils.payActivity);
                                } else {
                                    // For any other type, a status of "0" resets StringUtils; a
                                    // login flow that has not finished yet is told through
                                    // onVerified("0"), while the account-manager flow only sets
                                    // isbang to "1".
                                    if (userStatus.status.equals("0")) {
                                        if (StringUtils.isFromManger) {
                                            StringUtils.isbang = "1";
                                            StringUtils.init();
                                        } else {
                                            StringUtils.init();
                                            if (StringUtils.loginCallBack != null && !StringUtils.isLogined) {
                                                StringUtils.loginCallBack.onVerified("0");
                                            }
                                        }
                                    }
                                    finish();
                                }
                                // After any routing branch, the remaining pay count and
                                // online-time info are refreshed for the verified user.
                                StringUtils.isRealName = true;
                                XYLoginCenter.instance().getSurPayNum(XYRealNameActivity.this, "");
                                XYLoginCenter.instance().getGameOnlineTimeInfo(XYRealNameActivity.this);
                            } else {
                                StringUtils.isRealName = false;
                            }
                            // Runs on every successful response, whether or not the account was
                            // bound.
                            StringUtils.init();
                        }
                    }
                });

    }

    /**
     * 继续实名弹框
     */
    public void showContinueRealNameDialog() {
        // Built like the account-switch dialog: the window is resized only for "liuyan" landscape,
        // and the layout is set after show.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            dialog.getWindow().setLayout(DensityUtils.dip2px(this, 450.0F), DensityUtils.dip2px(this, 370.0F));
        }
        dialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        RelativeLayout rootBg = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "id", "rl_dialog_back"));
        RelativeLayout contentLayout = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));
        TextView contentText = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "id", "xyyou_tv_content_dialog"));
        TextView okText = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "id", "xyyou_tv_ok_dialog"));
        TextView cancelText = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(XYRealNameActivity.this, "id", "xyyou_tv_cancel_dialog"));
        String name = "";
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)) {
            name = "";
        } else {
            name = "xyyou2_bigdialogbackground.png";
        }
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            ViewStyler.setBackgroundImage(this, rootBg, 450, 370, name);
            contentLayout.setBackground(ViewStyler.createBackground(this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, rootBg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, name);
            contentLayout.setBackground(ViewStyler.createBackground(this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        // As in the account-switch dialog, the labels are crossed: cancelText reads "继续实名" and
        // okText reads "关闭".
        okText.setText("关闭");
        cancelText.setText("继续实名");
        ViewStyler.setTextStyle(cancelText, XYTheme.buttonSize, XYTheme.buttonColor);
        cancelText.setBackground(ViewStyler.createBackground(this, cancelText, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        okText.setBackground(ViewStyler.createStrokeBackground(this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(okText, XYTheme.buttonSize, XYTheme.mainColor);
        contentText.setText("应相关要求，必须完成实名认证才能进入游戏");
        ViewStyler.setTextStyle(contentText, XYTheme.loginTipSize, XYTheme.primaryColor);
        // "继续实名" only dismisses the dialog, leaving the form open for another attempt.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // "关闭" abandons verification: it dismisses the dialog, reports cancel to the login
        // callback, runs preLogin with isHideLogin raised only for that call, resets StringUtils
        // and closes. It relies on loginCallBack being non-null, which holds on the close-handler
        // path that opens this dialog.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StringUtils.loginCallBack.onCancel();
                StringUtils.isHideLogin = true;
                StringUtils.isOneClickLogin = false;
                TelecomLoginHelper.getInstance().preLogin(XYRealNameActivity.this);
                StringUtils.isHideLogin = false;
                StringUtils.init();
                finish();
            }
        });
    }
}
