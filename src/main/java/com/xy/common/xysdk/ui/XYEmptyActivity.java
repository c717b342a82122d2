/*
 * Empty host screen whose only work on creation is to open TelecomLoginHelper's authorization page
 * with itself as the context.
 */
package com.xy.common.xysdk.ui;

import android.os.Bundle;

public class XYEmptyActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xy.common.xysdk.util.ResourceIdFinder.getIdentifier(this, "layout", "activity_empty"));
        TelecomLoginHelper.getInstance().openAuthPage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
