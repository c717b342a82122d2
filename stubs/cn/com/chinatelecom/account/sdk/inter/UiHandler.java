// Stand-in for the telecom one-click sign-in SDK: the auth page as seen from a click listener.
package cn.com.chinatelecom.account.sdk.inter;

import android.view.View;

public interface UiHandler {
    View findViewById(int id);

    /** Goes on with the login the click started. */
    void continueExecution();
}
