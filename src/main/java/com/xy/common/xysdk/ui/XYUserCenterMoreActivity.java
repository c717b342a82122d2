/*
 * Shows a grid of extra floating-ball functions and sends a tap on a tile to the matching
 * XYLoginCenter action. onCreate binds the views, and setupViews then styles the screen and calls
 * buildFunctionItems. That method turns the code strings in XYSdk2.settings.floatSwitchSet into
 * SdkItemInfo entries and hands them to setupGridAdapter, which turns the entries from the fourth
 * onward into the maps the grid shows. Each map's "tag" carries the item's level, and onItemClick
 * switches on it. The VIP icon opens the member dialog, the back icon finishes the activity, and
 * the hardware back key is swallowed.
 */
package com.xy.common.xysdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.xy.common.xysdk.SdkItemInfo;
import com.xy.common.xysdk.UserCenterAdapter;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.ys.floatingitem.FloatItemConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多功能浮球中心界面
 */
public class XYUserCenterMoreActivity extends BaseControlActivity implements AdapterView.OnItemClickListener {
	/**
	 * Created again on each setupGridAdapter call, always over the same dataList.
	 */
	private UserCenterAdapter adapter;
	/**
	 * Row view inflated with no parent; itemText, itemIcon and the layout params set in
	 * setupGridAdapter act on this instance only, and the adapter is never handed this view.
	 */
	private View itemView;
	private GridView gridView;
	/**
	 * dataList and functionItems belong to this screen and are built from the current settings
	 * each time it opens. dataList is filled only while it is empty (see setupGridAdapter).
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Every recognised code from floatSwitchSet, in settings order; only the items from index 3 on
	 * are copied into dataList.
	 */
	private List<SdkItemInfo> functionItems = new ArrayList<SdkItemInfo>();
	private TextView itemText;
	private RelativeLayout.LayoutParams itemLayoutParams;
	private ImageView itemIcon;
	private TextView titleText;
	private ImageView backButton;
	private ImageView closeButton;
	private RelativeLayout rootLayout;
	private RelativeLayout bgLayout;
	private ImageView vipButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every layout and view id in this class is resolved by name at runtime through
		// ResourceIdFinder.
		setContentView(ResourceIdFinder.getIdentifier(this,"layout","activity_usercenter_more"));

		rootLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_usercenter"));

		bgLayout = findViewById(ResourceIdFinder.getIdentifier(this,"id","xyyou_rl_usercenter_bg"));

		backButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));

		gridView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "gird_usercenter_more"));

		itemView = LayoutInflater.from(this).inflate(ResourceIdFinder.getIdentifier(this, "layout", "xyyou2_item_usercenter"),null);

		itemText = itemView.findViewById(ResourceIdFinder.getIdentifier(this, "id", "tv_usercener_txt"));

		titleText = findViewById(ResourceIdFinder.getIdentifier(this,"id", "xyyou_tv_title"));

		itemIcon = itemView.findViewById(ResourceIdFinder.getIdentifier(this,"id", "iv_usercener_icon"));
		
		closeButton = findViewById(ResourceIdFinder.getIdentifier(this,"id", "xyyou_iv_close"));
		
		vipButton = findViewById(ResourceIdFinder.getIdentifier(this,"id", "iv_vip"));

		backButton.setImageBitmap(SdkConfig.loadBitmap(this,"xyyou2_gray_back.png"));
		backButton.setVisibility(View.VISIBLE);
		// The screen is left through the back icon, so the close icon is hidden here.
		closeButton.setVisibility(View.GONE);
		setupViews();
	}

	private void setupViews() {
		// The VIP icon is hidden when there is no bean or when vip_kfchat_ball is "0"; any other
		// value shows it.
		if(XYLoginCenter.instance().xy2VipkfpopBean == null)
		{
			vipButton.setVisibility(View.GONE);
		}else{
			if(XYLoginCenter.instance().xy2VipkfpopBean.vip_kfchat_ball.equals("0"))
			{
				vipButton.setVisibility(View.GONE);
			}else{
				vipButton.setVisibility(View.VISIBLE);
			}
		}

		// A liuyan channel in portrait gets an empty image name; every other case, liuyan in
		// landscape included, uses xyyou2_bigdialogbackground.png.
		String imageName = SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)?"":"xyyou2_bigdialogbackground.png";
		// A liuyan channel in landscape gets a fixed 450x370 background image over a transparent
		// inner panel; all other cases use the theme's big-dialog size and the theme background
		// color.
		if(SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)){
			ViewStyler.setBackgroundImage(this, rootLayout, 450, 370, imageName);
			bgLayout.setBackground(ViewStyler.createBackground(this, bgLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
		}else{
			int width = XYTheme.bigdialogbackgroundColorWidth;
			int height = XYTheme.bigdialogbackgroundColorHeight;
			ViewStyler.setBackgroundImage(this, rootLayout, width, height, imageName);
			bgLayout.setBackground(ViewStyler.createBackground(this, bgLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
		}

		titleText.setText("更多功能");
		ViewStyler.setTextStyle(titleText,XYTheme.loginTipSize,XYTheme.primaryColor);
		// setClickListeners runs after buildFunctionItems even when that method returns early, so
		// the back and VIP icons work even when the grid has no adapter.
		buildFunctionItems();
		setClickListeners();
	}

	public void setClickListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		vipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XYLoginCenter.instance().showThinkMember(XYUserCenterMoreActivity.this,3);
			}
		});
	}

	private void buildFunctionItems() {
		// With no settings or no switch list it returns before setupGridAdapter, so the grid never
		// gets an adapter.
		if(XYSdk2.settings == null){
			return;
		}
		if(XYSdk2.settings.floatSwitchSet == null){
			return;
		}
		// The static FloatItemConfig.multiRow is set from the raw list length, unrecognised codes
		// included: 5 entries give true and 4 give false.
		if(XYSdk2.settings.floatSwitchSet.size() > 4){
			FloatItemConfig.multiRow = true;
		} else {
			FloatItemConfig.multiRow = false;
		}

		for(int i=0;i< XYSdk2.settings.floatSwitchSet.size();i++){
			SdkItemInfo item = new SdkItemInfo();
			// Codes not handled below, such as "2", add nothing; a repeated code adds one item
			// each time. Each item's level repeats its code as an int, code holds the drawable id
			// and subtitle holds the image file name.
			switch (XYSdk2.settings.floatSwitchSet.get(i)){
				case "6":
					item.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_home");
					item.title = "首页";
					item.level = 6;
					item.subtitle = "xyyou3_usercenter_home.png";
					functionItems.add(item);
					break;
				case "7" :
					item.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_refresh");
					item.title = "刷新";
					item.level = 7;
					item.subtitle = "xyyou3_usercenter_refresh.png";
					functionItems.add(item);
					break;
				case "1" :
					item.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_account");
					item.title = StringUtils.accountTileTitle;
					item.subtitle = "xyyou3_usercenter_account.png";
					item.level = 1;
					functionItems.add(item);
					break;
				case "5" :
					item.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_gamehelp");
					item.title = "游戏助手";
					item.level = 5;
					item.subtitle = "xyyou3_usercenter_gamehelp.png";
					functionItems.add(item);
					break;
				case "3" :
					item.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_gift");
					item.title = "游戏礼包";
					item.level = 3;
					item.subtitle = "xyyou3_usercenter_gift.png";
					functionItems.add(item);
					break;
				case "8" :
					item.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_realname");
					item.title = "实名认证";
					item.level = 8;
					item.subtitle = "xyyou3_usercenter_realname.png";
					functionItems.add(item);
					break;
				case "4" :
					item.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_help");
					item.title = "客服";
					item.level = 4;
					item.subtitle = "xyyou3_usercenter_help.png";
					functionItems.add(item);
					break;
				case "11" :
					item.code = ResourceIdFinder.getIdentifier(this, "drawable", "xyyou3_usercenter_xieyi");
					item.title = "协议说明";
					item.level = 11;
					item.subtitle = "xyyou3_usercenter_xieyi.png";
					functionItems.add(item);
					break;
			}
		}
		setupGridAdapter();
	}

	private void setupGridAdapter() {
		// dataList is filled only on the first call; any later call reuses the same maps.
		if(dataList.size() == 0){
			for(int i=0;i<functionItems.size();i++){
				// The first three recognised items are skipped: with codes 6, 7, 1, 5, 3 only the
				// tiles for 5 and 3 reach the grid.
				if(i>2){
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("img", functionItems.get(i).code);
					item.put("text", functionItems.get(i).title);
					item.put("tag", functionItems.get(i).level);
					item.put("icon", functionItems.get(i).subtitle);
					dataList.add(item);
				}
			}
		}
		LogUtils.log("dataList.size():"+dataList.size());
		// The adapter binds only img and text to views; onItemClick reads tag back, and icon is
		// only stored in the map.
		String[] from={"img","text"};
		int[] to={ResourceIdFinder.getIdentifier(this, "id", "iv_usercener_icon"),ResourceIdFinder.getIdentifier(this, "id", "tv_usercener_txt")};
		adapter = new UserCenterAdapter(this, dataList, ResourceIdFinder.getIdentifier(this, "layout", "xyyou2_item_usercenter"), from, to);
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				// Consuming ACTION_MOVE stops the grid from scrolling,
				// while down and up events still reach it, so taps keep working.
				if(MotionEvent.ACTION_MOVE==action){
					return true;//消耗掉不让他顺序传下去
				}
				return false;
			}
		});
		// In single-row mode each tile gets its own column. For example, 4 recognised settings
		// entries leave 1 tile, which gives a 1-column grid.
		if(!FloatItemConfig.multiRow){
			gridView.setNumColumns(dataList.size());
		}
		// A transparent selector removes the grid's press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// Sizes the detached itemView to 50x45 dp, centered vertically in a RelativeLayout parent.
		itemLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(this, 50), DensityUtils.dip2px(this, 45));
		itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		itemView.setLayoutParams(itemLayoutParams);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and the up event of the back key are consumed, so the hardware key never
		// closes this screen; only the back icon does.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes dataList because the adapter was built over it; the tag is the item's
		// level, boxed as an Integer.
		int tag = (Integer)dataList.get(position).get("tag");
		// Most branches also record the click through StringUtils.openisclick with
		// XYSdk2.userInfo.id, which must therefore be set. Cases 5 and 11 record nothing here, and
		// case 6 passes "0" where the others pass "1".
		switch (tag){
			case 1:
				XYLoginCenter.instance().accountManagement(this);
				StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_account", "1");
				break;
			case 2:
				XYLoginCenter.instance().getNotice(this,true);
				StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_Notice", "1");
				break;
			case 3:
				XYLoginCenter.instance().getGift(this);
				StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_Gift", "1");
				break;
			case 4:
				XYLoginCenter.instance().getHelpService(this);
				StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_support", "1");
				break;
			case 5:
				XYLoginCenter.instance().getAppHelp(this,"BallFunction_DownApp_Android");
				break;
			case 6:
				XYLoginCenter.instance();
				XYLoginCenter.callback.indexWeb();
				StringUtils.openisclick(this, "0", XYSdk2.userInfo.id, "BallFunction_home", "1");
				break;
			case 7:
				XYLoginCenter.instance();
				XYLoginCenter.callback.refresh();
				StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_refresh", "1");
				break;
			case 8:
				// When isRealName is set, the floating ball is hidden and then XYRealNamedActivity
				// starts; otherwise isFromManger is raised before getRealName is called.
				if(StringUtils.isRealName){
					XYLoginCenter.instance();
					XYLoginCenter.hideFloatball(XYUserCenterMoreActivity.this);
					startRealNameActivity();
				}else{
					StringUtils.isFromManger = true;
					XYLoginCenter.instance().getRealName(this);
				}
				StringUtils.openisclick(this, "1", XYSdk2.userInfo.id, "BallFunction_realname", "1");
				break;
			case 11 :
				startActivity(new Intent(XYUserCenterMoreActivity.this, XYPrivatDescriptionActivity.class));
				break;
			default:
				// Any other tag is only echoed as a short toast.
				Toast.makeText(this, tag + "", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	public void startRealNameActivity(){
		startActivity(new Intent(this, XYRealNamedActivity.class));
	}
}
