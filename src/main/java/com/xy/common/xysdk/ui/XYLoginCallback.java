package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.data.XYUserInfo;

/**
 * The game's side of the login: XYLoginCenter calls it when a login completes or the user logs
 * out, and the user center calls refresh/indexWeb for its "refresh" and "home" tiles.
 */
public interface XYLoginCallback {
    void onLoginSuccess(XYUserInfo userInfo);

    void onLogout();

    void onLoginError(String msg);

    void onLoginCancel();

    void refresh();

    void indexWeb();
}
