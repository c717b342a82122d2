package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.AntiAddictionStatus;
import com.xy.common.xysdk.util.StringUtils;

import android.app.Activity;

/**
 * What follows a real-name check that the pay screen asked for.
 */
public class AntiAddictionManager {
    private static AntiAddictionManager instance;

    public static synchronized AntiAddictionManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    /** A pay limit shows its anti-addiction notice; otherwise the open pay screen goes on to its limit check. */
    public void handleRealNameResult(AntiAddictionStatus status, Activity payActivity) {
        StringUtils.antiAddictionType = 0;
        if (status.payLimit == 1) {
            XYLoginCenter.instance().AntiAddictionDialog(StringUtils.gameActivity, status.loginType, 1, status.onlineTimeLimit, status.payLimit, status.unsmzLimitLogin);
        } else if (payActivity != null) {
            XYPayDialogActivity.checkPayLimit();
        }
    }
}
