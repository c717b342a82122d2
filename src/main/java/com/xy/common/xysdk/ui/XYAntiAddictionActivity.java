/*
 * Shows a blocking anti-addiction notice whose texts, button labels and click actions are chosen
 * by integer extras in the launching Intent. onCreate runs in a fixed order: look up the views by
 * resource name, style them from XYTheme, copy the extras into fields, then fill the texts and
 * bind the handlers for the chosen user type. Much of the flow goes through static fields in
 * StringUtils, such as isOpenisclick, isLogined, isPayAction, payActivity and gameActivity, which
 * other screens also read and write. Buttons can end or reopen payment, start real-name
 * verification, log out through a confirm dialog, or finish a pending login through completeLogin.
 * The back key is swallowed, so the buttons are the only way out.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.widget.SpanTextHelper;

/**
 * 防沉迷弹窗
 */
public class XYAntiAddictionActivity extends BaseControlActivity {
    /**
     * Filled by initViews through name lookups. Every later method calls these views without null
     * checks, so initViews must run before applyTheme and applyTipsForUserType.
     */
    private TextView titleView;
    private ImageView closeButton;
    private TextView realNameView;
    private TextView explainView;
    private Button realNameButton;
    private LinearLayout realNameTitleLayout;
    private LinearLayout realNameBgLayout;
    private LinearLayout realNameLayout;

    // 控制参数
    private int userType;
    private int loginType;
    /**
     * specLimit and accumLimit are read together. Types 3-5 test each one for 1, with specLimit
     * checked first. Type 6 needs both to hold the same value from 1 to 5 to pick one of its five
     * texts.
     */
    private int specLimit;
    private int accumLimit;
    /**
     * Read only by the close button for userType 1. There a value of 2 opens the switch-account
     * dialog instead of closing the notice.
     */
    private int unsmzLimitLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at run time, so it must keep the dialog_antiaddiction
        // name and every id name that initViews looks up.
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "dialog_antiaddiction"));
        // Order matters here. The views must exist before applyTheme styles them, and the extras
        // must be in fields before applyTipsForUserType switches on userType.
        initViews();
        applyTheme();
        initIntentData();
        applyTipsForUserType();
        // Publishes this instance in a shared static field after the content is built. This also
        // happens for userType 999, which has already called finish() in the step above.
        StringUtils.addictionLoginActivity = this;
    }

    private void initViews() {
        titleView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        // Forced visible for every type. Type 8 later hides it again, because leaving that notice
        // must go through the exit-game dialog.
        closeButton.setVisibility(View.VISIBLE);
        realNameView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_realname"));
        explainView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_explain"));
        realNameButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_bt_realname"));
        realNameTitleLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_ll_tile_realname"));
        realNameBgLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_realname_bg_shape"));
        realNameLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_realname"));

        realNameTitleLayout.setVisibility(View.VISIBLE);
    }

    private void applyTheme() {
        // Draws the large dialog image behind the whole notice at the theme's big-dialog size,
        // using the same asset the confirm dialogs use.
        ViewStyler.setBackgroundImage(this, realNameBgLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight,
                "xyyou2_bigdialogbackground.png");
        closeButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        // The content panel sits below the title, so its height is UIHeight minus titleHeight. For
        // example, a UIHeight of 600 with a titleHeight of 100 gives a 500-high panel in the
        // theme's units.
        realNameLayout.setBackground(ViewStyler.createBackground(this, realNameLayout, XYTheme.UIWidth, XYTheme.UIHeight - XYTheme.titleHeight, XYTheme.backgroundColor, 0.0F, 0.0F,
                XYTheme.UIRadius, XYTheme.UIRadius));
        ViewStyler.setTextStyle(realNameButton, XYTheme.buttonSize, XYTheme.buttonColor);
        // Uses the image background when that asset loads. Otherwise it falls back to a solid
        // mainColor shape with buttonRadius. The asset is loaded once for this check and again
        // inside setBackgroundImage.
        if (SdkConfig.loadDrawable(this, "xyyou2_clickbutton.png") != null) {
            ViewStyler.setBackgroundImage(this, realNameButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
        } else {
            realNameButton.setBackground(ViewStyler.createBackground(
                    this, realNameButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        }
        ViewStyler.setTextStyle(realNameView, XYTheme.accountSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(explainView, XYTheme.accountSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(titleView, XYTheme.loginTipSize, XYTheme.primaryColor);
    }

    private void initIntentData() {
        // Any missing extra reads as 0. A userType of 0 matches no case in applyTipsForUserType or
        // in either click switch, so only the default title shows and neither button reacts.
        Intent intent = getIntent();
        userType = intent.getIntExtra("usertype", 0);
        loginType = intent.getIntExtra("logintype", 0);
        specLimit = intent.getIntExtra("spec_limit", 0);
        accumLimit = intent.getIntExtra("accum_limit", 0);
        unsmzLimitLogin = intent.getIntExtra("unsmz_limit_login", 0);
        // Set true only for userType 7 and reset to false for every other type. A notice of any
        // other type therefore clears a value left by an earlier pay prompt.
        if(userType==7){
            StringUtils.ispayAntiAddiction=true;
        }else {
            StringUtils.ispayAntiAddiction=false;
        }
    }

    /**
     * 根据用户类型更新提示信息
     */
    public void applyTipsForUserType() {
        // 默认标题
        titleView.setText("温馨提示");
        Log.e("======1",userType+"");
        // Each branch fills realNameView and explainView through SpanTextHelper, with offsets
        // computed from the string's length. Changing a string resource therefore shifts which
        // characters the offsets cover. Every explainView call passes length-4 to length, which is
        // the final four characters.
        switch (userType) {
            case 1: { // 未实名用户认证
                // Unlike the other branches, the second range here is the fixed 29 to 45. The
                // xyyou_realname string must keep its linked words at those positions whatever its
                // length.
                String realnameTip = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname"));
                SpanTextHelper.setSpanText(this, realNameView, realnameTip,true,
                        XYTheme.highlightColor,2, realnameTip.length()-30,0,true, 29, 45,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                        .putExtra("code", "2"));
                            }
                        });
                String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_prompt"));
                SpanTextHelper.setSpanText(this, explainView, realNamePrompt,true,
                        XYTheme.highlightColor,realNamePrompt.length()-4, realNamePrompt.length(),
                        0,false,0, 0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                            }
                        });
                realNameButton.setText("立即实名");
                // isOpenisclick is raised for types 1, 3-5, 6 and 7, but not for 8 or 999. The
                // close handlers and showSwitchAccountDialog lower it again under their own
                // conditions.
                StringUtils.isOpenisclick=true;
                break;
            }
            case 3:
            case 4:
            case 5:
                // specLimit wins when both limits are 1, so only the xyyou_realnameone texts show.
                // When neither is 1, both views keep the layout's own text and the button keeps
                // its layout label, yet the flag below is still raised.
                if(specLimit==1){
                    String realname = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realnameone"));
                    // The first range ends at length-27 and the second starts at length-25. The
                    // two characters between them fall in neither range.
                    SpanTextHelper.setSpanText(this, realNameView, realname,true,
                            XYTheme.highlightColor,2, realname.length()-27,0,true, realname.length()-25, realname.length(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                            .putExtra("code", "2"));
                                }
                            });
                    String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptone"));
                    SpanTextHelper.setSpanText(this, explainView, realNamePrompt,true,
                            XYTheme.highlightColor,realNamePrompt.length()-4, realNamePrompt.length(),
                            0,false,0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                                }
                            });
                    realNameButton.setText("退出登录");
                }else if(accumLimit==1){
                    String realname = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realnamefour"));
                    // Here the first range ends at length-20 and the second starts at length-19,
                    // leaving one character outside both.
                    SpanTextHelper.setSpanText(this, realNameView, realname,true,
                            XYTheme.highlightColor,2, realname.length()-20,0,true, realname.length()-19, realname.length(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                            .putExtra("code", "2"));
                                }
                            });
                    String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptfour"));
                    SpanTextHelper.setSpanText(this, explainView, realNamePrompt,true,
                            XYTheme.highlightColor,realNamePrompt.length()-4, realNamePrompt.length(),
                            0,false,0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                                }
                            });
                    realNameButton.setText("退出登录");
                }
                StringUtils.isOpenisclick=true;
                break;
            case 6:
            	// The label and the flag are set before any limit is checked. With a pair that
            	// matches no branch, such as specLimit 2 with accumLimit 3, only the label changes
            	// and both texts keep the layout's content.
            	realNameButton.setText("知道了");
                StringUtils.isOpenisclick=true;
                if(specLimit==1&&accumLimit==1){
                    String realname = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realnameeight"));
                    SpanTextHelper.setSpanText(this, realNameView, realname,true,
                            XYTheme.highlightColor,2, realname.length()-10,0,true, realname.length()-9, realname.length(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                            .putExtra("code", "2"));
                                }
                            });
                    String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_prompteight"));
                    SpanTextHelper.setSpanText(this, explainView, realNamePrompt,true,
                            XYTheme.highlightColor,realNamePrompt.length()-4, realNamePrompt.length(),
                            0,false,0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                                }
                            });
                }else if(specLimit==2&&accumLimit==2){
                    String realname = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realnamefifteen"));
                    // In this branch and the three after it, the first range ends exactly where
                    // the second begins, so no character between them is left out.
                    SpanTextHelper.setSpanText(this, realNameView, realname,true,
                            XYTheme.highlightColor,2, realname.length()-15,0,true, realname.length()-15, realname.length(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                            .putExtra("code", "2"));
                                }
                            });
                    String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptfifteen"));
                    SpanTextHelper.setSpanText(this, explainView, realNamePrompt,true,
                            XYTheme.highlightColor,realNamePrompt.length()-4, realNamePrompt.length(),
                            0,false,0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                                }
                            });
                }else if(specLimit==3&&accumLimit==3){
                    String realname = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realnameseventeen"));
                    SpanTextHelper.setSpanText(this, realNameView, realname,true,
                            XYTheme.highlightColor,2, realname.length()-17,0,true, realname.length()-17, realname.length(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                            .putExtra("code", "2"));
                                }
                            });
                    String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptseventeen"));
                    SpanTextHelper.setSpanText(this, explainView, realNamePrompt,true,
                            XYTheme.highlightColor,realNamePrompt.length()-4, realNamePrompt.length(),
                            0,false,0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                                }
                            });
                }else if(specLimit==4&&accumLimit==4){
                    String realname = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realnamepayfifteen"));
                    SpanTextHelper.setSpanText(this, realNameView, realname,true,
                            XYTheme.highlightColor,2, realname.length()-16,0,true, realname.length()-16, realname.length(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                            .putExtra("code", "2"));
                                }
                            });
                    String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptpayfifteen"));
                    String realNamePromptone=getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptpayfifteenone"));
                    // The remaining amount is joined between two string resources before the
                    // offsets are taken. Because length-4 is measured on the joined string, the
                    // highlight stays on the final four characters however long the amount is. For
                    // example, 50 versus 500 moves both offsets by one. A null amount appears as
                    // the word null, by Java string concatenation.
                    String realNamestr=realNamePrompt+StringUtils.remainingamount+realNamePromptone;
                    SpanTextHelper.setSpanText(this, explainView, realNamestr,true,
                            XYTheme.highlightColor,realNamestr.length()-4, realNamestr.length(),
                            0,false,0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                                }
                            });
                }else if(specLimit==5&&accumLimit==5){
                    String realname = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realnamepayseventeen"));
                    SpanTextHelper.setSpanText(this, realNameView, realname,true,
                            XYTheme.highlightColor,2, realname.length()-17,0,true, realname.length()-17, realname.length(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                            .putExtra("code", "2"));
                                }
                            });
                    String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptpayseventeen"));
                    String realNamePromptone=getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptpayseventeenone"));
                    // Same joining as the 15 case. The highlight still tracks the end of the
                    // combined text, not the end of either resource.
                    String realNamestr=realNamePrompt+StringUtils.remainingamount+realNamePromptone;
                    SpanTextHelper.setSpanText(this, explainView, realNamestr,true,
                            XYTheme.highlightColor,realNamestr.length()-4, realNamestr.length(),
                            0,false,0, 0,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                                }
                            });
                }
                break;
            case 7: { // 未实名时支付
                // The first range runs from 2 to length-12 and the second from length-11 to the
                // end. One character between them stays uncovered.
                String realname = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realnamethree"));
                SpanTextHelper.setSpanText(this, realNameView, realname,true,
                        XYTheme.highlightColor,2, realname.length()-12,0,true, realname.length()-11, realname.length(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                        .putExtra("code", "2"));
                            }
                        });
                String realNamePrompt = getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_realname_promptthree"));
                SpanTextHelper.setSpanText(this, explainView, realNamePrompt,true,
                        XYTheme.highlightColor,realNamePrompt.length()-4, realNamePrompt.length(),
                        0,false,0, 0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                            }
                        });
                realNameButton.setText("立即实名");
                StringUtils.isOpenisclick=true;
                break;
            }
            case 8: // 今日游戏时间结束
            	// The close button is hidden and onKeyDown swallows back, so leaving this notice
            	// goes only through realNameButton and its exit-game dialog.
            	closeButton.setVisibility(View.GONE);
                // The literal ends with the four characters 咨询客服, which the length-4 to length
                // range selects. The literal is written out three times, so any edit must change
                // each copy the same way.
                SpanTextHelper.setSpanText(this, explainView, "今日游戏时间结束，欢迎您于规定时段内登录游戏~ 咨询客服",true,
                        XYTheme.highlightColor,"今日游戏时间结束，欢迎您于规定时段内登录游戏~ 咨询客服".length()-4, "今日游戏时间结束，欢迎您于规定时段内登录游戏~ 咨询客服".length(),
                        0,false,0, 0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	startActivity(new Intent(XYAntiAddictionActivity.this,XYServiceActivity.class));
                            }
                        });

                // The first sentence is 37 characters long and the second 35, for 72 in total.
                // length-35 therefore gives 37. The first range runs from index 2 (the opening 《)
                // to 37, just past the closing 》, and the second covers 37 to 72, the whole second
                // sentence. All four copies of the literal must stay identical for these offsets
                // to hold.
                SpanTextHelper.setSpanText(this, realNameView, "根据《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》" +
                                "未成年玩家可在周五、周六、周日和法定节假日每日20时至21时登录游戏。",true,
                        XYTheme.highlightColor,2, ("根据《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》" +
                                "未成年玩家可在周五、周六、周日和法定节假日每日20时至21时登录游戏。").length()-35,0,true,
                        ("根据《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》" +
                                "未成年玩家可在周五、周六、周日和法定节假日每日20时至21时登录游戏。").length()-35, ("根据《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》" +
                                "未成年玩家可在周五、周六、周日和法定节假日每日20时至21时登录游戏。").length(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(XYAntiAddictionActivity.this,XYUserAgreementPrivacyActivity.class)
                                        .putExtra("code", "2"));
                            }
                        });
                realNameButton.setText("退出游戏");
                break;
            case 999:
                // finish() only requests closing and doesn't leave this method, so
                // bindClickListeners below still runs for type 999.
                finish();
                break;
        }
        // Bound after the texts, so both handlers read the same userType. setOnClickListener
        // replaces any earlier listener, so a repeat call of applyTipsForUserType doesn't stack
        // handlers.
        bindClickListeners();
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (userType) {
                    case 1:
                        // For an unverified user, a value of 2 blocks plain closing and offers
                        // only the account switch. Otherwise the notice is finished. If login had
                        // not completed, completeLogin finishes it within this same click, still
                        // using this activity as its Context.
                        if(unsmzLimitLogin == 2){
                            showSwitchAccountDialog();
                        } else {
                            finish();
                            if (!StringUtils.isLogined) {
                                StringUtils.isOpenisclick=false;
                                completeLogin();
                            }
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        // Types 3-5 can't simply be closed: both buttons lead to the
                        // switch-account dialog.
                        showSwitchAccountDialog();
                        break;
                    case 6:
                        if(StringUtils.isOpenisclick){
                            StringUtils.isOpenisclick=false;
                        }
                        // When no pay activity is recorded, the flag is still lowered but this
                        // notice stays open, because finish() sits inside the null check.
                        // isPayAction is cleared only on the path that closes.
                        if(StringUtils.payActivity!=null){
                        	StringUtils.payActivity.finish();
                            finish();
                            StringUtils.isPayAction = false;
                        }
                        break;
                    case 7:
                        // isOpenisclick is lowered only once login has completed. The notice and
                        // isPayAction are cleared before the settings check below decides whether
                        // payment resumes.
                        if (StringUtils.isLogined) {
                            StringUtils.isOpenisclick=false;
                        }
                        finish();
                        StringUtils.isPayAction = false;
                        // A pay_smz of "2", or "3" combined with realnamerules 2, ends the pay
                        // screen. Any other setting, including null settings, resumes payment.
                        if((XYSdk2.settings != null
                        		&& TextUtils.equals(XYSdk2.settings.pay_smz, "3")
                        		&& StringUtils.realnamerules==2)
                        		||(XYSdk2.settings != null
                        		&& TextUtils.equals(XYSdk2.settings.pay_smz, "2"))){
                            StringUtils.payActivity.finish();
                        } else {
                            XYPayDialogActivity.showPayFrame();
                        }
                        break;
                    case 999:
                        finish();
                        break;
                }
            }
        });
        realNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 3-5, 6 and 999 act the same as on the close button. Types 1 and 7 start
                // real-name verification and close the notice instead. Type 8, whose close button
                // is hidden, opens the exit-game dialog.
                switch (userType) {
                    case 1:
                        // Starts verification with this activity as the context and then requests
                        // finish. The call order means getRealName receives a live activity.
                        XYLoginCenter.instance().getRealName(XYAntiAddictionActivity.this);
                        finish();
                        break;
                    case 3:
                    case 4:
                    case 5:
                       showSwitchAccountDialog();
                        break;
                    case 6:
                        if(StringUtils.isOpenisclick){
                            StringUtils.isOpenisclick=false;
                        }
                        if(StringUtils.payActivity!=null){
                        	StringUtils.payActivity.finish();
                            finish();
                            StringUtils.isPayAction = false;
                        }
                        break;
                    case 7:
                        XYLoginCenter.instance().getRealName(XYAntiAddictionActivity.this);
                        finish();
                        break;
                    case 8:
                        showExitGameDialog();
                        break;
                    case 999:
                        finish();
                        break;
                }
            }
        });
    }

    public void showSwitchAccountDialog(){
        // Builds a confirm dialog from the shared xyyou_dialog_select layout. The dialog is shown
        // first, then its window is sized and its content replaced. Every view lookup after that
        // goes through dialog.getWindow(), so it must come after setContentView.
        final AlertDialog dialog = new  AlertDialog.Builder(XYAntiAddictionActivity.this).create();
        dialog.show();
        // Only on the channel matched by this contains check, and only in landscape, is the window
        // fixed at 450 by 370 dp converted with dip2px. Every other case keeps the default dialog
        // size.
        if(SdkConfig.channel.contains("liuyan")) {
            if (DeviceUtils.isLandscape(this)) {
                int width = DensityUtils.dip2px(this, 450.0F);
                int height = DensityUtils.dip2px(this, 370.0F);
                dialog.getWindow().setLayout(width, height);
            }
        }
        dialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        //通过ID来获取弹窗里面的控件
        TextView tv_switch_message = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));
        TextView tv_switch_sure = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
        TextView tv_switch_cancel = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
        //获取relativeLayout 的背景图
        RelativeLayout relativeLayout = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
        RelativeLayout contentLayout = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));

        String backgrund = null;

        // Three looks result. The matched channel in landscape gets the image at 450 by 370 with a
        // transparent content panel. The matched channel in portrait gets an empty image name with
        // the themed panel. Every other channel gets the big dialog image at theme size with the
        // themed panel.
        if(SdkConfig.channel.contains("liuyan")&&!DeviceUtils.isLandscape(this)){
            backgrund = "";
        }else {
            backgrund = "xyyou2_bigdialogbackground.png";
        }
        // 设置背景
        if(SdkConfig.channel.contains("liuyan")&&DeviceUtils.isLandscape(this)) {
            // 450 and 370 are passed here as plain numbers, while the window size above ran the
            // same values through dip2px.
            ViewStyler.setBackgroundImage(this, relativeLayout, 450, 370, backgrund);

            contentLayout.setBackground(ViewStyler.createBackground(
                    this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));

        }else {
            ViewStyler.setBackgroundImage(this, relativeLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, backgrund);

            contentLayout.setBackground(ViewStyler.createBackground(
                    this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        // Labels are crossed with the ids. The view with the ok id reads 取消 and only dismisses,
        // while the view with the cancel id reads 确定 and performs the switch. Styling follows the
        // labels: the confirm view gets the filled mainColor shape and the other gets a one-unit
        // outline.
        tv_switch_sure.setText("取消");
        tv_switch_cancel.setText("确定");
        ViewStyler.setTextStyle(tv_switch_cancel,XYTheme.buttonSize,XYTheme.buttonColor);
        tv_switch_cancel.setBackground(ViewStyler.createBackground(
                this, tv_switch_cancel, 0,0, XYTheme.mainColor, XYTheme.UIRadius));
        tv_switch_sure.setBackground(ViewStyler.createStrokeBackground(
                this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(tv_switch_sure,XYTheme.buttonSize,XYTheme.mainColor);


        tv_switch_message.setText("确定切换其他账号？");
        // 确认切换
        tv_switch_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The steps run in order: set the shared loginType to 1, dismiss the dialog,
                // finish any recorded pay screen, and log out. Then close code 6 is broadcast on
                // the activity_control action, and this notice finishes last.
                StringUtils.loginType =1;
                dialog.dismiss();
                if(StringUtils.payActivity!=null){
                    StringUtils.payActivity.finish();
                }
                XYLoginCenter.instance().logout(XYAntiAddictionActivity.this);
                Intent intent = new Intent("activity_control");
                intent.putExtra(CONTROL_CLOSE_ALL, 6);
                sendBroadcast(intent);
                finish();
            }
        });
        // Cancelling only dismisses the dialog. The notice beneath stays up, and the back key
        // still can't close it.
        tv_switch_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // This runs as soon as the dialog is built, not on confirm. For a logged-in user the flag
        // drops even if the switch is then cancelled.
        if (StringUtils.isLogined) {
            StringUtils.isOpenisclick=false;
        }
    }
    // 退出游戏
    public void showExitGameDialog(){
        // Builds the same dialog as showSwitchAccountDialog, with the same sizing, crossed labels
        // and styling. It differs in its message and confirm action, and it leaves isOpenisclick
        // untouched.
        final AlertDialog dialog = new  AlertDialog.Builder(XYAntiAddictionActivity.this).create();
        dialog.show();
        if(SdkConfig.channel.contains("liuyan")) {
            if (DeviceUtils.isLandscape(this)) {
                int width = DensityUtils.dip2px(this, 450.0F);
                int height = DensityUtils.dip2px(this, 370.0F);
                dialog.getWindow().setLayout(width, height);
            }
        }
        dialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        //通过ID来获取弹窗里面的控件
        TextView tv_switch_message = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));
        TextView tv_switch_sure = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
        TextView tv_switch_cancel = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
        //获取relativeLayout 的背景图
        RelativeLayout relativeLayout = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
        RelativeLayout contentLayout = dialog.getWindow().findViewById(
                ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));

        String backgrund = null;

        if(SdkConfig.channel.contains("liuyan")&&!DeviceUtils.isLandscape(this)){
            backgrund = "";
        }else {
            backgrund = "xyyou2_bigdialogbackground.png";
        }
        // 设置背景
        if(SdkConfig.channel.contains("liuyan")&&DeviceUtils.isLandscape(this)) {
            ViewStyler.setBackgroundImage(this, relativeLayout, 450, 370, backgrund);
        }else {
            ViewStyler.setBackgroundImage(this, relativeLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, backgrund);
        }

        // The background is split into two checks here, but both test the same
        // channel-and-landscape condition. The result matches the switch dialog's single branch.
        if(SdkConfig.channel.contains("liuyan")&&DeviceUtils.isLandscape(this)){
            contentLayout.setBackground(ViewStyler.createBackground(
                    this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));

        }else {
            contentLayout.setBackground(ViewStyler.createBackground(
                    this, contentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }

        tv_switch_sure.setText("取消");
        tv_switch_cancel.setText("确定");
        ViewStyler.setTextStyle(tv_switch_cancel,XYTheme.buttonSize,XYTheme.buttonColor);
        tv_switch_cancel.setBackground(ViewStyler.createBackground(
                this, tv_switch_cancel, 0,0, XYTheme.mainColor, XYTheme.UIRadius));
        tv_switch_sure.setBackground(ViewStyler.createStrokeBackground(
                this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(tv_switch_sure,XYTheme.buttonSize,XYTheme.mainColor);

        tv_switch_message.setText("确定退出游戏？");
        // 确认退出
        tv_switch_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirm finishes the recorded game activity before logging out. It then
                // broadcasts close code 1 on activity_control and finishes this notice.
                dialog.dismiss();
                if(StringUtils.gameActivity!=null){
                    StringUtils.gameActivity.finish();
                }
                XYLoginCenter.instance().logout(XYAntiAddictionActivity.this);
                Intent intent = new Intent("activity_control");
                intent.putExtra(CONTROL_CLOSE_ALL, 1);
                sendBroadcast(intent);
                finish();
            }
        });
        tv_switch_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only a back key-down, so the notice can't be dismissed that way. Every other
        // key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Completes a login from this notice. It greets the user, requests pay-user data, marks the
     * session logged in, and broadcasts close code 2. It then opens the floating window when
     * isLoginShowWindow is set, calls loginMultiple, and finally reports success to the registered
     * callback.
     */
    private void completeLogin() {
        String welcomeName = "";
        // Prefers uname, falling back to account when uname is null or empty. XYSdk2.userInfo
        // itself must be set before this runs.
        if (!TextUtils.isEmpty(XYSdk2.userInfo.uname)) {
            welcomeName = XYSdk2.userInfo.uname;
        } else {
            welcomeName = XYSdk2.userInfo.account;
        }
        try {
            // A failure while showing the welcome toast is printed and ignored, so the remaining
            // login steps still run.
            ToastUtils.show(StringUtils.gameActivity,
                    welcomeName + "，欢迎登录！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        XYLoginCenter.instance().getPayUser(this, XYSdk2.userInfo.id, XYSdk2.userInfo.from);
        // loginAllowed is cleared and isLogined set before the code 2 broadcast is sent.
        XYLoginCenter.instance().loginAllowed = false;
        // 已经登录
        StringUtils.isLogined = true;
        Intent intent = new Intent("activity_control");
        intent.putExtra(CONTROL_CLOSE_ALL, 2);// 2表示登录
        sendBroadcast(intent);
        if (StringUtils.isLoginShowWindow) {
            XYLoginCenter.instance().isShowWindow(StringUtils.gameActivity,"2");
        }
        XYLoginCenter.instance().loginMultiple(XYAntiAddictionActivity.this, XYSdk2.userInfo);
        // The null check happens now, but the callback runs 500 ms later on a Handler tied to the
        // calling thread's looper. It reads XYSdk2.callback and XYSdk2.userInfo at that later
        // moment. No success is reported when no callback is registered at posting time.
        if(XYLoginCenter.callback != null){
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    XYLoginCenter.callback.onLoginSuccess(XYSdk2.userInfo);
                }
            }, 500);
        }
    }
}
