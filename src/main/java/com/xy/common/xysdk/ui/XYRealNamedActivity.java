/*
 * Shows the stored real name and ID card number from StringUtils in masked form inside a themed
 * dialog. Every view is looked up, filled, styled and wired inside onCreate. onResume adds nothing
 * beyond super. The close image finishes the activity and then shows the floating ball on
 * StringUtils.gameActivity through XYLoginCenter.
 */
package com.xy.common.xysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.DeviceUtils;

/**
 * 实名弹出框
 */
public class XYRealNamedActivity extends BaseControlActivity {
    private RelativeLayout dialogLayout;
    private LinearLayout contentLayout;
    private ImageView closeButton;
    private TextView nameText;
    private TextView idText;
    private TextView titleText;
    private TextView realNameLabel;
    private TextView idNumberLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_identitycard"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        dialogLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_realNamed"));
        contentLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "ll_realNamed"));
        nameText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_identitycard_name"));
        idText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_identitycard_id"));
        titleText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        realNameLabel = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_realname"));
        idNumberLabel = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_idnumber"));

        // Same background rule as the other dialogs. A "liuyan" channel in portrait gets an empty
        // image name. A "liuyan" channel in landscape gets the fixed 450 by 370 size and a
        // transparent content area. Everything else gets the theme size and background colour.
        String bgImg = "xyyou2_bigdialogbackground.png";
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)){
            bgImg = "";
        }

        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)){
            ViewStyler.setBackgroundImage(this, dialogLayout, 450, 370,bgImg);
            contentLayout.setBackground(ViewStyler.createBackground(this,contentLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        }else {
            ViewStyler.setBackgroundImage(this, dialogLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight,bgImg);
            contentLayout.setBackground(ViewStyler.createBackground(this,contentLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }
        // A null or empty name leaves whatever text the layout already holds. The same applies to
        // the card number below.
        if (!TextUtils.isEmpty(StringUtils.realname))
            nameText.setText(StringUtils.maskName(StringUtils.realname));

        if (!TextUtils.isEmpty(StringUtils.realcard)){
            // The mask string is chosen by length. An 18-character number gets a 14-asterisk mask,
            // which equals 18 minus the 2 and 2 passed as the last arguments. Any other length
            // gets an 11-asterisk mask with the same 2 and 2.
            if (StringUtils.realcard.length() == 18){
                idText.setText(StringUtils.maskMiddle(StringUtils.realcard,"**************",2,2));
            }else{
                idText.setText(StringUtils.maskMiddle(StringUtils.realcard,"***********",2,2));
            }
        }


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish is called first, then XYLoginCenter.instance(), then the static
                // showFloatball. The ball is attached to StringUtils.gameActivity, not to this
                // activity, which is already finishing.
                XYRealNamedActivity.this.finish();
                XYLoginCenter.instance();
                XYLoginCenter.showFloatball(StringUtils.gameActivity);

            }
        });

        ViewStyler.setTextStyle(titleText, XYTheme.loginTipSize,XYTheme.primaryColor);
        ViewStyler.setTextStyle(realNameLabel, XYTheme.loginTipSize,XYTheme.primaryColor);
        ViewStyler.setTextStyle(idNumberLabel, XYTheme.loginTipSize,XYTheme.primaryColor);

        ViewStyler.setTextStyle(nameText, XYTheme.loginTipSize,XYTheme.secondaryColor);
        ViewStyler.setTextStyle(idText, XYTheme.loginTipSize,XYTheme.secondaryColor);

        // The close control uses the gray back-arrow bitmap.
        closeButton.setImageBitmap(SdkConfig.loadBitmap(this,"xyyou2_gray_back.png"));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
