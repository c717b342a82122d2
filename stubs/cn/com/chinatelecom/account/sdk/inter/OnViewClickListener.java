// Stand-in for the telecom one-click sign-in SDK: click on a view of the auth page that the app
// registered; the login button waits for UiHandler.continueExecution().
package cn.com.chinatelecom.account.sdk.inter;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View view, UiHandler uiHandler);
}
