/*
 * Closes activities on request. Each instance is bound to one activity. When an "activity_control"
 * broadcast arrives, it reads an integer code from the extras and finishes that activity only if
 * the code targets its type. Code 1 either goes through StringUtils.gameonlineout or ends the
 * whole process, and code 6 closes every screen except the game's activity. Every other known code
 * targets a single screen class. A separate static helper sends the user to the home screen and
 * exits the process.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.xy.common.xysdk.util.StringUtils;

public class ActivityControlReceiver extends BroadcastReceiver {

    /**
     * The only activity this receiver may finish; it is fixed at construction, and
     * BaseControlActivity creates one receiver per activity.
     */
    private Activity activity;

    public ActivityControlReceiver(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra yields 0, which matches no branch, so the broadcast is ignored; unknown
        // codes are ignored the same way.
        int closeCode = intent.getIntExtra(BaseControlActivity.CONTROL_CLOSE_ALL, 0);
        if (closeCode == 1) {
            // With a logged-in user, the exit goes through StringUtils.gameonlineout with the
            // current uid and token, and the process is not killed here.
            if (XYLoginCenter.getUser() != null) {

                StringUtils.gameonlineout(activity, "0", XYSdk2.userInfo.id, XYSdk2.userInfo.token, true);
            } else {

                // With no user, this activity and every activity below it in the task are
                // finished, then the process exits with status 0.
                activity.finish();
                activity.finishAffinity();
                System.exit(0);
            }
        } else if (closeCode == 2) {
            if (activity instanceof XYLoginThemeActivity) {
                activity.finish();
            }
        } else if (closeCode == 3) {
            if (activity instanceof XYChangeAccountActivity) {
                activity.finish();
            }

        } else if (closeCode == 4) {
            if (activity instanceof XYAccountManagementActivity) {
                activity.finish();
            }
        } else if (closeCode == 5) {
            if (activity instanceof XYDynamicPaswActivity) {
                activity.finish();
            }
        } else if (closeCode == 6) {
            // The check compares by identity, so every receiving activity except the stored game
            // activity finishes.
            if (activity != StringUtils.gameActivity) {
                activity.finish();
            }

        } else if (closeCode == 7) {
            if (activity instanceof XYAutoLoginActivity) {

                activity.finish();

            }
        } else if (closeCode == 8) {
            if (activity instanceof XYEmptyActivity) {
                activity.finish();
            }
        } else if (closeCode == 9) {
            if (activity instanceof XYUserCenterActivity) {
                activity.finish();
            }
        }

    }

    public static void restartApp(Context context) {

        // ECLAIR_MR1 is API 7, so on any newer device this branch runs: it launches the home
        // screen in a new task, then ends the process.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            //关闭自己
            System.exit(0);
        } else {
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
        }

    }
}
