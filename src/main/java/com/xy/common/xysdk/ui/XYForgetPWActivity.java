/*
 * Runs a password-reset flow: the user picks a recovery route, enters an account, confirms an SMS
 * code, sets a new password and is then logged in. showStep swaps the visible layout group,
 * records forward steps in stepHistory for the back icon and back key, and replaces the one action
 * button's click listener per step. The fields account, encodedAccount, mobile and password carry
 * each step's input into the next step's encrypted request, so the steps must run in order. On
 * success, requestRiskControl either schedules the login held in delayHandler after three seconds
 * or first sends the user through a verification screen or a sliding captcha.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.RiskControlManager;
import com.xy.common.xysdk.RiskControlManager.RiskCallback;
import com.xy.common.xysdk.RiskControlResp;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.callback.CodeConfirmCallback;
import com.xy.common.xysdk.callback.SlidingCallback;
import com.xy.common.xysdk.callback.VerifyCallback;
import com.xy.common.xysdk.data.XY2BindPhone;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYOther;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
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
import java.util.List;

import org.json.JSONArray;

/**
 * showLoadingDialog, dismissLoading, sendMobileCode, showCode and hideSoftKeyboard are not defined
 * here and come from BaseControlActivity; every request in this class shows the loading dialog
 * before sending and dismisses it in the success callback.
 */
public class XYForgetPWActivity extends BaseControlActivity {
	/**
	 * Every view is resolved by resource name in findViews, which must run before applyTheme and
	 * bindListeners touch any of these fields.
	 */
	private View backgroundView, firstDividerLine, secondDividerLine, dialogView, fillView1, fillView2;
	private LinearLayout mainLayout, selectLayout, accountLayout, appButton, selfHelpButton, supportButton, inputAccountLayout, passwordLayout;
	private RelativeLayout topLayout, verifyLayout, successLayout, passwordInputLayout, dialogBackLayout, dialogContentLayout;
	private TextView actionButton, titleText, tipSelectText, phoneSelectText, manualSelectText, appSelectText, tipAccountText,
			passedText, showAccountText, statusText, phoneText, sendCodeText, securityText, setPasswordText, lowStrengthText,
			middleStrengthText, highStrengthText, showSafeText, resetText, loggingInText, changeAccountText;
	private ImageView closeIcon, backIcon, phoneSelectIcon, manualSelectIcon, appSelectIcon, accountIcon, lockIcon, eyeIcon;
	private EditText accountEdit, passwordEdit;
	private XY_CodeView codeView;

	/**
	 * Built once, on the first call to showAppDialog, and reused on later calls, so its listeners
	 * and texts are only set that first time.
	 */
	private AlertDialog dialog;
	/**
	 * Set only by the account lookup: true when the server returned a phone for the account, false
	 * when it answered with errNo 204; the verify step reads it to choose between code entry and
	 * the unbound message.
	 */
	private Boolean isBound = false;
	/**
	 * account is the trimmed raw input shown on screen; encodedAccount is its URL-encoded form
	 * sent in every request; mobile is sent as the server returned it, unencoded; password is the
	 * trimmed new password, kept so the delayed login can reuse it.
	 */
	private String account = "", encodedAccount = "", mobile = "", password = "";

	/**
	 * The step values only serve as keys for the switch in showStep and as entries in stepHistory.
	 */
	private final int STEP_SELECT = 1;
	private final int STEP_ACCOUNT = 2;
	private final int STEP_VERIFY = 3;
	private final int STEP_SET_PASSWORD = 4;
	private final int STEP_SUCCESS = 5;
	/**
	 * Stays 0 until showStep runs for the first time; onBackPressed reads it only to ignore back
	 * on the success step.
	 */
	private int currentStep = 0;
	/**
	 * Stack of visited steps whose last entry is the step on screen; applyTheme seeds it with
	 * STEP_SELECT, so it never starts empty.
	 */
	private ArrayList<Integer> stepHistory = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before findViews, and findViews must run before applyTheme
		// and bindListeners, which dereference the found views.
		setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_xyforget_pw"));
		findViews();
		// applyTheme also seeds stepHistory and sets the eye icon's Boolean tag, which the eye
		// click listener casts without a null check.
		applyTheme();
		bindListeners();
	}

	private void bindListeners() {
		selfHelpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Calls StringUtils.openisclick with this route's tag, then moves forward to
				// account entry, which pushes STEP_ACCOUNT onto the history.
				StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "ForgetMethod-selfHelp", "1");
				checkUserStatus(STEP_ACCOUNT);
			}
		});

		supportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "ForgetMethod-support", "1");
				// Opens the service screen on top without changing the step, so stepHistory is
				// left as it is.
				startActivity(new Intent(XYForgetPWActivity.this, XYServiceActivity.class));
			}
		});

		appButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "ForgetMethod-app", "1");
				// If the companion package is installed, the dialog offers to launch it; otherwise
				// XYLoginCenter.getAppHelp is called with the Android tag instead.
				if (isPackageInstalled("com.xy.mobiletoken")) {
					StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "VipAppInstalled-installed", "1");
					showAppDialog();
				} else {
					StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "VipAppInstalled-null", "1");
					XYLoginCenter.instance().getAppHelp(XYForgetPWActivity.this, "ForgetVipApp_Android");
				}
			}
		});

		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A history of one entry means only the select step is on the stack, so going back
				// closes the screen.
				if (stepHistory == null || stepHistory.size() <= 1) {
					finish();
				} else {
					// Example: history [1, 2, 3] reads index 1, giving 2, removes the last entry
					// to leave [1, 2], then shows step 2 with rollback true so it is not pushed a
					// second time.
					int previousStepId = stepHistory.get(stepHistory.size() - 2);
					stepHistory.remove(stepHistory.size() - 1);
					showStep(previousStepId, true);
				}

			}
		});

		sendCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送验证码
				sendMobileCode(account, mobile, 2, "", "", "", "", new CodeConfirmCallback() {
					@Override
					public void onConfirm(String data) {
						codeView.clearCode();
						codeView.setFocus(0);
						// Cancelling first makes start restart the countdown from a full 60
						// seconds even when an earlier countdown is still running.
						resendTimer.cancel();
						resendTimer.start();
					}
				});

			}
		});
		changeAccountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops any queued delayed login so it cannot fire after the user has chosen to
				// switch accounts.
				delayHandler.removeMessages(0);
				startActivity(new Intent(XYForgetPWActivity.this, XYChangeAccountActivity.class));
				finish();
			}
		});

		eyeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current visibility as a Boolean: false means masked, so a
				// click shows plain text with the open-eye icon and flips the tag, and the reverse
				// otherwise.
				if (!(Boolean) eyeIcon.getTag()) {
					eyeIcon.setImageBitmap(SdkConfig.loadBitmap(XYForgetPWActivity.this, "xyyou2_eyesopen.png"));
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					eyeIcon.setTag(true);
				} else {
					eyeIcon.setImageBitmap(SdkConfig.loadBitmap(XYForgetPWActivity.this, "xyyou2_eyesclosed.png"));
					passwordEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					eyeIcon.setTag(false);
				}
				// Puts the cursor back at the end of the text after the transformation method
				// changes.
				passwordEdit.setSelection(passwordEdit.getText().length());
			}
		});

		// Fires when the code boxes are filled and submits the same authCode request as the verify
		// step's action button, so the user need not press the button.
		codeView.setOnCodeFinishListener(new XY_CodeView.CodeFinishListener() {
			@Override
			public void onCodeFinish(String text) {
				// Anything shorter than 6 characters is rejected with a toast and no request is
				// sent.
				if (TextUtils.isEmpty(text) || text.length() < 6) {
					ToastUtils.show(XYForgetPWActivity.this, "短信验证码错误", 2);
					return;
				}
				showLoadingDialog();
				// The body holds the URL-encoded account, the mobile unencoded and the typed code;
				// AESencryption combines it with the endpoint before Soul.loopGet sends it.
				StringBuilder data = new StringBuilder().append("&account=" + encodedAccount)
						.append("&mobile=" + mobile)
						.append("&code=" + text);
				Soul.loopGet(StringUtils.AESencryption(XYForgetPWActivity.this, data, "https://www.game-sdk.example/sdkv3/profile/authCode"))
						.execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
						}, XYForgetPWActivity.this) {
							@Override
							public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
								XYForgetPWActivity.this.dismissLoading();
								XYCommonResp<EncryptedPayload> resp = response.body();
								if (response.body().isSuccess()) {
									// The result's data is decrypted with the key returned beside
									// it, and the JSON is then read as XY2BindPhone.
									String decryptJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
									XY2BindPhone bindPhone = new Gson().fromJson(decryptJson, XY2BindPhone.class);
									// A status of "0" proceeds straight to the password step; any
									// other status goes through showCode with that status parsed
									// as an int and the verifyId, and only its onConfirm proceeds.
									// A non-numeric status makes Integer.parseInt throw.
									if (!TextUtils.equals(bindPhone.status, "0")) {
										showCode(Integer.parseInt(bindPhone.status), 0, bindPhone.verifyId, new CodeConfirmCallback() {
											@Override
											public void onConfirm(String data) {
												checkUserStatus(STEP_SET_PASSWORD);
											}
										});
										return;
									}
									checkUserStatus(STEP_SET_PASSWORD);
								} else {
									ToastUtils.show(XYForgetPWActivity.this, response.body().msg, 2);
								}
							}
						});
			}
		});
	}

	/**
	 * Counts down 60 seconds in 1-second ticks; besides updating the label, the label text serves
	 * as the rate gate that the account step reads.
	 */
	CountDownTimer resendTimer = new CountDownTimer(60 * 1000, 1000) {
		public void onTick(long millisUntilFinished) {
			sendCodeText.setClickable(false);
			// The int cast binds to millisUntilFinished before the division, so 59000 ms gives 59
			// and the label reads 59 followed by the resend suffix; the button stays unclickable
			// while ticking.
			sendCodeText.setText((int) millisUntilFinished / 1000 + "秒后重发");
		}

		public void onFinish() {
			// onFinish restores exactly the text that the account step compares against, which is
			// what allows another lookup.
			sendCodeText.setText("重发验证码");
			sendCodeText.setClickable(true);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from writing to views after the activity is destroyed.
		resendTimer.cancel();
	}

	private void applyTheme() {

		// Bottom of the history stack; back from any later step eventually returns here, and back
		// from here finishes.
		stepHistory.add(STEP_SELECT);

		//背景
		if (!TextUtils.equals("xy3default/", SdkConfig.channel)) {
			// For a liuyan channel on a phone the file name is empty, and in every other case it
			// is the big dialog background; the whole block is skipped when the channel equals the
			// default channel string.
			String bgFileName = SdkConfig.channel.contains("liuyan") && !DeviceUtils.isTablet(this) ? "" : "xyyou2_bigdialogbackground.png";
            // Only a liuyan tablet uses the fixed 450 by 370 size; every other channel uses the
            // theme's small dialog size.
            if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
                ViewStyler.setBackgroundImage(this, backgroundView, 450, 370, bgFileName);
            } else {
                ViewStyler.setBackgroundImage(this, backgroundView, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, bgFileName);
            }
		}
		// On liuyan tablets the main layout is drawn transparent, leaving the 450 by 370
		// background image visible behind it.
		if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
		
		//主按钮
		if (SdkConfig.loadDrawable(this, "xyyou2_clickbutton.png") != null) {
			ViewStyler.setBackgroundImage(this,actionButton,XYTheme.buttonWidth,XYTheme.buttonHeight,"xyyou2_clickbutton.png");
		}else {
			actionButton.setBackground(ViewStyler.createBackground(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
		}
		ViewStyler.setTextStyle(actionButton,XYTheme.buttonSize,XYTheme.buttonColor);

		//输入框
		inputAccountLayout.setBackground(SdkConfig.loadDrawable(this, "xyyou2_inputbox_bg.png"));
		passwordInputLayout.setBackground(SdkConfig.loadDrawable(this, "xyyou2_inputbox_bg.png"));

		//图标
		backIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_gray_back.png"));
		closeIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
		phoneSelectIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_phone_forget.png"));
		manualSelectIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_artificial_forget.png"));
		appSelectIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_app_forget.png"));
		lockIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_lock.png"));
		accountIcon.setImageBitmap(SdkConfig.loadBitmap(this,"xyyou3_forgetpw_account.png"));

		// Initial masked state; lines further down in this method override it.
		eyeIcon.setTag(false);
		eyeIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_eyesclosed.png"));
		backIcon.setVisibility(View.VISIBLE);

		//文字
		ViewStyler.setTextStyle(titleText, XYTheme.loginTipSize, XYTheme.primaryColor);
		ViewStyler.setTextStyle(tipSelectText, XYTheme.buttonSize, XYTheme.supportColor);
		ViewStyler.setTextStyle(phoneSelectText,XYTheme.buttonSize,XYTheme.highlightColor);
		ViewStyler.setTextStyle(manualSelectText,XYTheme.buttonSize,XYTheme.highlightColor);
		ViewStyler.setTextStyle(appSelectText,XYTheme.buttonSize,XYTheme.highlightColor);
		ViewStyler.setTextStyle(tipAccountText,XYTheme.buttonSize,XYTheme.supportColor);
		ViewStyler.setTextStyle(passedText,XYTheme.buttonSize,XYTheme.secondaryColor);
		ViewStyler.setTextStyle(showAccountText,XYTheme.buttonSize,XYTheme.primaryColor);
		ViewStyler.setTextStyle(statusText,XYTheme.buttonSize,XYTheme.secondaryColor);
		ViewStyler.setTextStyle(phoneText,XYTheme.buttonSize,XYTheme.primaryColor);
		ViewStyler.setTextStyle(sendCodeText,XYTheme.buttonSize,XYTheme.mainColor);
		ViewStyler.setTextStyle(setPasswordText,XYTheme.buttonSize,XYTheme.secondaryColor);
		ViewStyler.setTextStyle(showSafeText,XYTheme.buttonSize,XYTheme.supportColor);
		ViewStyler.setTextStyle(securityText,XYTheme.buttonSize,XYTheme.supportColor);
		ViewStyler.setTextStyle(resetText,XYTheme.loginTipSize,XYTheme.secondaryColor);
		ViewStyler.setTextStyle(loggingInText,XYTheme.loginTipSize,XYTheme.mainColor);
		ViewStyler.setTextStyle(changeAccountText,XYTheme.buttonSize,XYTheme.highlightColor);

		//输入框
		ViewStyler.setInputStyle(accountEdit,XYTheme.buttonSize,XYTheme.primaryColor,XYTheme.secondaryColor);
		ViewStyler.setInputStyle(passwordEdit,XYTheme.buttonSize,XYTheme.primaryColor,XYTheme.secondaryColor);

		//分割线
		firstDividerLine.setBackgroundColor(Color.parseColor(XYTheme.mainColor));
		secondDividerLine.setBackgroundColor(Color.parseColor(XYTheme.mainColor));

		// These lines finish with the password shown as plain text, the open-eye icon and the tag
		// set to true, overriding the masked state set above.
		passwordEdit.setFilters(new InputFilter[]{new InputLengthFilter(20,0)});
		eyeIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_eyesopen.png"));
		passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		eyeIcon.setTag(true);
		titleText.setText("忘记密码");
		// The app route button appears only when settings are loaded and floatSwitchSet contains
		// "5"; otherwise it is hidden and the two fill views take its place in the row.
		if (XYSdk2.settings != null && XYSdk2.settings.floatSwitchSet.contains("5")) {
			appButton.setVisibility(View.VISIBLE);
			fillView1.setVisibility(View.GONE);
			fillView2.setVisibility(View.GONE);
		}else {
			appButton.setVisibility(View.GONE);
			fillView1.setVisibility(View.VISIBLE);
			fillView2.setVisibility(View.VISIBLE);

		}
	}

	private void findViews() {
		// Ids are looked up by name through ResourceIdFinder rather than through R constants, so
		// every name must match the layout resource.
		backgroundView = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_view_bg_forgetPW"));
		mainLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_ll_mainui_forgetpw"));
		actionButton = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_btn_action_forgetpw"));
		topLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_layout_top_forgetpw"));
		titleText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_tv_title"));
		closeIcon = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_iv_close"));
		backIcon = findViewById(ResourceIdFinder.getIdentifier(this,"id","iv_query_back"));
		selectLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_ll_select_forgetpw"));
		accountLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_ll_account_forgetpw"));
		verifyLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_rl_verify_forgetpw"));
		passwordLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_ll_password_forgetpw"));
		inputAccountLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_ll_inputaccount_forgetpw"));
		successLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_rl_succ_forgetpw"));
		tipSelectText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_tipselect_forgetpw"));
		phoneSelectText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_phoneselect_forgetpw"));
		manualSelectText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_rengongselect_forgetpw"));
		appSelectText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_appselect_forgetpw"));
		phoneSelectIcon = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_iv_phoneselect_forgetpw"));
		manualSelectIcon = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_iv_rengongelect_forgetpw"));
		appSelectIcon = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_iv_appselect_forgetpw"));
		tipAccountText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_tipaccount_forgetpw"));
		passedText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_tongguo_forgetpw"));
		showAccountText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_showaccount_forgetpw"));
		statusText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_status_forgetpw"));
		phoneText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_phone_forgetpw"));
		sendCodeText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_send_forgetpw"));
		codeView = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_cv_code_forgetpw"));
		securityText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_anquan_forgetpw"));
		setPasswordText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_accountsetpw_forgetpw"));
		lockIcon = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_iv_lock_forgetpw"));
		eyeIcon = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_iv_eye_forgetpw"));
		lowStrengthText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_low_forgetpw"));
		middleStrengthText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_middle_forgetpw"));
		highStrengthText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_high_forgetpw"));
		showSafeText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_showsafe_forgetpw"));
		resetText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_chongzhi_forgetpw"));
		loggingInText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tv_logining_forgetpw"));
		changeAccountText = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_btn_changeAccount_forgetpw"));
		accountIcon = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_iv_accounticon_forgetpw"));
		selfHelpButton = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_btn_zizhu_forgetpw"));
		supportButton = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_btn_rengong_forgetpw"));
		appButton = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_btn_app_forgetpw"));
		fillView1 = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tianchong1_forgetpw"));
		fillView2 = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_tianchong2_forgetpw"));
		accountEdit = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_et_account_forgetpw"));
		passwordInputLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_rl_password_forgetpw"));
		passwordEdit = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_et_password_login"));
		firstDividerLine = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_v_line1_forgetpw"));
		secondDividerLine = findViewById(ResourceIdFinder.getIdentifier(this,"id","xy_v_line2_forgetpw"));

	}

	/**
	 * Forward navigation always goes through here, so every step reached this way is pushed onto
	 * stepHistory.
	 */
	private void checkUserStatus(int step) {
		showStep(step, false);
	}

	private void showStep(int step, boolean rollback) {

		// Back navigation passes rollback true, because the target step is already the last
		// history entry after the pop.
		if (!rollback) {
			stepHistory.add(step);
		}

		currentStep = step;
		// Resets the screen to a baseline of top bar and action button visible, every step group
		// hidden and the back and close icons hidden; each case below shows only what its step
		// needs.
		topLayout.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.GONE);
		accountLayout.setVisibility(View.GONE);
		verifyLayout.setVisibility(View.GONE);
		passwordLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.GONE);
		actionButton.setVisibility(View.VISIBLE);
		closeIcon.setVisibility(View.GONE);
		backIcon.setVisibility(View.GONE);
		titleText.setText("忘记密码");

		// Same background rule as in applyTheme: an empty file name for liuyan phones, the big
		// background otherwise.
		String bgFileName = SdkConfig.channel.contains("liuyan") && !DeviceUtils.isTablet(this) ? "" : "xyyou2_bigdialogbackground.png";
		switch (step) {
			case STEP_SELECT:
				if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
		            ViewStyler.setBackgroundImage(this,backgroundView ,450, 370, bgFileName);
				} else {
					ViewStyler.setBackgroundImage(this,backgroundView,XYTheme.littledialogbackgroundColorWidth,XYTheme.littledialogbackgroundColorHeight, bgFileName);
				}
				selectLayout.setVisibility(View.VISIBLE);
				// The route buttons drive this step, so the action button is hidden.
				actionButton.setVisibility(View.GONE);
				backIcon.setVisibility(View.VISIBLE);
				break;
			case STEP_ACCOUNT:
				if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
		            ViewStyler.setBackgroundImage(this,backgroundView ,450, 370, bgFileName);
				} else {
					ViewStyler.setBackgroundImage(this, backgroundView, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgFileName);
				}
				accountLayout.setVisibility(View.VISIBLE);
				backIcon.setVisibility(View.VISIBLE);
				// The single action button gets a new listener each time this step is shown,
				// replacing the previous step's handler.
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StringUtils.openisclick(XYForgetPWActivity.this, "1", "", "ForgetAccountFind", "1");
						account = accountEdit.getText().toString().trim();
						if (TextUtils.isEmpty(account)) {
							ToastUtils.show(XYForgetPWActivity.this, "请输入账号", 2);
							return;
						}
						// Acts as a rate limit: while the resend countdown runs the label shows
						// seconds, so the lookup is refused until onFinish restores the resend
						// text.
						if (!TextUtils.equals("重发验证码", sendCodeText.getText().toString())) {
							ToastUtils.show(XYForgetPWActivity.this, "操作频繁，请一分钟后再试", 1);
							return;
						}
						showLoadingDialog();
						// Cleared first so a failed encoding leaves it empty instead of keeping
						// the previous account; for example, "a b@c" encodes to "a+b%40c".
						encodedAccount = "";
						try {
							encodedAccount = URLEncoder.encode(account, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						StringBuilder data = new StringBuilder().append("&account=" + encodedAccount);
						Soul.loopGet(StringUtils.AESencryption(XYForgetPWActivity.this, data, "https://www.game-sdk.example/sdkv3/profile/getUserMobile"))
								.execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
								}, XYForgetPWActivity.this) {
									@Override
									public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
										XYForgetPWActivity.this.dismissLoading();
										XYCommonResp<EncryptedPayload> resp = response.body();
										if (response.body().isSuccess()) {
											String decryptJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
											XYOther userInfo = new Gson().fromJson(decryptJson, XYOther.class);
											// The server's mobile is kept for the code request,
											// the authCode body and the masked display on the
											// verify step.
											mobile = userInfo.mobile;
											isBound = true;
											// The verify step is shown before the code is
											// requested, so the code boxes are already cleared
											// when the send callback restarts the countdown.
											checkUserStatus(STEP_VERIFY);
											sendMobileCode(account, mobile, 2, "", "", "", "", new CodeConfirmCallback() {
												@Override
												public void onConfirm(String data) {
													codeView.clearCode();
													codeView.setFocus(0);
													resendTimer.cancel();
													resendTimer.start();
												}
											});

										} else if (TextUtils.equals(response.body().errNo, "204")) {
											isBound = false;
											checkUserStatus(STEP_VERIFY);
										} else {
											ToastUtils.show(XYForgetPWActivity.this, response.body().msg, 2);
										}
									}
								});

					}
				});
				break;
			case STEP_VERIFY:
				if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
		            ViewStyler.setBackgroundImage(this,backgroundView ,450, 370, bgFileName);
				} else {
					ViewStyler.setBackgroundImage(this, backgroundView, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgFileName);
				}
				verifyLayout.setVisibility(View.VISIBLE);
				backIcon.setVisibility(View.VISIBLE);
				showAccountText.setText(account);
				if (isBound) {
					statusText.setText("密保手机验证");
					// The number is shown through StringUtils.maskPhone rather than in full.
					phoneText.setText(StringUtils.maskPhone(mobile));
					sendCodeText.setVisibility(View.VISIBLE);
					codeView.clearCode();
					codeView.setVisibility(View.VISIBLE);
					codeView.setFocus(0);
					actionButton.setText("完成验证");
					actionButton.setVisibility(View.VISIBLE);
				} else {
					statusText.setText("该账号未绑定手机");
					// This passes an int resource id, so TextView.setText(int) shows that string
					// resource.
					phoneText.setText(ResourceIdFinder.getIdentifier(this, "string", "xyyou2_bindPhone_tip"));
					sendCodeText.setVisibility(View.GONE);
					codeView.setVisibility(View.GONE);
					actionButton.setVisibility(View.GONE);
				}
				// Set even when the button is hidden, so it can only be clicked when isBound is
				// true.
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String code = codeView.getCodeText();
						// Same 6-character minimum as the auto-submit listener, and the request
						// and status handling are identical.
						if (TextUtils.isEmpty(code) || code.length() < 6) {
							ToastUtils.show(XYForgetPWActivity.this, "请输入验证码", 2);
							return;
						}

						showLoadingDialog();
						StringBuilder data = new StringBuilder().append("&account=" + encodedAccount)
								.append("&mobile=" + mobile)
								.append("&code=" + code);
						Soul.loopGet(StringUtils.AESencryption(XYForgetPWActivity.this, data, "https://www.game-sdk.example/sdkv3/profile/authCode"))
								.execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
								}, XYForgetPWActivity.this) {
									@Override
									public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
										XYForgetPWActivity.this.dismissLoading();
										XYCommonResp<EncryptedPayload> resp = response.body();
										if (response.body().isSuccess()) {
											String decryptJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
											XY2BindPhone bindPhone = new Gson().fromJson(decryptJson, XY2BindPhone.class);

											if (!TextUtils.equals(bindPhone.status, "0")) {
												showCode(Integer.parseInt(bindPhone.status), 0, bindPhone.verifyId, new CodeConfirmCallback() {
													@Override
													public void onConfirm(String data) {
														checkUserStatus(STEP_SET_PASSWORD);
													}
												});
												return;
											}

											checkUserStatus(STEP_SET_PASSWORD);
										} else {
											ToastUtils.show(XYForgetPWActivity.this, response.body().msg, 2);
										}
									}
								});
					}
				});
				break;
			case STEP_SET_PASSWORD:
				titleText.setText("设置新密码");
				// The field is cleared on every showing, including a return here from the success
				// screen's history, so no earlier entry is resent.
				passwordEdit.setText("");
				setPasswordText.setText("登录账号：" + account);
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				passwordEdit.requestFocus();
				// Re-binds the strength indicator to the password field each time this step is
				// shown.
				ViewStyler.bindPasswordStrength(this, passwordEdit, lowStrengthText, middleStrengthText, highStrengthText, showSafeText);
				if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
		            ViewStyler.setBackgroundImage(this,backgroundView ,450, 370, bgFileName);
				} else {
					ViewStyler.setBackgroundImage(this, backgroundView, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgFileName);
				}
				passwordLayout.setVisibility(View.VISIBLE);
				backIcon.setVisibility(View.VISIBLE);
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trimmed, so leading and trailing spaces are not part of the new
						// password; the field keeps it for the later login request.
						password = passwordEdit.getText().toString().trim();
						if (TextUtils.isEmpty(password)) {
							ToastUtils.show(XYForgetPWActivity.this, "请输入密码", 2);
							return;
						}
						showLoadingDialog();
						String encode_password = "";
						try {
							encode_password = URLEncoder.encode(password, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Only the encoded account and the encoded password are sent; the verified
						// code is not repeated here.
						StringBuilder data = new StringBuilder().append("&account=" + encodedAccount)
								.append("&password=" + encode_password);
						Soul.loopGet(StringUtils.AESencryption(XYForgetPWActivity.this, data, "https://www.game-sdk.example/sdkv3/profile/pwdSet"))
								.execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
								}, XYForgetPWActivity.this) {
									@Override
									public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
										XYForgetPWActivity.this.dismissLoading();
										XYCommonResp<EncryptedPayload> resp = response.body();
										if (response.body().isSuccess()) {
											String decryptJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
											XY2BindPhone bindPhone = new Gson().fromJson(decryptJson, XY2BindPhone.class);

											// Same status handling as the code check, except that
											// it leads to the success step.
											if (!TextUtils.equals(bindPhone.status, "0")) {
												showCode(Integer.parseInt(bindPhone.status), 0, bindPhone.verifyId, new CodeConfirmCallback() {
													@Override
													public void onConfirm(String data) {
														checkUserStatus(STEP_SUCCESS);
													}
												});
												return;
											}

											checkUserStatus(STEP_SUCCESS);
										} else {
											ToastUtils.show(XYForgetPWActivity.this, response.body().msg, 2);
										}
									}
								});
					}
				});
				break;
			case STEP_SUCCESS:
				// Broadcasts an "activity_control" action with close_all set to 2 to whatever
				// receivers other screens have registered.
				Intent intentM = new Intent("activity_control");
				intentM.putExtra("close_all", 2);
				sendBroadcast(intentM);
				if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
		            ViewStyler.setBackgroundImage(this,backgroundView ,450, 370, bgFileName);
				} else {
					ViewStyler.setBackgroundImage(this, backgroundView, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, bgFileName);
				}
				successLayout.setVisibility(View.VISIBLE);
				// The top bar and its back icon are hidden, and onBackPressed also ignores back,
				// so this step has no way back.
				topLayout.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);

				// Risk control is checked for verify type 2; whatever route it takes, the login in
				// delayHandler is what finally leaves this screen.
				requestRiskControl(account, password, 2);
				break;
		}
	}

	private void showAppDialog() {
		// Only the first call builds the dialog and wires its buttons; later calls just show it
		// and reapply sizes and backgrounds.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialogView = LayoutInflater.from(this).inflate(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"), null);
			TextView titleText = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));
			TextView cancelText = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
			TextView confirmText = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
			ViewStyler.setTextStyle(titleText, XYTheme.loginTipSize, XYTheme.primaryColor);
			dialogBackLayout = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
			dialogContentLayout = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));
			cancelText.setText("取消");
			confirmText.setText("打开");
			ViewStyler.setTextStyle(confirmText, XYTheme.buttonSize, XYTheme.buttonColor);
			cancelText.setBackground(ViewStyler.createStrokeBackground(this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
			ViewStyler.setTextStyle(cancelText, XYTheme.buttonSize, XYTheme.mainColor);
			confirmText.setBackground(ViewStyler.createBackground(this, confirmText, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));

			// The confirm text carries the launch listener and the cancel text only dismisses.
			titleText.setText("是否打开“Acme游戏会员”APP ？");
			confirmText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The package was confirmed installed before this dialog was offered, so the
					// launch intent is looked up from it.
					Intent intentAPP = getPackageManager().getLaunchIntentForPackage("com.xy.mobiletoken");
					startActivity(intentAPP);
					dialog.dismiss();
				}
			});
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// The dialog is shown before setContentView so the inflated view replaces the
		// AlertDialog's default content; the window is resized only for liuyan tablets.
		dialog.show();
		if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
	        dialog.getWindow().setLayout(DensityUtils.dip2px(this, 450),DensityUtils.dip2px(this, 370));
		}
		dialog.setContentView(dialogView);
		String bgFileName = SdkConfig.channel.contains("liuyan") && !DeviceUtils.isTablet(this) ? "" : "xyyou2_bigdialogbackground.png";
		if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            ViewStyler.setBackgroundImage(this,dialogBackLayout ,450, 370, bgFileName);
            dialogContentLayout.setBackground(ViewStyler.createBackground(this,dialogContentLayout,XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
		} else {
			ViewStyler.setBackgroundImage(this,dialogBackLayout,XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgFileName);
			dialogContentLayout.setBackground(ViewStyler.createBackground(this, dialogContentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
		}
	}

	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		// Lists every installed package with flags 0 and collects the names, and the result is
		// false when the list comes back null.
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packagename);
	} 

	@Override
	public void onBackPressed() {

		// Back is ignored on the success step, where only the delayed login or the change-account
		// link leaves the screen.
		if (this.currentStep == STEP_SUCCESS) {
			return;
		}

		// The same pop-and-show logic as the back icon, except that with one entry left it defers
		// to the default back handling.
		if (stepHistory == null || stepHistory.size() <= 1){
			super.onBackPressed();
		}else {
			int previousStepId = stepHistory.get(stepHistory.size() - 2);
			stepHistory.remove(stepHistory.size() - 1);
			showStep(previousStepId, true);
		}
	}

	@Override
	protected void hideSoftKeyboard(IBinder token) {
		super.hideSoftKeyboard(token);
		// Every child of codeView is cast to EditText, so adding a child of any other type would
		// throw ClassCastException.
		int cnt = codeView.getChildCount();
		for (int i = 0; i < cnt; i++) {
			EditText edittext = (EditText)codeView.getChildAt(i);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		}
	}

	private void requestRiskControl(String account,String mobile,int verifyType) {
		//风控开关
		if (XYSdk2.settings == null || !TextUtils.equals("1",XYSdk2.settings.risk_control_status) ) {
			delayHandler.removeMessages(0);
			// Removing message 0 before sending keeps at most one login queued, and the 3000 ms
			// delay keeps the success screen up before logging in.
			delayHandler.sendEmptyMessageDelayed(0, 3000);
			return;
		}
		//是否需要风控
		try {
			// risk_control_select is a JSON array of types: for example ["1","2"] with verifyType
			// 2 matches the second entry and risk control goes ahead.
			JSONArray array = new JSONArray(XYSdk2.settings.risk_control_select);
			boolean needRiskControl = false;
			for (int i = 0; i < array.length(); i++) {
				String type = array.optString(i);
				if (TextUtils.equals(verifyType+"", type)) {
					needRiskControl = true;
				}
			}

			if (!needRiskControl) {//当前类型无需风控，延迟后直接登录
				delayHandler.removeMessages(0);
				delayHandler.sendEmptyMessageDelayed(0, 3000);
				return;
			}
		} catch (Exception e) {
			// A parse failure is handled like a type that needs no risk control, and the login is
			// scheduled.
			e.printStackTrace();//解析失败时按无需风控处理，延迟后直接登录
			delayHandler.removeMessages(0);
			delayHandler.sendEmptyMessageDelayed(0, 3000);
			return;
		}


		//走登录风控策略
		if (TextUtils.equals("shumei",XYSdk2.settings.risk_control_plat)) {
			RiskControlManager.getInstance().riskControl(this,account, mobile,XYSdk2.settings.risk_control_plat,verifyType, new RiskCallback() {
				@Override
				public void onSuccess(String msg) {
					delayHandler.removeMessages(0);
					delayHandler.sendEmptyMessageDelayed(0, 3000);
				}

				@Override
				public void onError(int code,String msg) {
					ToastUtils.show(XYForgetPWActivity.this,msg, 2);

				}
				//去验证
				@Override
				public void onVerifyStep(int verifyType) {
					switch (verifyType) {
						// Type 1 opens XYLoginThemeActivity with code 9, and type 2 first requests
						// an SMS to the bound mobile and opens it with code 10 only if that
						// request succeeds; both use request code 10022, which onActivityResult
						// checks.
						case 1:
							startActivityForResult(new Intent(XYForgetPWActivity.this, XYLoginThemeActivity.class).putExtra("code", 9).putExtra("isFromForgetPW",true), 10022);
							break;
						case 2:
							RiskControlManager.getInstance().sendCodeToBindMobile(XYForgetPWActivity.this, new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {}, XYForgetPWActivity.this) {
								@Override
								public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
									super.onSuccess(response);
									if (response.body().isSuccess()) {
										startActivityForResult(new Intent(XYForgetPWActivity.this, XYLoginThemeActivity.class).putExtra("code", 10).putExtra("isFromForgetPW",true), 10022);

									} else {
										Toast.makeText(XYForgetPWActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
					}
				}
			});
		}else if (TextUtils.equals("xy", XYSdk2.settings.risk_control_plat)) {
			// The sliding captcha is used only when verify pictures are loaded; otherwise the
			// login is scheduled without it.
			if (XYSdk2.verifyPics != null && XYSdk2.verifyPics.pics.size() > 0) {
				XYLoginCenter.instance().swipCaptcha(this);
				// The callback is stored in the static StringUtils.xy2SlidingCallback, where the
				// captcha screen's result reaches it and is passed on to verifySlidingCaptcha.
				StringUtils.xy2SlidingCallback = new SlidingCallback() {
					@Override
					public void onSlidingResult(int sliding_state, String sliding_value, String sliding_session) {
						verifySlidingCaptcha(verifyType,account,mobile,sliding_state,sliding_value,sliding_session);
					}
				};
			}else {
				delayHandler.removeMessages(0);
				delayHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}else {
			delayHandler.removeMessages(0);
			delayHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	private void verifySlidingCaptcha(int verifyType, String account, String mobile, int sliding_state, String sliding_value, String sliding_session) {
		// Sends the account as given, unencoded, with the platform and the three slider values; a
		// riskLevel of "PASS" schedules the login, and any other level or a failed response only
		// toasts.
		Soul.loopGet(StringUtils.AESencryption(this,new StringBuilder().append("&account="+ account).append("&plat="+ XYSdk2.settings.risk_control_plat)
				.append("&sliding_time="+ sliding_state)
				.append("&sliding_value="+ sliding_value)
				.append("&m_value="+sliding_session),"https://www.game-sdk.example/sdkv3/account/captchaVerify"))
				.execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {}, this) {
					@Override
					public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
						if (response.body().isSuccess()) {
							XYCommonResp<EncryptedPayload> resp = response.body();
							String decryptJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
							RiskControlResp controlResp = new Gson().fromJson(decryptJson, RiskControlResp.class);
							if (TextUtils.equals("PASS",controlResp.riskLevel)) {
								delayHandler.removeMessages(0);
								delayHandler.sendEmptyMessageDelayed(0, 3000);
							}else {
								ToastUtils.show(XYForgetPWActivity.this,response.body().msg, 2);
							}
						}else {
							ToastUtils.show(XYForgetPWActivity.this,response.body().msg, 2);
						}
					}
				});
	}

	/**
	 * Created at field initialisation on the main thread, so messages run there; any message
	 * triggers one login using the encodedAccount and password fields set by earlier steps.
	 */
	private Handler delayHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String encode_password = "";
			try {
				// The stored new password is URL-encoded again for the login body.
				encode_password = URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The login body also carries StringUtils.bdVid and StringUtils.desginId next to the
			// credentials.
			StringBuilder data = new StringBuilder().append("&account=" + encodedAccount)
					.append("&password=" + encode_password)
					.append("&bd_vid=" + StringUtils.bdVid)
					.append("&design_id=" + StringUtils.desginId);
			Soul.loopGet(StringUtils.AESencryption(XYForgetPWActivity.this, data, "https://www.game-sdk.example/sdkv3/account/login"))
					.execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
					}, XYForgetPWActivity.this) {
						@Override
						public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
							XYCommonResp<EncryptedPayload> resp = response.body();
							if (response.body().isSuccess()) {
								String decryptJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
								// The decrypted user info replaces XYSdk2.userInfo, and account,
								// password and type "0" are then written over it from this screen.
								XYSdk2.userInfo = new Gson().fromJson(decryptJson, XYUserInfo.class);
								XYSdk2.userInfo.account = account;
								XYSdk2.userInfo.password = password;
								XYSdk2.userInfo.type = "0";
								// A non-"0" status must pass showCode first: verifying completes
								// the login as below, and cancelling opens the change-account
								// screen when saved accounts exist, or the login screen with code
								// 2 when none do.
								if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
									showCode(Integer.parseInt(XYSdk2.userInfo.status), "0", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
										@Override
										public void onVerified(String data) {
											XYLoginCenter.instance().reportLoginChannel(XYForgetPWActivity.this, XYSdk2.userInfo);
											XYLoginCenter.instance().handleLoginSuccess(XYForgetPWActivity.this, XYSdk2.userInfo);
											finish();
										}

										@Override
										public void onCancel() {
											if (new AccountStore(XYForgetPWActivity.this).loadAccounts().size() > 0) {
												startActivity(new Intent(XYForgetPWActivity.this, XYChangeAccountActivity.class));
											} else {
												startActivity(new Intent(XYForgetPWActivity.this, XYLoginThemeActivity.class).putExtra("code", 2));
											}
											finish();
										}
									});

									return;
								}

								// The channel is reported before handleLoginSuccess, and the
								// screen then closes.
								XYLoginCenter.instance().reportLoginChannel(XYForgetPWActivity.this, XYSdk2.userInfo);
								XYLoginCenter.instance().handleLoginSuccess(XYForgetPWActivity.this, XYSdk2.userInfo);

								finish();
							} else {
								// A rejected login shows the server's message and moves to the
								// change-account screen.
								ToastUtils.show(XYForgetPWActivity.this, response.body().msg, 2);
								finish();
								startActivity(new Intent(XYForgetPWActivity.this, XYChangeAccountActivity.class));
							}
						}

						@Override
						public void onError(Response<XYCommonResp<EncryptedPayload>> response) {
							// A failed request moves to the change-account screen without a
							// message.
							finish();
							startActivity(new Intent(XYForgetPWActivity.this, XYChangeAccountActivity.class));
						}
					});
			// Returning false lets the Handler's own handleMessage also run, which does nothing on
			// a plain Handler.
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10022 is the request code of the verification screens opened in requestRiskControl, and
		// 22001 their result on success, which schedules the same delayed login.
		if (requestCode == 10022 && resultCode == 22001) {//成功验证
			delayHandler.removeMessages(0);
			delayHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}
}
