/*
 * Shows a user-center screen for the logged-in account: a masked account name, the UID, the
 * real-name status and a grid of feature tiles chosen by server settings. onCreate binds every
 * view by resource name, then setupViews styles the views from XYTheme, turns
 * XYSdk2.settings.floatSwitchSet into menuItems and grid cells, and attaches listeners.
 * loadUserStatus fetches the encrypted account status and copies the real-name fields into
 * StringUtils statics, which the real-name row and tile read later. It also switches between the
 * normal content and a token error text, and runs at creation and again on every onResume. Taps on
 * tiles and rows call XYLoginCenter actions or open other activities, and the switch-account
 * dialog logs the user out.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.UserCenterAdapter;
import com.xy.common.xysdk.SdkItemInfo;
import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.floatingitem.FloatItemConfig;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own grid item listener: setupMenuGrid registers it, so onItemClick receives
 * each tap by cell position and maps it back to an action through dataList.
 */
public class XYUserCenterActivity extends BaseControlActivity implements AdapterView.OnItemClickListener {
    private ImageView vipIcon, itemIcon, helpIcon, closeIcon;
    private TextView itemText, tokenErrorText, switchText, loginText, phoneText, uidText, realNameStatusText, ziAccountText, ziAccountHintText;
    private RelativeLayout rootLayout, realNameLayout, switchLayout, uidLayout, realNameBackLayout, switchBackLayout, uidBackLayout, bgLayout, ziAccountLayout;
    private GridView gridView;
    private UserCenterAdapter adapter;
    private View itemView;
    /**
     * Cells shown by the grid adapter, one map per cell with keys img (drawable id), text (label),
     * tag (action code switched on in onItemClick) and icon (image file name).
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Tiles parsed from floatSwitchSet in server order; only buildMenuItems appends to it, and
     * setupMenuGrid reads it to fill dataList.
     */
    private List<SdkItemInfo> menuItems = new ArrayList<>();
    /**
     * Size rules for the separately inflated itemView: 70 by 100 dp, centered vertically.
     */
    private RelativeLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view below are found by resource name at runtime through
        // ResourceIdFinder, so renaming a resource breaks the lookup rather than the build.
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_usercenter"));
        // initViews must run before setupViews, because setupViews dereferences every field that
        // initViews assigns.
        initViews();
        setupViews();
    }

    private void initViews() {
        bgLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_usercenter_bg"));
        realNameLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_usercenter_realname"));
        ziAccountLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_zi_account"));
        switchLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_usercenter_switch"));
        uidLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_usercenter_uid"));
        switchBackLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_usercenter_switch_bck"));
        uidBackLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_usercenter_uid_bck"));
        realNameBackLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_usercenter_realname_bck"));
        rootLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_usercenter"));
        gridView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "gird_usercenter"));
        // itemView is inflated with no parent and is not added to this activity's layout in the
        // shown code; itemText and itemIcon are looked up inside it, not in the activity content.
        itemView = LayoutInflater.from(this).inflate(ResourceIdFinder.getIdentifier(this, "layout", "xyyou2_item_usercenter"), null);
        itemText = itemView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_usercener_txt"));
        tokenErrorText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_token_old"));
        itemIcon = itemView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_usercener_icon"));
        helpIcon = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_zi_account"));
        closeIcon = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_usercenter_switch"));
        vipIcon = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_vip"));
        switchText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_usercenter_switch"));
        loginText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_usercenter_login"));
        phoneText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_usercenter_phone"));
        uidText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_usercenter_uid_name"));
        realNameStatusText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_usercenter_relaname"));
        ziAccountText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_zi_account"));
        ziAccountHintText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_zi_account_txt"));
    }

    private void setupViews() {
        // These defaults are set before the checks below; the child-account branch and later
        // loadUserStatus responses can override them.
        gridView.setVisibility(View.VISIBLE);
        tokenErrorText.setVisibility(View.GONE);
        realNameBackLayout.setVisibility(View.VISIBLE);
        // The VIP icon appears only when the popup bean exists and its vip_kfchat_ball is anything
        // other than "0"; a null bean hides it.
        if (XYLoginCenter.instance().xy2VipkfpopBean == null) {
            vipIcon.setVisibility(View.GONE);
        } else {
            if (XYLoginCenter.instance().xy2VipkfpopBean.vip_kfchat_ball.equals("0")) {
                vipIcon.setVisibility(View.GONE);
            } else {
                vipIcon.setVisibility(View.VISIBLE);
            }
        }
        // 初始化视图样式
        switchLayout.setBackground(ViewStyler.createBackground(this, switchLayout, 90, 20, 0, "", XYTheme.mainColor, 9.0F, 9.0F, 9.0F, 9.0F));
        // The alpha scale runs from 0 to 255, so 20 makes only the switch row's background
        // drawable faint, not its children.
        switchLayout.getBackground().setAlpha(20);
        uidLayout.setBackground(ViewStyler.createBackground(this, uidLayout, 120, 20, 0, "", XYTheme.mainColor, 9.0F, 9.0F, 9.0F, 9.0F));
        realNameLayout.setBackground(ViewStyler.createBackground(this, realNameLayout, 60, 20, 0, "", XYTheme.mainColor, 9.0F, 9.0F, 9.0F, 9.0F));
        // For the liuyan channel on a phone the image name is empty; every other case uses the big
        // dialog background image. The liuyan-tablet branch uses a fixed 450 by 370 size with a
        // transparent inner panel, and the rest use XYTheme sizes with backgroundColor.
        // showSwitchDialog repeats the same choice for its dialog.
        String dialogBackName = (SdkConfig.channel.contains("liuyan")) && (!DeviceUtils.isTablet(this)) ? "" : "xyyou2_bigdialogbackground.png";
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            ViewStyler.setBackgroundImage(this, rootLayout, 450, 370, dialogBackName);
            bgLayout.setBackground(ViewStyler.createBackground(this, bgLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, rootLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, dialogBackName);
            bgLayout.setBackground(ViewStyler.createBackground(this, bgLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        // 子账号
        if (!TextUtils.isEmpty(XYSdk2.userInfo.ischild) && XYSdk2.userInfo.ischild.equals("1")) {
            gridView.setVisibility(View.GONE);
            realNameLayout.setVisibility(View.GONE);
            ziAccountLayout.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            realNameLayout.setVisibility(View.VISIBLE);
            ziAccountLayout.setVisibility(View.GONE);
        }

        // Type "1" or a mobile-looking account is masked to its first three and last four
        // characters. Example: "13812345678" gives "138****5678". Any other account is shown in
        // full.
        if (XYSdk2.userInfo.type.equals("1") || StringUtils.isMobileNO(XYSdk2.userInfo.account)) {
            String phone = XYSdk2.userInfo.account.substring(0, 3) + "****" + XYSdk2.userInfo.account.substring(XYSdk2.userInfo.account.length() - 4, XYSdk2.userInfo.account.length());
            phoneText.setText(phone);
        } else {
            phoneText.setText(XYSdk2.userInfo.account);
        }
        uidText.setText("UID " + XYSdk2.userInfo.id);
        // The status is requested without a loading dialog. Because onResume follows onCreate, the
        // first display sends this request twice.
        loadUserStatus(false);

        ViewStyler.setTextStyle(loginText, XYTheme.loginTipSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(switchText, XYTheme.buttonSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(phoneText, XYTheme.loginTipSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(uidText, XYTheme.buttonSize, XYTheme.buttonColor);
        ViewStyler.setTextStyle(realNameStatusText, XYTheme.buttonSize, XYTheme.buttonColor);
        ViewStyler.setTextStyle(ziAccountHintText, XYTheme.buttonSize, XYTheme.supportColor);
        ViewStyler.setTextStyle(ziAccountText, XYTheme.buttonSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(tokenErrorText, XYTheme.buttonSize, XYTheme.supportColor);

        // Both icons are loaded as bitmaps by file name through SdkConfig, not from drawable
        // resources.
        helpIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou3_usercenter_help.png"));
        closeIcon.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_new_cloes.png"));
        // buildMenuItems ends by calling setupMenuGrid. If settings or floatSwitchSet is null it
        // returns early, and the grid gets no adapter and no item listener.
        buildMenuItems();
        setClickListeners();
    }

    public void setClickListeners() {
        switchBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });

        uidBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.copyText(XYSdk2.userInfo.id, XYUserCenterActivity.this, "UID已复制");
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        realNameBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRealName holds the value from the last loadUserStatus response. A verified
                // account hides the float ball and opens XYRealNamedActivity; otherwise
                // isFromManger is set before getRealName starts verification. Tile 8 in
                // onItemClick repeats this branch.
                if (StringUtils.isRealName) {
                    XYLoginCenter.instance();
                    XYLoginCenter.hideFloatball(XYUserCenterActivity.this);
                    startRealNameActivity();
                } else {
                    StringUtils.isFromManger = true;
                    XYLoginCenter.instance().getRealName(XYUserCenterActivity.this);
                }
            }
        });
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYLoginCenter.instance().getHelpService(XYUserCenterActivity.this);
                // The help icon does the same as tile 4: it opens help service and reports the
                // BallFunction_support event.
                StringUtils.openisclick(XYUserCenterActivity.this, "1", XYSdk2.userInfo.id, "BallFunction_support", "1");
            }
        });
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYLoginCenter.instance().showThinkMember(XYUserCenterActivity.this, 3);
            }
        });

    }

    /**
     * Each known code in floatSwitchSet becomes one SdkItemInfo. Its code field holds the drawable
     * id, title the label, level the numeric code that later serves as the cell tag, and subtitle
     * the image file name.
     */
    private void buildMenuItems() {
        if (XYSdk2.settings == null) {
            return;
        }
        if (XYSdk2.settings.floatSwitchSet == null) {
            return;
        }
        // hasMoreItems counts raw codes, including "9" and unknown codes that add no tile.
        // Example: ["1","9","3","4","5"] has size 5, so it is true, while only four tiles are
        // built.
        if (XYSdk2.settings.floatSwitchSet.size() > 4) {
            FloatItemConfig.hasMoreItems = true;
        } else {
            FloatItemConfig.hasMoreItems = false;
        }
        SdkItemInfo floatItem;
        for (int i = 0; i < XYSdk2.settings.floatSwitchSet.size(); i++) {
            // A fresh SdkItemInfo is made on every pass, so each tile added is a separate object;
            // a code that adds nothing simply discards it.
            floatItem = new SdkItemInfo();
            switch (XYSdk2.settings.floatSwitchSet.get(i)) {
                case "1":
                    floatItem.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_account");
                    floatItem.title = StringUtils.accountTileTitle;
                    floatItem.subtitle = "xyyou3_usercenter_account.png";
                    floatItem.level = 1;
                    menuItems.add(floatItem);
                    break;
                case "9":
                    // Code "9" adds no tile; it only sets the isAccountCancel flag for other
                    // screens.
                    StringUtils.isAccountCancel = true;
                    break;
                case "3":
                    floatItem.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_gift");
                    floatItem.title = "游戏礼包";
                    floatItem.level = 3;
                    floatItem.subtitle = "xyyou3_usercenter_gift.png";
                    menuItems.add(floatItem);
                    break;
                case "4":
                    floatItem.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_help");
                    floatItem.title = "客服";
                    floatItem.level = 4;
                    floatItem.subtitle = "xyyou3_usercenter_help.png";
                    menuItems.add(floatItem);
                    break;
                case "5":
                    floatItem.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_gamehelp");
                    floatItem.title = "游戏助手";
                    floatItem.level = 5;
                    floatItem.subtitle = "xyyou3_usercenter_gamehelp.png";
                    menuItems.add(floatItem);
                    break;
                case "6":
                    floatItem.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_home");
                    floatItem.title = "首页";
                    floatItem.level = 6;
                    floatItem.subtitle = "xyyou3_usercenter_home.png";
                    menuItems.add(floatItem);
                    break;
                case "7":
                    floatItem.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_refresh");
                    floatItem.title = "刷新";
                    floatItem.level = 7;
                    floatItem.subtitle = "xyyou3_usercenter_refresh.png";
                    menuItems.add(floatItem);
                    break;
                case "8":
                    floatItem.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_realname");
                    floatItem.title = "实名认证";
                    floatItem.level = 8;
                    floatItem.subtitle = "xyyou3_usercenter_realname.png";
                    menuItems.add(floatItem);
                    break;
                case "11":
                    floatItem.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_xieyi");
                    floatItem.title = "协议说明";
                    floatItem.level = 11;
                    floatItem.subtitle = "xyyou3_usercenter_xieyi.png";
                    menuItems.add(floatItem);
                    break;
            }
        }
        // Codes not matched by the switch are dropped without a tile. The grid is built once all
        // codes are parsed.
        setupMenuGrid();
    }

    /**
     * dataList is built once for this screen from its menu items. It holds at most the first
     * three menu items, plus a "more" cell when there are more than three. Example: five menu
     * items give four cells, with tag 88 last.
     */
    private void setupMenuGrid() {
        if (dataList.size() == 0) {
            for (int i = 0; i < menuItems.size(); i++) {
                // Indices 0 to 2 keep the first three tiles; any later ones are reached only
                // through the "more" cell added below.
                if (i <= 2) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("img", menuItems.get(i).code);
                    map.put("text", menuItems.get(i).title);
                    map.put("tag", menuItems.get(i).level);
                    map.put("icon", menuItems.get(i).subtitle);
                    dataList.add(map);
                }
            }
            if (menuItems.size() > 3) {
                Map<String, Object> item = new HashMap<>();
                item.put("img", ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_more"));
                item.put("text", "更多功能");
                item.put("tag", 88);
                item.put("icon", "xyyou3_usercenter_more.png");
                dataList.add(item);
            }
        }
        LogUtils.log("dataList.size():" + dataList.size());
        // 创建一个Adapter
        String[] from = new String[]{"img", "text"};
        // Only img and text are paired with the cell's icon and label views; tag and icon stay in
        // each map for onItemClick and the adapter to read.
        int[] to = new int[]{ResourceIdFinder.getIdentifier(this, "id", "iv_usercener_icon"), ResourceIdFinder.getIdentifier(this, "id", "tv_usercener_txt")};
        // 填充数据, 绑定布局
        adapter = new UserCenterAdapter(this, dataList, ResourceIdFinder.getIdentifier(this, "layout", "xyyou2_item_usercenter"), from, to);
        // 禁止滑动
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes drags so the grid never scrolls, while
                // down and up events still pass through and taps reach onItemClick.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Example: codes ["1","3","4"] give three cells and three columns. Codes ["1","3","4","5"]
        // have size 4, so hasMoreItems is false, and the four cells (three tiles plus "more") get
        // four columns. When hasMoreItems is true, the layout's own column count stays.
        if (!FloatItemConfig.hasMoreItems) {
            gridView.setNumColumns(dataList.size());
        }
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置GridView点击时的背景颜色为透明色
        gridView.setAdapter(adapter);// 配置适配器
        // 点击监听
        gridView.setOnItemClickListener(XYUserCenterActivity.this);
        // 列表项
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(this, 70), DensityUtils.dip2px(this, 100));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the SdkItemInfo level stored as an Integer, or 88 for the "more" cell; the
        // cast unboxes it.
        int tag = (int) dataList.get(position).get("tag");
        switch (tag) {
            case 1: //账号管理
                // The content is hidden while account management runs on top, and onResume makes
                // it visible again when the user comes back.
                rootLayout.setVisibility(View.INVISIBLE);
                XYLoginCenter.instance().accountManagement(this);
                StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_account", "1");
                break;
            case 2:
                // Tag 2 only shows a message that the feature has been taken down.
                ToastUtils.show(this, "该功能已下架", 2);
                break;
            case 3:
                XYLoginCenter.instance().getGift(this);
                StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_Gift", "1");
                break;
            case 4:
                XYLoginCenter.instance().getHelpService(this);
                StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_support", "1");
                break;
            case 5: //游戏助手
                XYLoginCenter.instance().getAppHelp(this, "BallFunction_DownApp_Android");
                break;
            case 6://首页
                XYLoginCenter.instance();
                // The home and refresh tiles hand off to the static XYLoginCenter.callback after
                // instance() is called; that callback carries out the actual action.
                XYLoginCenter.callback.indexWeb();
                StringUtils.openisclick(this, "0", XYSdk2.userInfo.id, "BallFunction_home", "1");
                break;
            case 7:
                XYLoginCenter.instance();
                XYLoginCenter.callback.refresh();
                StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_refresh", "1");
                break;
            case 8:
                // The same branch as the real-name row; the BallFunction_realname event is
                // reported afterward in both cases.
                if (StringUtils.isRealName) {
                    XYLoginCenter.instance();
                    XYLoginCenter.hideFloatball(XYUserCenterActivity.this);
                    startRealNameActivity();
                } else {
                    StringUtils.isFromManger = true;
                    XYLoginCenter.instance().getRealName(this);
                }
                StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_realname", "1");
                break;
            case 11:
                startActivity(new Intent(this, XYPrivatDescriptionActivity.class));
                break;
            case 88:
                startActivity(new Intent(this, XYUserCenterMoreActivity.class));
                break;
            default:
                // Any other tag shows its number in a short toast.
                Toast.makeText(XYUserCenterActivity.this, tag + "",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * 切换账号弹框
     */
    public void showSwitchDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes first so the dialog's window exists before its size is changed and its
        // content is replaced with the custom layout.
        dialog.show();
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            dialog.getWindow().setLayout(
                    DensityUtils.dip2px(this, 450),
                    DensityUtils.dip2px(this, 370));
        }
        dialog.setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        RelativeLayout bg = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
        RelativeLayout content = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));

        String dialogBackName = (SdkConfig.channel.contains("liuyan")) && (!DeviceUtils.isTablet(this)) ? "" : "xyyou2_bigdialogbackground.png";
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isTablet(this)) {
            ViewStyler.setBackgroundImage(this, bg, 450, 370, dialogBackName);
            content.setBackground(ViewStyler.createBackground(this, content, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, dialogBackName);
            content.setBackground(ViewStyler.createBackground(this, content, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        TextView tv_logout = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));
        TextView tv_sure = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
        TextView tv_cancel = dialog.getWindow().findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
        ViewStyler.setTextStyle(tv_logout, XYTheme.loginTipSize, XYTheme.primaryColor);
        // In this dialog tv_sure is the dismiss button labeled 取消 and tv_cancel is the confirm
        // button labeled 确定; the two listeners below follow the labels, not the view names.
        tv_sure.setText("取消");
        tv_cancel.setText("确定");
        ViewStyler.setTextStyle(tv_cancel, XYTheme.buttonSize, XYTheme.buttonColor);
        tv_cancel.setBackground(ViewStyler.createBackground(this, tv_cancel, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        tv_sure.setBackground(ViewStyler.createStrokeBackground(this, 1, XYTheme.mainColor, "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(tv_sure, XYTheme.buttonSize, XYTheme.mainColor);
        tv_logout.setText("确定切换其他账号？");
        // This second style call on tv_sure comes after the mainColor call above and replaces it,
        // so the dismiss label ends up in supportColor.
        ViewStyler.setTextStyle(tv_sure, XYTheme.buttonSize, XYTheme.supportColor);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sets loginType to 1, closes the dialog and finishes this activity
                // before logout is called with this activity as context.
                StringUtils.loginType = 1;
                dialog.dismiss();
                XYUserCenterActivity.this.finish();
                XYLoginCenter.instance().logout(XYUserCenterActivity.this);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    public void startRealNameActivity() {
        this.startActivity(new Intent(this, XYRealNamedActivity.class));
    }

    /*
     * 账号信息接口，返回实名信息
     */
    private void loadUserStatus(Boolean show) {
        // With no logged-in user no request is sent, and the views keep what setupViews gave them.
        if (XYSdk2.userInfo == null) return;
        if (show) {
            showLoadingDialog();
        }
        // The query is built as bd_vid=…&design_id=…&token=…&uid=… and passed with the endpoint to
        // AESencryption. Its return value is the request handle that Soul.loopGet executes.
        String entityKey = StringUtils.AESencryption(this, new StringBuilder()
                .append("bd_vid=" + StringUtils.bdVid)
                .append("&design_id=" + StringUtils.desginId)
                .append("&token=" + XYSdk2.userInfo.token)
                .append("&uid=" + XYSdk2.userInfo.id), "https://www.gamesdk.example/sdkv3/profile/getUserStatus");
        Soul.loopGet(entityKey).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                // Any exception in this body, such as a null body or JSON that fails to parse, is
                // caught and printed. The views stay as they were before the response.
                try {
                    // 关闭加载
                    if (show) {
                        dismissLoading();
                    }
                    XYCommonResp<EncryptedPayload> result = response.body();
                    // On failure, the real-name row and grid are hidden and the token error text
                    // is shown instead. The success path makes both visible again (the grid stays
                    // hidden for a child account, as setupViews has it).
                    if (response.body().isSuccess()) {//接口状态
                        realNameBackLayout.setVisibility(View.VISIBLE);
                        gridView.setVisibility(TextUtils.equals(XYSdk2.userInfo.ischild, "1") ? View.GONE : View.VISIBLE);
                        tokenErrorText.setVisibility(View.GONE);
                        // The payload is decrypted with the key sent in the same response, then
                        // parsed with Gson into XY2AccountManagement.
                        String json = StringUtils.AESdecrypt(result.result.data, result.result.key);
                        XY2AccountManagement xy2AccountManagement = new Gson().fromJson(json, XY2AccountManagement.class);
                        // These statics outlive this screen; the real-name row, tile 8 and other
                        // SDK screens read them after this response.
                        StringUtils.realcard = xy2AccountManagement.realcard;
                        StringUtils.realname = xy2AccountManagement.realname;
                        StringUtils.pwdPhone = xy2AccountManagement.pwdPhone;
                        StringUtils.loginPhone = xy2AccountManagement.loginMobile;
                        // Only "1" counts as verified; any other value, including null, shows 未实名.
                        // The raw value is stored in both branches, and the row and tile read it as isRealName.
                        StringUtils.isRealName = TextUtils.equals(xy2AccountManagement.isbang, "1");
                        if (TextUtils.equals(xy2AccountManagement.isbang, "1")) {//已实名
                            StringUtils.isbang = xy2AccountManagement.isbang;
                            realNameStatusText.setText("已实名");
                        } else {
                            StringUtils.isbang = xy2AccountManagement.isbang;
                            realNameStatusText.setText("未实名");
                        }
                    } else {
                        realNameBackLayout.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                        tokenErrorText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status is fetched again each time the screen returns to the front, for example after
        // XYRealNamedActivity closes, so the 已实名 or 未实名 label and the isRealName branch stay
        // current.
        loadUserStatus(false);
        // This restores the content that tile 1 hid before opening account management; a visible
        // layout is left as it is.
        if (rootLayout.getVisibility() == View.INVISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }
}
