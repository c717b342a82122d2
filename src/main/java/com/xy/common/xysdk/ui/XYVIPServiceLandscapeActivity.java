/*
 * Landscape version of the VIP service screen: it loads the activity_v_i_p_land layout and uses
 * the same view ids, bean fields and buttons. Unlike the portrait screen, bindData colors the
 * center panel before checking the bean, so the panel is themed even when there is no contact
 * data.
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
 * VIP客服界面，横屏
 */
public class XYVIPServiceLandscapeActivity extends Activity {
    ImageView closeButton;

    ImageView copyButton;

    ImageView qrImage;

    TextView wechatCopyText;

    RelativeLayout centerLayout;

    /**
     * nickname and wechat are set only when the bean is present; the copy button reads wechat when
     * it is clicked.
     */
    String nickname = "";

    String wechat = "";

    TextView nameText;
    PlaceholderDrawable placeholder = new PlaceholderDrawable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(XYVIPServiceLandscapeActivity.this, "layout", "activity_v_i_p_land"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceLandscapeActivity.this,"id","iv_vip_close"));
        copyButton = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceLandscapeActivity.this,"id","iv_vx_copy"));
        qrImage = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceLandscapeActivity.this,"id","iv_vx_img"));
        wechatCopyText = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceLandscapeActivity.this,"id","tv_vx_number_copy"));
        nameText = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceLandscapeActivity.this,"id","tv_name"));
        centerLayout = findViewById(ResourceIdFinder.getIdentifier(XYVIPServiceLandscapeActivity.this,"id","rl_vip_center"));
        bindData();
    }
    private void bindData() {
        // Color.parseColor throws IllegalArgumentException if tipDialogColor is not a valid color
        // string, and here it runs on every open.
        centerLayout.setBackgroundColor(Color.parseColor(XYTheme.tipDialogColor));
        // With no bean the text views and image keep their layout content, but the close and copy
        // listeners are still set.
        if(XYLoginCenter.instance().xy2VipkfpopBean != null){
            nickname = XYLoginCenter.instance().xy2VipkfpopBean.nickname;
            wechat = XYLoginCenter.instance().xy2VipkfpopBean.wchat;
            ImageLoader.with(this).load(XYLoginCenter.instance().xy2VipkfpopBean.pic).apply(ImageTransformFactory.create(placeholder)).into(qrImage);
            wechatCopyText.setText("微信号："+wechat);
            nameText.setText(nickname);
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
                // Copies the current wechat value through StringUtils.copyText, which is given the
                // success message to show.
                StringUtils.copyText(wechat, XYVIPServiceLandscapeActivity.this, "复制成功，快去微信搜索添加客服微信吧~");
            }
        });
    }
}
