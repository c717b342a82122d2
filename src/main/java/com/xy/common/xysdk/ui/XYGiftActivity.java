/*
 * Shows a two-tab gift-pack screen that uses one ListView: tab 0 lists packs that can be claimed
 * and tab 1 lists packs already claimed. onCreate binds the views and registers with
 * MessageDispatcher. initDatas then styles the views and calls setListeners, which wires the
 * buttons and loads tab 0. Each request adds token, user, game and tracking parameters through
 * StringUtils.AESencryption. On success the result's data is decrypted with its key, parsed with
 * Gson and given to a new adapter. Row actions arrive through handleMessage: what 0 claims a pack,
 * after a phone-binding check for phone packs, and what 1 copies a claimed code.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.data.Adapter.GiftBagAdapter;
import com.xy.common.xysdk.data.Adapter.GiftReceiveAdapter;
import com.xy.common.xysdk.data.GiftBean;
import com.xy.common.xysdk.data.GiftReceiveListBean;
import com.xy.common.xysdk.data.ReceiveGiftBean;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.MessageDispatcher;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public class XYGiftActivity extends BaseControlActivity implements MessageDispatcher.MessageListener {

    private Button leftTitleButton, rightTitleButton;
    private ImageView closeButton;
    private View leftLine, rightLine;
    private ListView listView;
    private RelativeLayout contentLayout, bigDialogLayout;
    private Context context;
    private int currentTab;
    private List<GiftBean.Gift> giftList = new ArrayList<>();
    private List<GiftReceiveListBean.Gift> receiveList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout",
                "xyyou_activity_xygift"));
        // Registering here lets messages sent through MessageDispatcher reach handleMessage for
        // claim and copy actions.
        MessageDispatcher.getInstance().register(this);
        // Kept so the anonymous callbacks and handleMessage have a Context for toasts and copying.
        context = this;
        leftTitleButton = findViewById(ResourceIdFinder.getIdentifier(this, "id",
                "xy_lefttitle_head"));
        rightTitleButton = findViewById(ResourceIdFinder.getIdentifier(this, "id",
                "xy_righttitle_head"));
        bigDialogLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id",
                "xyyou_lly_xygift_bg"));
        contentLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id",
                "xyyou_rl_xygift_bg"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id",
                "xy_iv_close"));
        leftLine = findViewById(ResourceIdFinder.getIdentifier(this, "id",
                "xy_leftline_head"));
        rightLine = findViewById(ResourceIdFinder.getIdentifier(this, "id",
                "xy_rightline_head"));
        listView = findViewById(ResourceIdFinder.getIdentifier(this, "id",
                "xy_lv_list"));
        initDatas();
    }

    @Override
    public void initDatas() {
        String bg = "";
        // bg is empty only for a liuyan channel in portrait; every other case uses the big dialog
        // background image.
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)) {
            bg = "";
        } else {
            bg = "xyyou2_bigdialogbackground.png";
        }
        // Landscape liuyan uses a fixed 450 by 370 background with a transparent content layer;
        // every other case uses the theme dimensions and the theme background colour.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
            ViewStyler.setBackgroundImage(this, bigDialogLayout, 450, 370, bg);
            contentLayout.setBackground(
                    ViewStyler.createBackground(this, contentLayout,
                            XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        } else {
            ViewStyler.setBackgroundImage(this, bigDialogLayout, XYTheme.bigdialogbackgroundColorWidth,
                    XYTheme.bigdialogbackgroundColorHeight, bg);
            contentLayout.setBackground(
                    ViewStyler.createBackground(this, contentLayout,
                            XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        ViewStyler.setTextStyle(leftTitleButton,
                XYTheme.loginTipSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(rightTitleButton,
                XYTheme.loginTipSize, XYTheme.secondaryColor);
        // Matches the tab 0 starting state: the left underline takes the main colour and the right
        // one the support colour.
        leftLine.setBackgroundColor(Color.parseColor(XYTheme.mainColor));
        rightLine.setBackgroundColor(Color.parseColor(XYTheme.supportColor));
        closeButton.setImageBitmap(SdkConfig.loadBitmap(this, "xyyou2_gray_back.png"));
        // setListeners also starts the first loadGiftList, so the first fetch happens only after
        // the views are styled.
        setListeners();
    }

    @Override
    public void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        leftTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0);
            }
        });
        rightTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(1);
            }
        });
        loadGiftList();
    }

    /**
     * 切换礼包列表与已领取列表
     */
    protected void switchTab(int tab) {
        // Every switch fetches that tab's list from the server again, and the callback replaces
        // the adapter; tab values other than 0 and 1 do nothing.
        switch (tab) {
            case 0:
                currentTab = 0;
                loadGiftList();
                leftLine.setBackgroundColor(Color.parseColor(XYTheme.mainColor));
                ViewStyler.setTextStyle(leftTitleButton,
                        XYTheme.loginTipSize, XYTheme.mainColor);
                ViewStyler.setTextStyle(rightTitleButton,
                        XYTheme.loginTipSize, XYTheme.secondaryColor);
                rightLine.setVisibility(View.INVISIBLE);
                leftLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                currentTab = 1;
                loadReceiveList();
                ViewStyler.setTextStyle(leftTitleButton,
                        XYTheme.loginTipSize, XYTheme.secondaryColor);
                ViewStyler.setTextStyle(rightTitleButton,
                        XYTheme.loginTipSize, XYTheme.mainColor);
                leftLine.setVisibility(View.INVISIBLE);
                rightLine.setVisibility(View.VISIBLE);
                // The right underline is recoloured here because initDatas painted it with the
                // support colour.
                rightLine.setBackgroundColor(Color.parseColor(XYTheme.mainColor));
                break;
        }
    }

    public void loadGiftList() {
        // Builds the plain query string token=…&uid=…&gid=…&bd_vid=…&design_id=…, which
        // AESencryption combines with the endpoint into the request URL.
        StringBuilder s = new StringBuilder();
        s.append("token=" + XYSdk2.userInfo.token);
        s.append("&uid=" + XYSdk2.userInfo.id);
        s.append("&gid=" + XYSdk2.gameId);
        s.append("&bd_vid=" + StringUtils.bdVid);
        s.append("&design_id=" + StringUtils.desginId);
        Soul.loopGet(StringUtils.AESencryption(this, s, "https://www.gamesdk.example/sdkv3/cdk/getGiftList"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                        new TypeToken<XYCommonResp<EncryptedPayload>>() {
                        }, this) {
                    @Override
                    public void onSuccess(
                            Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> result = response.body();
                        // Either branch ends by setting a new adapter, so the list always shows
                        // the result of this response, even when that result is empty.
                        if (response.body().isSuccess()) {
                            String json = StringUtils.AESdecrypt(result.result.data, result.result.key);
                            GiftBean bag = new Gson().fromJson(json, GiftBean.class);
                            List<GiftBean.Gift> mobileGiftList = new ArrayList<>();
                            // A null list shows the server message and empties the list.
                            if (bag.giftList != null) {
                                if (!(TextUtils.isEmpty(bag.cdk_tips))) {
                                }
                                // The parsed list replaces the field outright and is changed in
                                // place below.
                                giftList = bag.giftList;

                                // Every pack gets the claim label and the theme colours;
                                // phone-only packs (isMobileCdk 1) are also collected separately.
                                for (int i = 0; i < giftList.size(); i++) {
                                    GiftBean.Gift itemUser = giftList.get(i);
                                    itemUser.isRedemption = "领取";
                                    itemUser.btTextColor = XYTheme.mainColor;
                                    itemUser.btBackColor = XYTheme.mainColor;
                                    if (itemUser.isMobileCdk == 1) {
                                        mobileGiftList.add(itemUser);
                                    }
                                }
                                // Moves phone packs to the end so the reverse below puts them
                                // first. For example, [A, P, B] with P phone-only becomes [A, B,
                                // P] and then [P, B, A].
                                if (giftList.containsAll(mobileGiftList)) {
                                    giftList.removeAll(mobileGiftList);
                                    giftList.addAll(mobileGiftList);
                                }
                                Collections.reverse(giftList);
                            } else {
                                ToastUtils.show(XYGiftActivity.this, response.body().msg, 2);
                                giftList.clear();
                            }

                        } else {
                            giftList.clear();
                            ToastUtils.show(XYGiftActivity.this, response.body().msg, 2);
                        }
                        GiftBagAdapter bagAdapter = new GiftBagAdapter(XYGiftActivity.this, giftList, 0);
                        listView.setAdapter(bagAdapter);
                    }
                });

    }

    /**
     * Claims one pack: it sends the common parameters plus giftId, and sid only when sid is
     * non-null.
     */
    public void receiveGift(GiftBean.Gift gift) {
        StringBuilder s = new StringBuilder();
        s.append("token=" + XYSdk2.userInfo.token);
        s.append("&uid=" + XYSdk2.userInfo.id);
        s.append("&gid=" + XYSdk2.gameId);
        s.append("&bd_vid=" + StringUtils.bdVid);
        s.append("&design_id=" + StringUtils.desginId);
        s.append("&giftId=" + gift.giftId);
        if (gift.sid != null) {
            s.append("&sid=" + gift.sid);
        }
        Soul.loopGet(StringUtils.AESencryption(this, s, "https://www.gamesdk.example/sdkv3/cdk/receiveGift"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                        new TypeToken<XYCommonResp<EncryptedPayload>>() {
                        }, this) {
                    @Override
                    public void onSuccess(
                            Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> result = response.body();
                        if (response.body().isSuccess()) {
                            String json = StringUtils.AESdecrypt(result.result.data, result.result.key);
                            ReceiveGiftBean receiveGiftBean = new Gson().fromJson(json, ReceiveGiftBean.class);
                            // Status 0 switches to the claimed tab, which reloads that list so the
                            // new code appears; the server message is shown whatever the status.
                            if (receiveGiftBean.status == 0) {
                                switchTab(1);
                            }
                            // A successful request for a phone pack clears the shared
                            // StringUtils.tips flag.
                            if (gift.isMobileCdk == 1)
                                StringUtils.tips = false;
                            ToastUtils.show(XYGiftActivity.this, response.body().msg, 3);
                        } else {
                            ToastUtils.show(XYGiftActivity.this, response.body().msg, 2);
                        }
                    }
                });
    }

    /**
     * Same request shape as loadGiftList but to the claimed-list endpoint; entries keep the server
     * order and get the copy label.
     */
    public void loadReceiveList() {
        StringBuilder s = new StringBuilder();
        s.append("token=" + XYSdk2.userInfo.token);
        s.append("&uid=" + XYSdk2.userInfo.id);
        s.append("&gid=" + XYSdk2.gameId);
        s.append("&bd_vid=" + StringUtils.bdVid);
        s.append("&design_id=" + StringUtils.desginId);
        Soul.loopGet(StringUtils.AESencryption(this, s, "https://www.gamesdk.example/sdkv3/cdk/giftReceiveList"))
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                        new TypeToken<XYCommonResp<EncryptedPayload>>() {
                        }, this) {
                    @Override
                    public void onSuccess(
                            Response<XYCommonResp<EncryptedPayload>> response) {
                        XYCommonResp<EncryptedPayload> result = response.body();
                        if (response.body().isSuccess()) {
                            String json = StringUtils.AESdecrypt(result.result.data, result.result.key);
                            GiftReceiveListBean bag = new Gson().fromJson(json, GiftReceiveListBean.class);
                            if (bag.giftList != null) {
                                if (!(TextUtils.isEmpty(bag.cdk_tips))) {
                                }
                                receiveList = bag.giftList;
                                for (int i = 0; i < receiveList.size(); i++) {
                                    GiftReceiveListBean.Gift itemUser = receiveList.get(i);
                                    itemUser.isRedemption = "复制";
                                    itemUser.btTextColor = XYTheme.mainColor;
                                    itemUser.btBackColor = XYTheme.mainColor;
                                    LogUtils.log(itemUser.toString());
                                }
                            } else {
                                // Unlike the claimable tab, a null list here clears the entries
                                // without showing a toast.
                                receiveList.clear();
                            }

                        } else {
                            receiveList.clear();
                            ToastUtils.show(XYGiftActivity.this, response.body().msg, 2);
                        }
                        GiftReceiveAdapter bagAdapter = new GiftReceiveAdapter(XYGiftActivity.this, receiveList, 1);
                        listView.setAdapter(bagAdapter);
                    }
                });

    }

    @Override
    public void handleMessage(Message msg) {
        // what 0 carries a GiftBean.Gift under "gift", and what 1 carries a
        // GiftReceiveListBean.Gift under "bundle"; other codes are ignored.
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                GiftBean.Gift gift = (GiftBean.Gift) bundle.getSerializable("gift");
                checkBindAndReceive(gift);
                break;
            case 1:
                Bundle bun = msg.getData();
                GiftReceiveListBean.Gift mGift = (GiftReceiveListBean.Gift) bun.getSerializable("bundle");
                // Copies the pack's code to the clipboard and passes the fixed notice text to
                // copyText.
                StringUtils.copyText(mGift.giftCode, context, "礼包码已复制");
                break;
        }

    }

    /**
     * 接收礼包之前先判断用户是手机cdk礼包，还是普通礼包，进行不同判断
     */
    private void checkBindAndReceive(final GiftBean.Gift gift) {
        if (gift.isMobileCdk == 1) { //手机cdk礼包，需要判断手机是否绑定
            StringBuilder s = new StringBuilder();
            s.append("bd_vid=" + StringUtils.bdVid);
            s.append("&design_id=" + StringUtils.desginId);
            s.append("&token=" + XYSdk2.userInfo.token);
            s.append("&uid=" + XYSdk2.userInfo.id);
            // First asks the server for the user's status; receiveGift runs only if that request
            // succeeds and bindPhone is set.
            Soul.loopGet(StringUtils.AESencryption(this, s, "https://www.gamesdk.example/sdkv3/profile/getUserStatus"))
                    .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                            new TypeToken<XYCommonResp<EncryptedPayload>>() {
                            }, context) {
                        @Override
                        public void onSuccess(
                                Response<XYCommonResp<EncryptedPayload>> response) {
                            XYCommonResp<EncryptedPayload> encryptedPayloadXYCommonResp = response.body();
                            // If the status request fails, no message is shown and the pack is not
                            // claimed.
                            if (response.body().isSuccess()) {
                                String json = StringUtils.AESdecrypt(encryptedPayloadXYCommonResp.result.data, encryptedPayloadXYCommonResp.result.key);
                                XY2AccountManagement accountManagement = new Gson().fromJson(json, XY2AccountManagement.class);
                                // An empty string and null both count as no bound phone.
                                if (TextUtils.equals(accountManagement.bindPhone, "") || TextUtils.equals(accountManagement.bindPhone, null)) {   //未绑定手机号
                                    ToastUtils.show(context, "绑定手机后才能领取本礼包哦~", 1);
                                } else {//绑定了手机号
                                    receiveGift(gift);
                                }
                            }
                        }
                    });
        } else {
            // Packs that are not phone-only skip the status check.
            receiveGift(gift);
        }
    }
}
