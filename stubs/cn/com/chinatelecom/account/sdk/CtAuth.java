// Stand-in for the telecom one-click sign-in SDK (CtAuth): pre-login hands out an access code over
// mobile data (on another network it fails with 80005), the mini auth page is a dialog built from
// the app's own layout, and its login button answers {"result":0,"data":{"accessCode","authCode",..}}.
// Nav back answers 80200, "other login" 80201.
package cn.com.chinatelecom.account.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.inter.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CtAuth {
    private static CtAuth instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context appContext;
    private String appId;
    private String appKey;
    private String accessCode;
    private Dialog authDialog;

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, boolean debug) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * A fixed example address in this stub; the SDK gives the operator's own privacy agreement
     * page.
     */
    public static String getCtPrivacyUrl() {
        return "https://id.ct-account.example/agreement/privacy.html";
    }

    /** Answers on the main thread; the access code is kept for the auth page. */
    public void requestPreLogin(Object setting, final ResultListener listener) {
        final String result;
        if (appContext == null || appId == null || appKey == null) {
            result = fail(80000, "SDK未初始化");
        } else if (!onMobileData()) {
            result = fail(80005, "非数据网络，无法取号");
        } else {
            // Made locally with no network request in this stub; the SDK gets the access code from
            // the operator's service.
            accessCode = newCode();
            result = answer(0, "success", accessCode, null);
        }
        deliver(listener, result);
    }

    private boolean onMobileData() {
        NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void openMiniAuthActivity(Context context, final AuthPageConfig page, final AuthViewConfig view,
                                     final ResultListener listener) {
        finishMiniAuthActivity();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(page.layoutId);
        Window window = dialog.getWindow();
        if (window != null && page.width > 0 && page.height > 0) {
            window.setLayout(page.width, page.height);
            window.setGravity(page.gravity);
        }
        applyViewConfig(dialog, view);
        final UiHandler uiHandler = new UiHandler() {
            @Override
            public View findViewById(int id) {
                return dialog.findViewById(id);
            }

            @Override
            public void continueExecution() {
                login(dialog, page, listener);
            }
        };
        for (final Integer id : view.clickIds) {
            View v = dialog.findViewById(id);
            if (v == null || id == page.loginBtnId) continue;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    view.clickListener.onClick(clicked, uiHandler);
                }
            });
        }
        View loginBtn = dialog.findViewById(page.loginBtnId);
        if (loginBtn != null) {
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (view.clickIds.contains(page.loginBtnId) && view.clickListener != null) {
                        view.clickListener.onClick(clicked, uiHandler);
                    } else {
                        uiHandler.continueExecution();
                    }
                }
            });
        }
        closeWith(dialog, page.navGoBackId, 80200, "用户取消登录", listener);
        closeWith(dialog, page.otherLoginId, 80201, "用户切换其他登录方式", listener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                deliver(listener, fail(80200, "用户取消登录"));
            }
        });
        authDialog = dialog;
        dialog.show();
    }

    public void finishMiniAuthActivity() {
        if (authDialog != null) {
            if (authDialog.isShowing()) authDialog.dismiss();
            authDialog = null;
        }
    }

    private void login(Dialog dialog, AuthPageConfig page, ResultListener listener) {
        if (page.privacyCheckboxId != 0) {
            View box = dialog.findViewById(page.privacyCheckboxId);
            if (box instanceof CheckBox && !((CheckBox) box).isChecked()) {
                deliver(listener, fail(80103, "请先同意服务与隐私协议"));
                return;
            }
        }
        View loading = dialog.findViewById(page.loginLoadingId);
        if (loading != null) loading.setVisibility(View.VISIBLE);
        if (accessCode == null) accessCode = newCode();
        deliver(listener, answer(0, "success", accessCode, newCode()));
    }

    private void closeWith(final Dialog dialog, int id, final int code, final String msg, final ResultListener listener) {
        View v = id == 0 ? null : dialog.findViewById(id);
        if (v == null) return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                deliver(listener, fail(code, msg));
            }
        });
    }

    private static void applyViewConfig(Dialog dialog, AuthViewConfig c) {
        View nav = dialog.findViewById(c.navParentId);
        if (nav != null) nav.setBackgroundColor(c.navBackgroundColor);
        for (Object[] t : c.texts) {
            View v = dialog.findViewById((Integer) t[0]);
            if (!(v instanceof TextView)) continue;
            TextView tv = (TextView) v;
            if (t[1] != null) tv.setText((CharSequence) t[1]);
            if ((Integer) t[2] != 0) tv.setTextColor((Integer) t[2]);
            if ((Integer) t[3] > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) t[3]);
            if (t[1] instanceof android.text.Spanned) tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        View login = dialog.findViewById(c.loginParentId);
        if (login != null) {
            if (c.loginBackgroundRes != 0) login.setBackgroundResource(c.loginBackgroundRes);
            ViewGroup.LayoutParams lp = login.getLayoutParams();
            if (lp != null && c.loginWidth > 0 && c.loginHeight > 0) {
                lp.width = c.loginWidth;
                lp.height = c.loginHeight;
                login.setLayoutParams(lp);
            }
        }
        View loading = dialog.findViewById(c.loadingId);
        if (loading instanceof ImageView && c.loadingDrawable != 0) {
            ((ImageView) loading).setImageResource(c.loadingDrawable);
        }
        View other = dialog.findViewById(c.otherLoginId);
        if (other != null && c.otherLoginHidden) other.setVisibility(View.GONE);
    }

    private void deliver(final ResultListener listener, final String result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private static String newCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String answer(int code, String msg, String accessCode, String authCode) {
        try {
            JSONObject json = new JSONObject().put("result", code).put("msg", msg);
            if (accessCode != null) {
                JSONObject data = new JSONObject()
                        .put("accessCode", accessCode)
                        .put("operatorType", "CT")
                        .put("expiredTime", 3600);
                if (authCode != null) data.put("authCode", authCode);
                json.put("data", data);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String fail(int code, String msg) {
        return answer(code, msg, null, null);
    }
}
