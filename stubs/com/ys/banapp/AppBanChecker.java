// Stand-in for the banned-app checker library (com.ys.banapp): fetches the black list through Soul
// and compares it with the installed packages; a hit is told to the user.
package com.ys.banapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xy.common.xysdk.util.StringUtils;
import com.ys.soul.Soul;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppBanChecker {
    private static AppBanChecker instance;
    private final List<String> found = new ArrayList<>();

    public static synchronized AppBanChecker instance() {
        if (instance == null) {
            instance = new AppBanChecker();
        }
        return instance;
    }

    /**
     * url answers in the SDK's wire format, its payload {"list":[package names]}. With exitOnHit,
     * an installed listed app is named in a dialog that closes the activity.
     */
    public void init(final Context context, final boolean exitOnHit, String url) {
        Soul.loopGet(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject result = new JSONObject(response.body()).getJSONObject("result");
                    String plain = StringUtils.AESdecrypt(result.getString("o"), result.getString("t"));
                    JSONArray list = new JSONObject(plain).getJSONArray("list");
                    PackageManager pm = context.getPackageManager();
                    found.clear();
                    for (int i = 0; i < list.length(); i++) {
                        String pkg = list.getString(i);
                        try {
                            pm.getPackageInfo(pkg, 0);
                            found.add(pkg);
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }
                } catch (Exception e) {
                    Log.w("AppBanChecker", "black list unreadable", e);
                    return;
                }
                if (!found.isEmpty() && exitOnHit && context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setMessage("检测到违规应用：" + found + "，请卸载后再进入游戏")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((Activity) context).finish();
                                }
                            })
                            .show();
                }
            }
        });
    }
}
