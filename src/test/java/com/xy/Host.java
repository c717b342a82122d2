package com.xy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.xy.common.xysdk.ui.XYUserAgreementActivity;
import com.ys.soul.Soul;

import server.XYServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the server stand-in with xy.server pointing at it, and an
 * activity manager that launches each activity the app starts while the main looper runs and
 * destroys each one that finished.
 */
public final class Host {
    public static XYServer server;
    public static final List<Activity> launched = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> alive = new ArrayList<>();

    private Host() {
    }

    /** Call from @BeforeClass, before the app's MyApp is created. */
    public static void startServer() throws Exception {
        if (server == null) {
            server = XYServer.startAndPoint();
        }
    }

    /** Runs the steps with the server out of reach (xy.server at a closed port), then points xy.server back at it. */
    public static void offline(Runnable steps) {
        String server = System.getProperty("xy.server");
        System.setProperty("xy.server", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("xy.server", server);
        }
    }

    /** Launches the app's launcher activity through MyApp. */
    public static Activity launch(Class<? extends Activity> cls) {
        launched.clear();
        alive.clear();
        start(Robolectric.buildActivity(cls));
        return settle(1500);
    }

    /** Settles until an activity of the class is on top (one started after MainActivity for Activity.class), or the time is up. */
    public static Activity settleUntil(final Class<? extends Activity> cls, long millis) {
        return settleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return cls.isInstance(top()) && !(cls == Activity.class && top() instanceof MainActivity);
            }
        }, millis) ? top() : null;
    }

    /** Settles until the condition holds or the time is up; tells whether it holds. */
    public static boolean settleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (!step()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /** From the app's start: agrees to the user agreement and returns the first login screen. */
    public static Activity loginScreen() {
        launch(SplashActivity.class);
        view(settleUntil(XYUserAgreementActivity.class, 20000), "tv_xyyou_agree").performClick();
        settleUntil(MainActivity.class, 20000);
        return settleUntil(Activity.class, 20000);
    }

    /** From the app's start: account and password login on the login screen; returns MainActivity. */
    public static Activity login(String account, String password) {
        Activity login = loginScreen();
        view(login, "xy_ll_btnaccount_login").performClick();
        settle(300);
        ((EditText) view(login, "xy_et_account_login")).setText(account);
        ((EditText) view(login, "xy_et_password_login")).setText(password);
        view(login, "xy_btn_action_login").performClick();
        final Activity main = launched.get(2);
        settleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((ViewGroup) view(main, "ll_web")).getChildCount() > 0 && gameUrl(main) != null;
            }
        }, 20000);
        return main;
    }

    /** The URL the game's WebView in MainActivity last loaded. */
    public static String gameUrl(Activity main) {
        ViewGroup web = view(main, "ll_web");
        return ((com.tencent.smtt.sdk.WebView) web.getChildAt(0)).getUrl();
    }

    /** Runs the main looper for a while, letting requests finish and starting started activities. */
    public static Activity settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Past the given time it goes on while requests are still out (a loaded machine is slow).
        while (System.currentTimeMillis() < end
                || (Soul.client().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end + 20000)) {
            if (!step()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return top();
                }
            }
        }
        while (step()) {
            // what the last answers posted
        }
        return top();
    }

    /** One turn of the main looper, its clock moving with real time; true when it launched an activity. */
    private static boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        for (ActivityController<? extends Activity> controller : new ArrayList<>(alive)) {
            if (controller.get().isFinishing()) {
                alive.remove(controller);
                controller.pause().stop().destroy();
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return false;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            start(Robolectric.buildActivity(cls, next));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    private static void start(ActivityController<? extends Activity> controller) {
        alive.add(controller);
        launched.add(controller.setup().get());
    }

    /** The newest launched activity that is not finishing. */
    public static Activity top() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).isFinishing()) {
                return launched.get(i);
            }
        }
        return null;
    }

    /** Every visible text under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Makes System.exit throw instead of ending the test run. */
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** A view of the activity by its resource name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String name) {
        return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
