/*
 * Shows a titled dialog listing the entries of XYSdk2.settings.agreement_list through
 * PrivateAdapter. Tapping an entry that has a non-empty url opens that url in an external viewer
 * through an ACTION_VIEW intent. onCreate looks up the views, swaps the close image for a visible
 * back image, then runs initViews for styling and the list, and bindBackButton, whose handler only
 * finishes. The background follows the same channel and orientation rule as the other dialogs.
 */
package com.xy.common.xysdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.data.Adapter.PrivateAdapter;
import com.xy.common.xysdk.data.XY2Settings;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.DeviceUtils;

public class XYPrivatDescriptionActivity extends BaseControlActivity {
    private TextView titleText;
    RelativeLayout dialogLayout;
    ListView agreementList;
    private ImageView backButton;
    private PrivateAdapter adapter;
    private ImageView closeButton;
    /**
     * Holds the entry from the most recent tap. It is written and read only inside the item click
     * handler.
     */
    private XY2Settings.PrivateBean selectedItem;
    RelativeLayout pageBackground;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_x_y_privat_description"));

        titleText = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        dialogLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xy_provate_description"));
        backButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        agreementList = findViewById(ResourceIdFinder.getIdentifier(this, "id", "lv_private"));
        pageBackground = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_usercenter_bg"));

        backButton.setImageBitmap(SdkConfig.loadBitmap(this,"xyyou2_gray_back.png"));
        backButton.setVisibility(View.VISIBLE);
        // With close hidden, the back image is the only in-dialog way out.
        closeButton.setVisibility(View.GONE);
        initViews();
        bindBackButton();
    }

    private void initViews() {
        // A fixed title, set in code rather than from a string resource.
        titleText.setText("隐私相关说明");
        ViewStyler.setTextStyle(titleText, XYTheme.loginTipSize,XYTheme.primaryColor);

        // For a "liuyan" channel, portrait gets an empty image name with the theme size and
        // colour, and landscape gets the image at the fixed 450 by 370 size over a transparent
        // page background.
        String bgImg = "xyyou2_bigdialogbackground.png";
        if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)){
            bgImg = "";
        }

        if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)){
            ViewStyler.setBackgroundImage(this, dialogLayout, 450, 370,bgImg);
            pageBackground.setBackground(ViewStyler.createBackground(this,pageBackground, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
        }else {
            ViewStyler.setBackgroundImage(this, dialogLayout, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight,bgImg);
            pageBackground.setBackground(ViewStyler.createBackground(this,pageBackground, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        }


        // A null or empty list returns before an adapter or listener is attached. The title and
        // background are already applied, so an empty dialog still renders and the back image
        // still works.
        if (XYSdk2.settings.agreement_list == null || XYSdk2.settings.agreement_list.size() == 0) {
            return;
        }
        adapter = new PrivateAdapter(this, XYSdk2.settings.agreement_list);
        agreementList.setAdapter(adapter);
        agreementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes agreement_list directly, because the adapter was
                // built from that same list.
                selectedItem = XYSdk2.settings.agreement_list.get(i);
                // An entry with a null or empty url is ignored, so the tap does nothing.
                if (TextUtils.isEmpty(selectedItem.url))
                    return;
                openUrl(selectedItem.url);
            }
        });
    }

    public void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }


    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK starts the viewer as its own task. Uri.parse does no validation,
        // so the stored string goes into the intent as it is.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }




}
