/*
 * Shows the VIP customer-service contact held in XYLoginCenter's xy2VipkfpopBean: the nickname,
 * the WeChat id and an image loaded from the bean's pic address. onCreate binds the views from the
 * activity_v_i_p_service layout. bindData then fills them and calls setListeners, which wires the
 * close and copy buttons.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.ImageLoader;
import com.xy.common.xysdk.ImageTransformFactory;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.PlaceholderDrawable;

/**
 * VIP客服界面
 */
public class XYVIPServiceActivity extends Activity {

    ImageView closeButton;

    ImageView copyButton;

    ImageView qrImage;

    TextView wechatCopyText;

    RelativeLayout centerLayout;

    /**
     * nickname and wechat are set only when bindData finds the bean; the copy button copies
     * whatever wechat holds when it is clicked.
     */
    String nickname = "";

    String wechat = "";

    TextView nameText;

    /**
     * Passed to ImageTransformFactory.create for the image load into qrImage.
     */
    PlaceholderDrawable placeholder = new PlaceholderDrawable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(XYVIPServiceActivity.this, "layout", "activity_v_i_p_service"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceActivity.this,"id","iv_vip_close"));
        copyButton = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceActivity.this,"id","iv_vx_copy"));
        qrImage = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceActivity.this,"id","iv_vx_img"));
        centerLayout = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceActivity.this,"id","rl_vip_center"));
        wechatCopyText = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceActivity.this,"id","tv_vx_number_copy"));
        nameText = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceActivity.this,"id","tv_name"));
        bindData();
    }

    private void bindData() {
        // Without the bean nothing is filled, and the center panel is not recolored either; the
        // listeners are still wired.
        if(XYLoginCenter.instance().xy2VipkfpopBean != null){
            nickname = XYLoginCenter.instance().xy2VipkfpopBean.nickname;
            wechat = XYLoginCenter.instance().xy2VipkfpopBean.wchat;
            // Color.parseColor needs a string such as #RRGGBB and throws IllegalArgumentException
            // otherwise.
            centerLayout.setBackgroundColor(Color.parseColor(XYTheme.tipDialogColor));
            wechatCopyText.setText("微信号："+wechat);
            nameText.setText(nickname);
            ImageLoader.with(this).load(XYLoginCenter.instance().xy2VipkfpopBean.pic).apply(ImageTransformFactory.create(placeholder)).into(qrImage);
        }
        setListeners();
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the WeChat id on the clipboard through StringUtils.copyText, which is given
                // the success message to show.
                StringUtils.copyText(wechat, XYVIPServiceActivity.this, "复制成功，快去微信搜索添加客服微信吧~");
            }
        });
    }

}
