/*
 * Builds a two-button dialog screen from the SDK's select-dialog layout, styles it from XYTheme
 * and sets the storage-permission message. One button just closes the screen. The other opens the
 * system app-details settings page for this package and then closes, so the user grants the
 * permission there.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.ViewStyler;

/**
 * Shown when the storage permission was refused: the accounts cannot be saved, and the user may go
 * to the app's settings to allow it.
 */
public class PermissionAlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name, so these strings must match the resource
        // names shipped with the SDK.
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_dialog_select"));
        View back = findViewById(ResourceIdFinder.getIdentifier(this, "id", "rl_dialog_back"));
        View content = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_content_dialog"));
        TextView message = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_content_dialog"));
        // As in the SDK's other select dialogs, the ok-id view dismisses and the cancel-id view acts.
        TextView cancel = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_ok_dialog"));
        TextView settings = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_cancel_dialog"));
        // The outer view gets the large dialog image, and the inner content box gets a rounded
        // panel in the theme background colour.
        ViewStyler.setBackgroundImage(this, back, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        content.setBackground(ViewStyler.createBackground(this, content, XYTheme.systemWidth, XYTheme.systemHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        message.setText("未开启存储权限，账号信息无法保存到本地，请在设置中开启存储权限");
        ViewStyler.setTextStyle(message, XYTheme.loginTipSize, XYTheme.primaryColor);
        cancel.setText("取消");
        settings.setText("去设置");
        ViewStyler.setTextStyle(cancel, XYTheme.buttonSize, XYTheme.mainColor);
        ViewStyler.setTextStyle(settings, XYTheme.buttonSize, XYTheme.buttonColor);
        // Only the settings button gets a filled mainColor background with rounded corners; cancel
        // keeps just its text colour, which marks settings as the main action.
        settings.setBackground(ViewStyler.createBackground(this, settings, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "package:" URI tells the app-details settings action which app to show.
                // Calling finish right after means returning from settings does not land back on
                // this dialog.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                finish();
            }
        });
    }
}
