/*
 * Shows the device's saved login accounts and lets the user log back in with one, pick another
 * from a dropdown, delete one, or go to the full login screen. At creation the views are looked up
 * and themed, and the account list is built by merging records from AccountStore with entries read
 * through AccountFileStore. When two share an account name, one record is kept and it takes the
 * newer token. refreshAccountView then sorts the list newest first and shows index 0. The lists
 * accounts, accountNames and loginTimes are kept index-aligned, and selectedIndex points into
 * accounts. The action button sends the chosen record's uid and token to an auto-login request,
 * decrypts the returned user into XYSdk2.userInfo and passes it to XYLoginCenter, with a
 * verification step first when the status is not "0".
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ImageLoader;
import com.xy.common.xysdk.LoginRecord;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.callback.AccountListCallback;
import com.xy.common.xysdk.callback.VerifyCallback;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AccountFileStore;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYChangeAccountActivity extends BaseControlActivity {
    private RelativeLayout rootLayout;
    private View bgView;
    private RelativeLayout mainLayout;
    private ImageView logoImage;
    private TextView versionText;
    private TextView tipText;
    private ImageView phoneIconImage;
    private ImageView dropdownArrow;
    private TextView accountText;
    private TextView otherLoginText;
    private AlertDialog accountDialog;
    private RelativeLayout inputLayout;
    private TextView actionButton;
    private ListView accountListView;
    private LinearLayout accountListLayout;
    private LinearLayout switchLayout;
    private AccountAdapter accountAdapter;
    /**
     * Source of the locally stored records; also used to remove an account when the user deletes
     * it from the list.
     */
    private com.xy.common.xysdk.widget.AccountStore accountStore;
    /**
     * Working list shown on screen, sorted newest login first by refreshAccountView; positions in
     * the adapter and selectedIndex are indices into this list.
     */
    private List<LoginRecord> accounts;
    private boolean isBack = false;
    /**
     * Account names at the same indices as accounts, so indexOf on a name gives the matching
     * record's index when merging file entries.
     */
    private List<String> accountNames = new ArrayList<>();
    /**
     * Login times at the same indices as accounts; read during merging to decide whether a file
     * entry is newer than the stored one.
     */
    private List<Long> loginTimes = new ArrayList<>();
    // 当前选中的账号索引，默认选中第一个
    private int selectedIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name at runtime through ResourceIdFinder,
        // so the layout resource must keep these names.
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_xychange_account"));
        // The views must be found before applyTheme, which styles them and also starts loading the
        // account list.
        findViews();
        applyTheme();
        bindClickListeners();
        try {
            isBack = getIntent().getBooleanExtra("isBack", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindClickListeners() {
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the main panel while the dropdown is open collapses it, bringing back
                // the switch row, the action button and the other-login link, and turning the
                // arrow back down.
                if (accountListView.getVisibility() == View.VISIBLE) {
                    switchLayout.setVisibility(View.VISIBLE);
                    accountListView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    otherLoginText.setVisibility(View.VISIBLE);
                    dropdownArrow.setImageBitmap(SdkConfig.loadBitmap(XYChangeAccountActivity.this, "xyyou3_changeaccount_down.png"));
                }
            }
        });

        // Same collapse behavior for taps on the backdrop view.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListView.getVisibility() == View.VISIBLE) {
                    switchLayout.setVisibility(View.VISIBLE);
                    accountListView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    otherLoginText.setVisibility(View.VISIBLE);
                    dropdownArrow.setImageBitmap(SdkConfig.loadBitmap(XYChangeAccountActivity.this, "xyyou3_changeaccount_down.png"));
                }
            }
        });

        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the dropdown. It opens only when there is more than one account, because
                // refreshAccountView attaches the adapter only in that case.
                if (accountListView.isShown()) {
                    accountListView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    otherLoginText.setVisibility(View.VISIBLE);
                    dropdownArrow.setImageBitmap(SdkConfig.loadBitmap(XYChangeAccountActivity.this, "xyyou3_changeaccount_down.png"));
                } else {
                    if (accounts.size() > 1) {
                        accountListView.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.GONE);
                        otherLoginText.setVisibility(View.GONE);
                        dropdownArrow.setImageBitmap(SdkConfig.loadBitmap(XYChangeAccountActivity.this, "xyyou3_changeaccount_up.png"));
                    }
                }
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs in with whichever record the user last picked in the list; selectedIndex is
                // 0, the newest record, until a row is tapped.
                final LoginRecord record = accounts.get(selectedIndex);
                // Type "0" records are the ones refreshAccountView shows unmasked with the account
                // icon; every other type takes the else branch below.
                if (TextUtils.equals(record.getType(), "0")) {
                    // 显示加载动画
                    showLoadingDialog();
                    // Each parameter is written with a leading "&". StringUtils.AESencryption
                    // builds the request URL for the auto-login endpoint from this builder.
                    StringBuilder postBuilder = new StringBuilder();
                    postBuilder.append("&uid=" + record.getUid())
                            .append("&token=" + record.getToken())
                            .append("&bd_vid=" + StringUtils.bdVid)
                            .append("&design_id=" + StringUtils.desginId)
                            .append("&is_share_token=" + record.getShareToken())
                            .append("&uname=" + record.getAccount());
                    String url = StringUtils.AESencryption(XYChangeAccountActivity.this, postBuilder,
                            "https://sdk.example/sdkv3/account/sdkAutoLogin");

                    // The response body is parsed into XYCommonResp carrying an EncryptedPayload,
                    // whose data and key fields are decrypted on success.
                    Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                    }, XYChangeAccountActivity.this) {
                        @Override
                        public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                            // 隐藏加载动画
                            XYChangeAccountActivity.this.dismissLoading();
                            XYCommonResp<EncryptedPayload> resp = response.body();
                            if (response.body().isSuccess()) {
                                // The decrypted JSON becomes the global XYSdk2.userInfo. The
                                // stored account and password then overwrite whatever the server
                                // returned, and type and isreg are set to "0".
                                String userJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
                                XYSdk2.userInfo = new Gson().fromJson(userJson, XYUserInfo.class);
                                XYSdk2.userInfo.account = record.getAccount();
                                XYSdk2.userInfo.password = record.getPassword();
                                XYSdk2.userInfo.type = "0";
                                XYSdk2.userInfo.isreg = "0";
                                // Any status other than "0" first goes through showCode with the
                                // numeric status. Integer.parseInt throws if the status is not a
                                // number. The early return leaves this screen open, and on cancel
                                // nothing happens, so the user stays here.
                                if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                                    XYChangeAccountActivity.this.showCode(Integer.parseInt(XYSdk2.userInfo.status), "0", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
                                        @Override
                                        public void onVerified(String token) {
                                            // Once verification succeeds, the channel report
                                            // depends on isRegistered, the SwiftLoginSuc event is
                                            // recorded, and the login is completed. This path does
                                            // not finish the activity itself.
                                            if (XYSdk2.userInfo.isRegistered()) {
                                                XYLoginCenter.instance().reportRegChannel(XYChangeAccountActivity.this, XYSdk2.userInfo, "register");
                                            } else {
                                                XYLoginCenter.instance().reportLoginChannel(XYChangeAccountActivity.this, XYSdk2.userInfo);
                                            }
                                            StringUtils.openisclick(XYChangeAccountActivity.this, "1", XYSdk2.userInfo.id, "SwiftLoginSuc", "1");
                                            XYLoginCenter.instance().handleLoginSuccess(XYChangeAccountActivity.this, XYSdk2.userInfo);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    return;
                                }
                                // Status "0" needs no verification: the event and channel report
                                // are sent, login success is handled, and this screen closes.
                                StringUtils.openisclick(XYChangeAccountActivity.this, "1", XYSdk2.userInfo.id, "SwiftLoginSuc", "1");
                                if (XYSdk2.userInfo.isRegistered()) {
                                    XYLoginCenter.instance().reportRegChannel(XYChangeAccountActivity.this, XYSdk2.userInfo, "register");
                                } else {
                                    XYLoginCenter.instance().reportLoginChannel(XYChangeAccountActivity.this, XYSdk2.userInfo);
                                }
                                XYLoginCenter.instance().handleLoginSuccess(XYChangeAccountActivity.this, XYSdk2.userInfo);
                                XYChangeAccountActivity.this.finish();
                            } else {
                                // On a failed response, the server message is shown and the full
                                // login screen opens with code 2 and the account prefilled through
                                // "showAccout". This activity is not finished, so it stays
                                // underneath.
                                ToastUtils.show(XYChangeAccountActivity.this, response.body().msg, 2);
                                XYChangeAccountActivity.this.startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class)
                                        .putExtra("isNeedBack", true).putExtra("code", 2).putExtra("isset", true)
                                        .putExtra("showAccout", record.getAccount()));
                            }
                        }
                    });
                } else {
                    // 显示加载动画
                    showLoadingDialog();
                    // Same request for non-"0" records. The differences are that no password is
                    // copied, the type is set to "1", and a failure opens the login screen with
                    // code 1 and "showPhone".
                    StringBuilder postBuilder = new StringBuilder();
                    postBuilder.append("&uid=" + record.getUid())
                            .append("&token=" + record.getToken())
                            .append("&bd_vid=" + StringUtils.bdVid)
                            .append("&design_id=" + StringUtils.desginId)
                            .append("&is_share_token=" + record.getShareToken())
                            .append("&uname=" + record.getAccount());
                    String url = StringUtils.AESencryption(XYChangeAccountActivity.this, postBuilder,
                            "https://sdk.example/sdkv3/account/sdkAutoLogin");

                    Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                    }, XYChangeAccountActivity.this) {
                        @Override
                        public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                            // 隐藏加载动画
                            XYChangeAccountActivity.this.dismissLoading();
                            XYCommonResp<EncryptedPayload> resp = response.body();
                            if (response.body().isSuccess()) {
                                String userJson = StringUtils.AESdecrypt(resp.result.data, resp.result.key);
                                XYSdk2.userInfo = new Gson().fromJson(userJson, XYUserInfo.class);
                                XYSdk2.userInfo.account = record.getAccount();
                                // Marks the session as the non-"0" login type, matching the record
                                // kind chosen above.
                                XYSdk2.userInfo.type = "1";
                                XYSdk2.userInfo.isreg = "0";
                                if (!TextUtils.equals(XYSdk2.userInfo.status, "0")) {
                                    XYChangeAccountActivity.this.showCode(Integer.parseInt(XYSdk2.userInfo.status), "0", 0, XYSdk2.userInfo.verifyId, new VerifyCallback() {
                                        @Override
                                        public void onVerified(String token) {
                                            if (XYSdk2.userInfo.isRegistered()) {
                                                XYLoginCenter.instance().reportRegChannel(XYChangeAccountActivity.this, XYSdk2.userInfo, "register");
                                            } else {
                                                XYLoginCenter.instance().reportLoginChannel(XYChangeAccountActivity.this, XYSdk2.userInfo);
                                            }
                                            StringUtils.openisclick(XYChangeAccountActivity.this, "1", XYSdk2.userInfo.id, "SwiftLoginSuc", "1");
                                            XYLoginCenter.instance().handleLoginSuccess(XYChangeAccountActivity.this, XYSdk2.userInfo);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    return;
                                }
                                StringUtils.openisclick(XYChangeAccountActivity.this, "1", XYSdk2.userInfo.id, "SwiftLoginSuc", "1");
                                if (XYSdk2.userInfo.isRegistered()) {
                                    XYLoginCenter.instance().reportRegChannel(XYChangeAccountActivity.this, XYSdk2.userInfo, "register");
                                } else {
                                    XYLoginCenter.instance().reportLoginChannel(XYChangeAccountActivity.this, XYSdk2.userInfo);
                                }
                                XYLoginCenter.instance().handleLoginSuccess(XYChangeAccountActivity.this, XYSdk2.userInfo);
                                XYChangeAccountActivity.this.finish();
                            } else {
                                ToastUtils.show(XYChangeAccountActivity.this, response.body().msg, 2);
                                // Failure for this record type prefills the phone field instead of
                                // the account field and passes code 1.
                                XYChangeAccountActivity.this.startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class)
                                        .putExtra("isNeedBack", true).putExtra("code", 1).putExtra("isset", true)
                                        .putExtra("showPhone", record.getAccount()));
                            }
                        }
                    });
                }
            }
        });

        otherLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full login screen with isNeedBack true and does not finish this
                // activity.
                startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class).putExtra("isNeedBack", true));
            }
        });
    }

    /**
     * Besides styling, this method loads the stored accounts and starts the file merge whose
     * callback fills the screen, so it depends on findViews having run.
     */
    private void applyTheme() {
        // The backdrop image is set only for channels other than "xy3default/".
        if (!TextUtils.equals("xy3default/", SdkConfig.channel)) {
            String bgImage = "";
            // A channel containing "liuyan" on a tablet uses a fixed 680 by 370 image. On a
            // non-tablet it leaves the image name empty. Every other channel uses the big dialog
            // background at the theme's size.
            boolean isLiuyanTheme = SdkConfig.channel.contains("liuyan") && !DeviceUtils.isTablet(this);
            if (!isLiuyanTheme) {
                bgImage = "xyyou2_bigdialogbackground.png";
            }

            if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)){
                ViewStyler.setBackgroundImage(this,bgView, 680,370,"xyyou3_liuyan.png");
            } else {
                ViewStyler.setBackgroundImage(this, bgView, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgImage);
            }
        }

        // The account list and the input row both get a 2-pixel-width gray stroke with a
        // transparent fill and a 1 dp radius argument.
        accountListLayout.setBackground(ViewStyler.createStrokeBackground(this,2, "#d1d1d1", XYTheme.transparent, DensityUtils.dip2px(this, 1.0F)));

        // On "liuyan" tablets the main panel fill is transparent; elsewhere it uses the theme
        // background color.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)){
            mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout,XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            mainLayout.setBackground(ViewStyler.createBackground(this, mainLayout,XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        inputLayout.setBackground(ViewStyler.createStrokeBackground(this,2, "#d1d1d1", XYTheme.transparent, DensityUtils.dip2px(this, 1.0F)));

        // A custom button image is used when the drawable can be loaded; otherwise a rounded shape
        // in the theme's main color.
        if (SdkConfig.loadDrawable(this, "xyyou2_clickbutton.png") != null) {
            ViewStyler.setBackgroundImage(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, "xyyou2_clickbutton.png");
        } else {
            actionButton.setBackground(ViewStyler.createBackground(this, actionButton, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        }

        // The logo is replaced only when settings exist and carry a non-empty logo value;
        // otherwise the layout's own image stays.
        if(XYSdk2.settings != null && !TextUtils.isEmpty(XYSdk2.settings.logoIconSet)) {
            ImageLoader.with(this).load(XYSdk2.settings.logoIconSet).into(logoImage);
        }
        // The app version name is shown with a fixed SDK version string on the line below it.
        versionText.setText(DeviceUtils.getVersionName(this) + "\nv13.81");
        ViewStyler.setTextStyle(versionText, XYTheme.giftSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(tipText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(otherLoginText, XYTheme.buttonSize, XYTheme.highlightColor);
        ViewStyler.setTextStyle(accountText, XYTheme.buttonSize, XYTheme.primaryColor);
        ViewStyler.setTextStyle(actionButton, XYTheme.buttonSize, XYTheme.buttonColor);

        dropdownArrow.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou3_changeaccount_down.png"));

        // Stored records are loaded synchronously; the name and time lists are then filled in the
        // same order so their indices line up with accounts.
        accountStore = new com.xy.common.xysdk.widget.AccountStore(this);
        accounts = accountStore.loadAccounts();
        try {
            // 转换为账号列表，用于对比重复项
            if (accounts.size() > 0) {
                for (LoginRecord loginRecord : accounts) {
                    accountNames.add(loginRecord.getAccount());
                    loginTimes.add(loginRecord.getLoginTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both outcomes of the file read end in refreshAccountView, which is the only place the
        // visible account and the dropdown adapter get set.
        AccountFileStore.readAccountFile(this, new AccountListCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    // Each array element is an object with account, loginTime, token, uid and type
                    // fields, read with opt methods that fall back to defaults when a field is
                    // missing.
                    JSONArray array = new JSONArray(content);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String account = obj.optString("account");
                            // For a name already in the list, the record is kept and only the
                            // token and login time are replaced when the file's time is later. For
                            // example, stored 1000 and file 2000 replaces them; file 500 is
                            // ignored. loginTimes itself is left stale here but rebuilt in
                            // refreshAccountView.
                            if (accountNames.contains(account)) {
                                // 账号重复
                                LogUtils.debug("账号重复 跳过   = " + account);
                                int index = accountNames.indexOf(account);
                                long loginTime = loginTimes.get(index);
                                long fLoginTime = obj.optLong("loginTime");
                                if (loginTime < fLoginTime) {
                                    // 账号重复时，替换 accounts 里面的数据
                                    accounts.get(index).setToken(obj.optString("token"));
                                    accounts.get(index).setLoginTime(obj.optLong("loginTime"));
                                }
                            } else {
                                LogUtils.debug("账号 不重复 加入   = " + account);
                                // 加入 账号列表
                                LoginRecord record = new LoginRecord();
                                record.setAccount(account);
                                record.setPassword("");
                                record.setLoginTime(obj.optLong("loginTime"));
                                record.setUid(obj.optString("uid"));
                                record.setToken(obj.optString("token"));
                                record.setType(obj.optString("type"));
                                record.setShareToken("1");
                                record.setReg("1");
                                accounts.add(record);
                                accountNames.add(record.getAccount());
                                loginTimes.add(record.getLoginTime());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshAccountView();
            }

            @Override
            public void onFailure(int code, String message) {
                refreshAccountView();
            }
        });
    }

    private void refreshAccountView() {
        // Sorted by loginTime in descending order once the file's accounts are in, so index 0 is
        // the most recent login: the account shown by default and the one selectedIndex 0 picks.
        Collections.sort(accounts, new Comparator<LoginRecord>() {
            @Override
            public int compare(LoginRecord a, LoginRecord b) {
                return Long.compare(b.getLoginTime(), a.getLoginTime());
            }
        });
        // The sort reorders accounts, so both parallel lists are rebuilt to keep index i pointing
        // at the same record in all three.
        accountNames.clear();
        loginTimes.clear();
        for (LoginRecord loginRecord : accounts) {
            accountNames.add(loginRecord.getAccount());
            loginTimes.add(loginRecord.getLoginTime());
        }
        // 初始化显示第一个账号
        if (accounts.size() == 0) {
            startActivity(new Intent(this, XYLoginThemeActivity.class).putExtra("isNeedBack", false));
            finish();
            return;
        } else {
            // The arrow and adapter exist only for two or more accounts; with one, the dropdown
            // cannot be opened.
            if (accounts.size() > 1) {
                dropdownArrow.setVisibility(View.VISIBLE);
                accountAdapter = new AccountAdapter();
                accountListView.setAdapter(accountAdapter);
            } else {
                dropdownArrow.setVisibility(View.GONE);
            }
            // Type "0" accounts show as plain text with the account icon; others go through
            // maskPhone with the phone icon.
            if (TextUtils.equals(accounts.get(0).getType(), "0")) {
                accountText.setText(accounts.get(0).getAccount());
                phoneIconImage.setImageBitmap(SdkConfig.loadBitmap(
                        this, "xyyou3_changeaccount_account.png"));
            } else {
                accountText.setText(StringUtils.maskPhone(accounts.get(0).getAccount()));
                phoneIconImage.setImageBitmap(SdkConfig.loadBitmap(
                        this, "xyyou3_changeaccount_phone.png"));
            }
        }
    }

    private void findViews() {
        rootLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_layout_changeaccount"));
        bgView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_view_bg_changeAccount"));
        mainLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_mainui_changeAccount"));
        inputLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_rl_input_changeAccount"));
        actionButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_btn_action_changeAccount"));
        logoImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_logo_changeAccount"));
        versionText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_version_changeAccount"));
        tipText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_tip_changeAccount"));
        phoneIconImage = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_phoneicon_changeAccount"));
        dropdownArrow = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_blow_changeAccount"));
        otherLoginText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_other_changeAccount"));
        accountText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_account_changeAccount"));
        switchLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_change_changeAccount"));
        accountListView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_lv_account_changeAccount"));
        accountListLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_ll_accountlist_changeAccount"));
        // Casting to LinearLayout.LayoutParams throws if the list container's parent layout type
        // changes.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountListLayout.getLayoutParams();
    }

    /**
     * Reads accounts directly instead of holding its own copy, so notifyDataSetChanged after a
     * removal from accounts is enough to refresh it.
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 如果账号数大于5个，展示固定5个数据,其他的则实际数据多少,展示多少条数据
            return accounts.size() <= 5 ? accounts.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            // Rows use their position to index accounts directly, so getItem and getItemId are not
            // relied on.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A row view is inflated and styled once and then recycled through the holder in its tag.
         * Listeners and text are set again on every call because a recycled row may now stand for
         * a different position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder;
            View resultView = convertView;
            if (resultView == null) {
                holder = new AccountViewHolder();
                View rootView = LayoutInflater.from(XYChangeAccountActivity.this).inflate(ResourceIdFinder.getIdentifier(
                        XYChangeAccountActivity.this, "layout", "item_account_changeaccount"), null);
                holder.accountText = rootView.findViewById(ResourceIdFinder.getIdentifier(
                        XYChangeAccountActivity.this, "id", "xy_tv_account_itemaccount"));
                ViewStyler.setTextStyle(holder.accountText, XYTheme.buttonSize, XYTheme.secondaryColor);
                holder.iconView = rootView.findViewById(ResourceIdFinder.getIdentifier(
                        XYChangeAccountActivity.this, "id", "xy_iv_icon_itemaccount"));
                holder.deleteButton = rootView.findViewById(ResourceIdFinder.getIdentifier(
                        XYChangeAccountActivity.this, "id", "xy_iv_del_itemaccount"));
                holder.deleteButton.setImageBitmap(SdkConfig.loadBitmap(
                        XYChangeAccountActivity.this, "xyyou2_new_cloes.png"));
                rootView.setTag(holder);
                resultView = rootView;
            } else {
                holder = (AccountViewHolder) resultView.getTag();
            }
            final LoginRecord record = accounts.get(position);
            // Tapping a row collapses the list, shows the chosen account in the main field and
            // stores its position as selectedIndex, which the action button reads.
            resultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchLayout.setVisibility(View.VISIBLE);
                    accountListView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    otherLoginText.setVisibility(View.VISIBLE);
                    dropdownArrow.setImageBitmap(SdkConfig.loadBitmap(
                            XYChangeAccountActivity.this, "xyyou3_changeaccount_down.png"));
                    if (TextUtils.equals(accounts.get(position).getType(), "0")) {
                        accountText.setText(record.getAccount());
                        phoneIconImage.setImageBitmap(SdkConfig.loadBitmap(
                                XYChangeAccountActivity.this, "xyyou3_changeaccount_account.png"));
                    } else {
                        accountText.setText(StringUtils.maskPhone(record.getAccount()));
                        phoneIconImage.setImageBitmap(SdkConfig.loadBitmap(
                                XYChangeAccountActivity.this, "xyyou3_changeaccount_phone.png"));
                    }
                    selectedIndex = position;
                }
            });
            // The delete icon passes both the name and the position, because the dialog removes
            // entries from the parallel lists by index.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(record.getAccount(), position);
                }
            });
            // List rows use the gray icon variants, while the main field uses the normal ones.
            if (TextUtils.equals(record.getType(), "0")) {
                holder.accountText.setText(record.getAccount());
                holder.iconView.setImageBitmap(SdkConfig.loadBitmap(
                        XYChangeAccountActivity.this, "xyyou3_changeaccount_account_gray.png"));
            } else {
                holder.accountText.setText(StringUtils.maskPhone(record.getAccount()));
                holder.iconView.setImageBitmap(SdkConfig.loadBitmap(
                        XYChangeAccountActivity.this, "xyyou3_changeaccount_phone_gray.png"));
            }
            return resultView;
        }
    }

    class AccountViewHolder {
        TextView accountText;
        ImageView iconView;
        ImageView deleteButton;
    }

    /**
     * Dialog views are created on the first delete request and reused afterward; only the message
     * text and the confirm listener change per call.
     */
    private TextView dialogContentText;
    private RelativeLayout dialogBackLayout;
    private RelativeLayout dialogContentLayout;
    private TextView confirmDeleteButton;
    private View dialogView;

    private void showDeleteDialog(final String account, final int index) {
        // The dialog and its views are built only the first time; later calls go straight to
        // updating the message.
        if (accountDialog == null) {
            accountDialog = new AlertDialog.Builder(this).create();
            dialogView = LayoutInflater.from(this).inflate(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"), null);
            dialogContentText = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));

            // The view under the xyyou_tv_ok_dialog id becomes the cancel button and
            // xyyou_tv_cancel_dialog the confirm button, so their texts and listeners follow these
            // assignments, not the ids.
            TextView cancelButton = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
            confirmDeleteButton = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
            ViewStyler.setTextStyle(dialogContentText, XYTheme.loginTipSize, XYTheme.primaryColor);
            dialogBackLayout = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
            dialogContentLayout = dialogView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));


            cancelButton.setText("取消");
            confirmDeleteButton.setText("确认删除");
            ViewStyler.setTextStyle(confirmDeleteButton, XYTheme.buttonSize, XYTheme.buttonColor);
            confirmDeleteButton.setBackground(ViewStyler.createBackground(this, confirmDeleteButton, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
            cancelButton.setBackground(ViewStyler.createStrokeBackground(this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));

            ViewStyler.setTextStyle(cancelButton, XYTheme.buttonSize, XYTheme.mainColor);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountDialog.dismiss();
                }
            });
        }
        // Non-"0" accounts are masked in the prompt the same way as in the list.
        if (TextUtils.equals(accounts.get(index).getType(), "0")) {
            dialogContentText.setText("确定从列表中删除【" + account + "】账号及密码？");
        } else {
            dialogContentText.setText("确定从列表中删除【" + StringUtils.maskPhone(account) + "】账号及密码？");
        }

        // Colors the bracketed name in the main color, from the opening bracket to just past the
        // closing one. In 确定从列表中删除【abc】账号及密码？ the opening bracket is at 8 and the closing one at
        // 12, so the span covers 8 to 13.
        SpannableStringBuilder builder = new SpannableStringBuilder(dialogContentText.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(XYTheme.mainColor));
        builder.setSpan(redSpan, dialogContentText.getText().toString().indexOf("【"), dialogContentText.getText().toString().indexOf("】") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogContentText.setMovementMethod(LinkMovementMethod.getInstance());
        dialogContentText.setText(builder);

        // The confirm listener is replaced on every call so it captures this call's account and
        // index rather than those of an earlier deletion.
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
                // The same index is removed from all three lists to keep them aligned. The account
                // is then also removed from the store and from the account file, so it does not
                // return on the next merge.
                accounts.remove(index);
                accountNames.remove(index);
                loginTimes.remove(index);
                accountStore.removeAccount(account);
                AccountFileStore.deleteDuplicateAccount(XYChangeAccountActivity.this, account);
                if (accounts != null && accounts.size() != 0) {
                    accountAdapter.notifyDataSetChanged();
                    // If the deleted row was selected, the selection resets to the newest account
                    // and the main field is redrawn. If it sat after the deleted row, it moves
                    // back one; for example, selected 3 after deleting 1 becomes 2. A selection
                    // before the deleted row is unchanged.
                    if (index == selectedIndex) {//如果删除的选中的，将默认展示第一个
                        selectedIndex = 0;
                        if (TextUtils.equals(accounts.get(0).getType(), "0")) {
                            accountText.setText(accounts.get(0).getAccount());
                            phoneIconImage.setImageBitmap(SdkConfig.loadBitmap(
                                    XYChangeAccountActivity.this, "xyyou3_changeaccount_account.png"));
                        } else {
                            accountText.setText(StringUtils.maskPhone(accounts.get(0).getAccount()));
                            phoneIconImage.setImageBitmap(SdkConfig.loadBitmap(
                                    XYChangeAccountActivity.this, "xyyou3_changeaccount_phone.png"));
                        }
                    } else if (selectedIndex > index) {//如果前选中的在删除的后面，选中账号前移
                        selectedIndex = selectedIndex - 1;
                    }
                    // With a single account left, the arrow is hidden to match
                    // refreshAccountView's rule of no dropdown for one account.
                    if (accounts.size() == 1) {
                        dropdownArrow.setVisibility(View.GONE);
                    } else {
                        dropdownArrow.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Deleting the last account opens the login screen without extras and closes
                    // this one.
                    startActivity(new Intent(XYChangeAccountActivity.this, XYLoginThemeActivity.class));
                    finish();
                }

            }
        });
        // setContentView follows show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        accountDialog.show();

        // On "liuyan" tablets the dialog window is fixed at 450 by 370 dp.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            accountDialog.getWindow().setLayout(DensityUtils.dip2px(this, 450.0F), DensityUtils.dip2px(this, 370.0F));
        }

        accountDialog.setContentView(dialogView);
        String bgImage = "";
        // The dialog background uses the same channel and tablet selection as the main screen in
        // applyTheme, with 450 by 370 on "liuyan" tablets.
        boolean isLiuyanTheme = SdkConfig.channel.contains("liuyan") && !DeviceUtils.isTablet(this);
        if (!isLiuyanTheme) {
            bgImage = "xyyou2_bigdialogbackground.png";
        }
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            ViewStyler.setBackgroundImage(this, dialogBackLayout, 450, 370, bgImage);
            dialogContentLayout.setBackground(ViewStyler.createBackground(this, dialogContentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, dialogBackLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, bgImage);
            dialogContentLayout.setBackground(ViewStyler.createBackground(this, dialogContentLayout, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never simply closes this screen; it opens the exit dialog,
        // and confirming finishes the activity stored in StringUtils.gameActivity.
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

    @Override
    protected void onPause() {
        super.onPause();
        // The whole layout is hidden while paused and shown again in onResume.
        rootLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        rootLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed on to PermissionRequester after the default handling.
        com.xy.common.xysdk.util.PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
