/*
 * Shows a dialog with a tip, an icon, a tappable check image and a confirm button. The check state
 * lives only in the check view's tag. onCreate inflates the layout and calls bindViews, which
 * looks up each view and then calls applyTheme. applyTheme styles the views and sets the tag to
 * false, so it has to run before bindListeners attaches handlers that unbox that tag. Closing
 * through either button clears a stored preference and a static flag only when the box is checked,
 * and then finishes.
 */
package com.xy.common.xysdk.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.xy.common.xysdk.util.SpHelper;

public class XYMobileShakeActivity extends BaseControlActivity {

    private RelativeLayout backgroundLayout;
    private LinearLayout contentLayout;
    private LinearLayout clickArea;
    private ImageView closeButton;
    private ImageView iconView;
    private TextView shakeTipView;
    private ImageView checkView;
    private TextView shakeStatusText;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by its resource name at runtime through ResourceIdFinder rather
        // than through a generated R constant.
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_mobileshake"));

        // This order is required. bindViews fills the fields that bindListeners dereferences, and
        // through applyTheme it sets the Boolean tag that the click handlers cast and unbox.
        bindViews();
        bindListeners();

    }


    private void bindListeners() {
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the state. A tag of true shows the unchecked image and stores
                // false; a tag of false shows the checked image and stores true. The image only
                // mirrors the tag.
                if ((Boolean) checkView.getTag()){
                    checkView.setImageBitmap(SdkConfig.loadBitmap(XYMobileShakeActivity.this,"xyyou2_pay_uncheck.png"));
                    checkView.setTag(false);
                }else {
                    checkView.setImageBitmap(SdkConfig.loadBitmap(XYMobileShakeActivity.this,"xyyou2_pay_checked.png"));
                    checkView.setTag(true);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Confirm does the same thing as close. Both go through closeActivity, so the checkbox is
        // honoured either way.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // The tip is visible only on API 23 or higher when StringUtils.isSimulator is false. For
        // example, an API 22 device hides it whatever that flag says. INVISIBLE keeps the tip's
        // space in the layout, unlike GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!StringUtils.isSimulator){
                shakeTipView.setVisibility(View.VISIBLE);
            }else
                shakeTipView.setVisibility(View.INVISIBLE);
        }else
            shakeTipView.setVisibility(View.INVISIBLE);


    }

    /**
     * When the box is checked, writes false under "isMobileShakeActivity" through SpHelper and
     * also clears the static StringUtils flag, so the running process sees the change without
     * rereading the preference. When unchecked, neither is touched. The activity finishes in both
     * cases.
     */
    private void closeActivity() {
        if ((Boolean) checkView.getTag()){
            SpHelper.put(XYMobileShakeActivity.this,"isMobileShakeActivity",false);
            StringUtils.isMobileShakeActivity = false;
        }

        finish();
    }

    /**
     * Picks the background from the channel and orientation. For a "liuyan" channel in landscape
     * it uses the image at the fixed 450 by 370 size with a transparent content area. For "liuyan"
     * in portrait it passes an empty image name with the theme size and colour. Any other channel
     * gets the image with the theme size and colour.
     */
    private void applyTheme() {
        String bgImg = "xyyou2_bigdialogbackground.png";
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)){
            bgImg = "";
        }
        // Within "liuyan" the two conditions are exact opposites, so the empty image name set
        // above only ever reaches the else branch.
        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)){
            ViewStyler.setBackgroundImage(this, backgroundLayout, 450, 370,bgImg);
            contentLayout.setBackground(ViewStyler.createBackground(this,contentLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        }else {
            ViewStyler.setBackgroundImage(this, backgroundLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight,bgImg);
            contentLayout.setBackground(ViewStyler.createBackground(this,contentLayout, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }

        closeButton.setImageBitmap(SdkConfig.loadBitmap(this,"xyyou2_new_cloes.png"));
        iconView.setImageBitmap(SdkConfig.loadBitmap(this,"xyyou2_mobileshake_icon.png"));

        // Starts with the unchecked image, which matches the false tag stored at the end of this
        // method.
        checkView.setImageBitmap(SdkConfig.loadBitmap(this,"xyyou2_pay_uncheck.png"));
        ViewStyler.setTextStyle(shakeTipView, XYTheme.loginTipSize,XYTheme.primaryColor);
        ViewStyler.setTextStyle(shakeStatusText, XYTheme.accountSize,XYTheme.supportColor);

        confirmButton.setBackground(ViewStyler.createBackground(this,confirmButton,XYTheme.buttonWidth,XYTheme.buttonHeight,XYTheme.mainColor,XYTheme.buttonRadius));
        ViewStyler.setTextStyle(confirmButton,XYTheme.buttonSize,XYTheme.buttonColor);

        // This is the tag's first value. Nothing reads it before the user taps, and that cannot
        // happen until onCreate returns.
        checkView.setTag(false);
    }

    private void bindViews() {
        backgroundLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_mobileshake_bck"));
        contentLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_mobileshake"));
        clickArea = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_mobileshakeclick"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_mobileshakelose"));
        iconView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_mobileshakeicon"));
        shakeTipView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_mobileshake"));
        checkView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_iv_mobileshake"));
        shakeStatusText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_tv_mobileshake"));
        confirmButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_bt_mobileshake"));

        applyTheme();

    }



}
