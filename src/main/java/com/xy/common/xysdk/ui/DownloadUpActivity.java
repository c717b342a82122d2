/*
 * Runs the game update flow inside one non-cancelable dialog shown over this activity. onCreate
 * takes the package URL and MD5 from the intent or from saved state and builds the dialog once. It
 * then shows either the start-update state or, after a recreate that saved the install label, the
 * install state, and requests tip text from the server. Tapping update checks the network and
 * storage permission before startDownload creates a PackDownloader. That downloader's listener
 * switches the dialog into progress, install or failure views, and each view rebinds the action
 * button. The URL and MD5 sit in static StringUtils fields so the permission callback can reach
 * them.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.PackDownloader;
import com.xy.common.xysdk.SdkConfig;
import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.UpdateChecker;
import com.xy.common.xysdk.data.UpdateTipsData;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.PermissionRequester;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.widget.XY_SpringProgressView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新页：下载更新包并安装
 */
public class DownloadUpActivity extends BaseControlActivity {
    /**
     * Created in startDownload, or in onCreate without being started when restoring the install
     * state, so the install button still has an instance to call install() on.
     */
    public PackDownloader downloader;
    Context context;
    Timer tipTimer;
    NetworkListeningBroadcastReceiver networkReceiver = new NetworkListeningBroadcastReceiver();
    /**
     * Set true when a download starts and false in onComplete; the network receiver shows its
     * no-network toast only while this is true.
     */
    public boolean isDownloading = false;//正在下载？
    /**
     * Three tips that startTipRotation puts into contentText in turn, going back to the first
     * after the last.
     */
    String[] tipMessages = {"马不停蹄更新中，快乐游戏马上来！", "建议wifi环境更新下载游戏~", "更新遇到问题，可以联系客服哦！"};
    static AlertDialog sharedDialog;
    /**
     * Built once by initDialog; its null check keeps a second call from inflating another view.
     */
    AlertDialog updateDialog = null;
    private RelativeLayout mainLayout, downloadingLayout, showTextLayout;//mainUI downloading showtext
    private XY_SpringProgressView progressView;//进度条，加载中的动画
    private TextView percentText, titleText, contentText, problemText, sizeText, actionButton, contextText, contextTextOne, retryText;
    private View backgroundView, dialogView;//背景图，弹出框
    /**
     * savedAction holds the button label restored from saved state, and onCreate uses it to choose
     * between the install and update states.
     */
    private String action = "", savedAction = "";
    /**
     * Filled in by fetchUpdateTips when the server answers and null until then; the install,
     * failure and openTipPage code check for null before reading it.
     */
    UpdateTipsData updateTips = null;

    /**
     * Being static, it survives a recreate of this activity in the same process; onComplete
     * subtracts it from the current time to get the download duration.
     */
    private static long downloadStartTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "activity_download_up"));
        context = DownloadUpActivity.this;


        //得到更新的下载地址
        if (null != savedInstanceState) {
            // On a recreate, the URL and the button label come from the bundle written by
            // onSaveInstanceState, not from the intent.
            savedAction = savedInstanceState.getString("action");
            StringUtils.downloadUrl = savedInstanceState.getString("downloadUrl");
        } else {
            StringUtils.downloadUrl = getIntent().getStringExtra("downloadUrl");
        }
        // The MD5 is read from the intent in both cases; a recreated activity is given the same
        // intent again.
        StringUtils.fileMd5 = getIntent().getStringExtra("fileMd5");
        //初始化弹框
        initDialog();

        //判断当前的按钮是升级还是安装，不同有不同的显示，所以这里做了判断
        if ("点击安装".equals(savedAction)) {
            // The saved label equals the install label only if showInstallPrompt had run before
            // the recreate, so the dialog goes straight back to the install state.
            showInstallPrompt();

            // Rebuilt with the same URL and MD5 but not started; the install listener set just
            // above reads this field when tapped, so it uses this instance.
            downloader = new PackDownloader(context, StringUtils.downloadUrl, context.getResources().getString(ResourceIdFinder.getIdentifier(context, "string", "xyyou_download_title")), "", StringUtils.fileMd5);

            if (updateDialog != null) {
                updateDialog.show();
                updateDialog.setContentView(dialogView);
                //重新设置一下大小
                if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
                    // For landscape on the matched channel the window is sized to 450 by 370 dp,
                    // the same size as the background image set in initDialog.
                    updateDialog.getWindow().setLayout(DensityUtils.dip2px(this, 450.0F), DensityUtils.dip2px(this, 370.0F));
                }
            }
        } else {
            // Normal first launch: shows the start-update state using the intent values.
            showUpdateDialog(StringUtils.downloadUrl, StringUtils.fileMd5);
        }

        //获取更新页面的文案
        fetchUpdateTips();
        LogUtils.debug("DownloadUpActivity is onCreate" + StringUtils.downloadUrl);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current button label, which onCreate compares with the install label to pick
        // the state to restore.
        outState.putString("action", actionButton.getText().toString());
        outState.putString("downloadUrl", StringUtils.downloadUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化弹框,将控件与弹框关联起来,设置布局和背景图。
     */
    private void initDialog() {
        // The whole setup, including views, styles, click handlers and the tip timer, runs only
        // while no dialog exists yet.
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(context).create();
            // Not cancelable, so neither the back key nor a tap outside dismisses the update
            // dialog.
            updateDialog.setCancelable(false);
            updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogView = LayoutInflater.from(context).inflate(
                    ResourceIdFinder.getIdentifier(context, "layout", "xyyou2_update_cancel"), null);
            backgroundView = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_view_bg_update"));
            mainLayout = (RelativeLayout) dialogView
                    .findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_rl_mainUI_update"));
            downloadingLayout = (RelativeLayout) dialogView
                    .findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_rl_downloading_update"));
            showTextLayout = (RelativeLayout) dialogView
                    .findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_rl_showtext_update"));

            percentText = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_tv_percent_update"));
            progressView = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_progress_update"));
            titleText = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_tv_title_update"));
            contentText = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_tv_content_update"));
            problemText = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_tv_problem_update"));
            sizeText = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_tv_size_update"));
            contextText = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_tv_context_update"));
            contextTextOne = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_tv_context_updateone"));
            retryText = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_tv_download_try"));
            actionButton = dialogView.findViewById(ResourceIdFinder.getIdentifier(context, "id", "xy_btn_action_update"));


            //根据当前的网络状态显示提示文案
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Read once, at setup; a null result (no active network) gets the same new-version
            // text as Wi-Fi.
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) { //当前为移动网络
                contextText.setText("当前为移动网络，");
                contextTextOne.setText("建议连WIFI后立即更新。");
            } else {
                contextText.setText("游戏发现【新版本】");
                contextTextOne.setText("立即更新，即刻畅玩~");
            }

            String backgroundName;
            // Portrait on the matched channel gets a different background name than every other
            // case.
            if (SdkConfig.channel.contains("liuyan") && !DeviceUtils.isLandscape(this)) {
                backgroundName = "";
            } else {
                backgroundName = "xyyou2_bigdialogbackground.png";
            }

            // Landscape on the matched channel uses a fixed 450x370 background and a transparent
            // main panel; every other case uses theme sizes and the theme background colour.
            if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
                ViewStyler.setBackgroundImage(this, backgroundView, 450,
                        370, backgroundName);
                mainLayout.setBackground(ViewStyler.createBackground(context, mainLayout, XYTheme.UIWidth,
                        XYTheme.UIHeight, XYTheme.transparent, XYTheme.UIRadius));
            } else {
                ViewStyler.setBackgroundImage(context, backgroundView, XYTheme.littledialogbackgroundColorWidth,
                        XYTheme.littledialogbackgroundColorHeight, backgroundName);
                mainLayout.setBackground(ViewStyler.createBackground(context, mainLayout, XYTheme.UIWidth,
                        XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
            }


            ViewStyler.setTextStyle(titleText, XYTheme.loginTipSize, XYTheme.primaryColor);
            ViewStyler.setTextStyle(contentText, XYTheme.buttonSize, XYTheme.supportColor);
            ViewStyler.setTextStyle(contextText, XYTheme.loginTipSize, XYTheme.mainColor);
            ViewStyler.setTextStyle(contextTextOne, XYTheme.loginTipSize, XYTheme.mainColor);
            ViewStyler.setTextStyle(percentText, XYTheme.buttonSize, XYTheme.mainColor);
            ViewStyler.setTextStyle(problemText, XYTheme.buttonSize, XYTheme.secondaryColor);
            ViewStyler.setTextStyle(sizeText, XYTheme.buttonSize, XYTheme.secondaryColor);
            ViewStyler.setTextStyle(actionButton, XYTheme.buttonSize, XYTheme.buttonColor);
            ViewStyler.setTextStyle(retryText, XYTheme.buttonSize, XYTheme.secondaryColor);

            actionButton.setBackground(ViewStyler.createBackground(context, actionButton, XYTheme.buttonWidth,
                    XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));

            // The downloader reports progress as a percentage, so the bar's maximum is 100.
            progressView.setMaxCount(100);
            // Started here, so it runs once per dialog; onDestroy cancels its timer.
            startTipRotation();

            // The problem text and the retry text both open the page chosen by openTipPage.
            problemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTipPage();
                }
            });

            retryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTipPage();
                }
            });
        }
    }

    /**
     * 显示版本更新对话框
     */
    private void showUpdateDialog(final String downloadUrl, final String fileMd5) {


        LogUtils.debug("dialog is showUpdateDialog");
        //判断弹框是否已显示，没有的话显示现版本更新对话框
        if (!updateDialog.isShowing()) {
            // Setup happens only when the dialog is hidden, so a call while it is already showing
            // changes nothing.
            LogUtils.debug("dialog is not showing");
            titleText.setText("游戏更新提示");//游戏更新提示

            actionButton.setText("立即更新");//点击立即更新

            // 点击更新，校验权限后开始下载
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //先判断网络状态再提示
                    if (!StringUtils.isNetworkConnected(context)) {
                        ToastUtils.show(context, "网络异常，请检查网络连接", 2);
                    } else {
                        // The context is this activity, so the cast holds; the permission request
                        // needs an Activity.
                        checkStoragePermissionAndDownload((Activity)context, downloadUrl, fileMd5);
                    }

                }
            });
            //显示
            updateDialog.show();
            updateDialog.setContentView(dialogView);
            if (SdkConfig.channel.contains("liuyan") && DeviceUtils.isLandscape(this)) {
                updateDialog.getWindow().setLayout(DensityUtils.dip2px(this, 450.0F), DensityUtils.dip2px(this, 370.0F));
            }

        }
    }


    /**
     * 调用校验申请权限的处理结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper turns the raw result into a flag; only 0 starts the download, and any other
        // value leaves the dialog as it is.
        int flag = PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        //权限申请成功。
        if (flag == 0) {
            // The callback carries no URL, so it reads the static values set in onCreate.
            startDownload(StringUtils.downloadUrl, StringUtils.fileMd5); //开始下载
        }
    }


    /**
     * 校验申请读取存储卡权限之后，开启下载
     *
     * @param activity
     * @param downloadUrl
     * @param fileMd5
     */
    private void checkStoragePermissionAndDownload(Activity activity, final String downloadUrl, final String fileMd5) {
        // 4099 is the request code that comes back in onRequestPermissionsResult when the answer
        // arrives there.
        int permissionState = PermissionRequester.requestPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                4099);
        //校验成功，直接下载，校验失败，在onRequestPermissionsResult中进行下载。
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            startDownload(downloadUrl, fileMd5); //开始下载
        }
    }


    /**
     * 开始下载
     */
    private void startDownload(final String downloadUrl, final String fileMd5) {
        // Switches to the downloading view: the progress area is shown, the tip text hidden and
        // the retry link made visible.
        isDownloading = true;
        downloadStartTime = System.currentTimeMillis();//获取下载开始时间
        downloadingLayout.setVisibility(View.VISIBLE);
        showTextLayout.setVisibility(View.GONE);
        titleText.setText("游戏正在更新中");//游戏正在更新中
        retryText.setVisibility(View.VISIBLE);

        //开始下载
        downloader = new PackDownloader(context, downloadUrl, context.getResources().getString(
                ResourceIdFinder.getIdentifier(context, "string", "xyyou_download_title")),
                "", fileMd5);

        //回调处理进度：
        downloader.listener = new UpdateChecker.DownloadListener() {
            @Override
            public void onProgress(int progress, String currSize, String totalSize) {
                LogUtils.debug("progress = " + progress + "currSize：" + currSize + "totalSize：" + totalSize);
                // The null check guards only the bar and the percent. sizeText is always set, so
                // progress 37 with sizes "12.5" and "33.8" shows 37% and 12.5M/33.8M.
                if (progressView != null) {
                    progressView.setCurrentCount(progress);
                    percentText.setText(progress + "%");
                }
                sizeText.setText(currSize + "M" + "/" + totalSize + "M");
            }

            @Override
            public void onComplete() {
                // Cleared first, so the network receiver stops warning once the download has
                // finished.
                isDownloading = false;
                //下载完成 提示并安装
                if (progressView != null) {
                    // Forces the bar to full even if the last progress callback reported less.
                    progressView.setCurrentCount(100);
                    percentText.setText("100%");
                }
                //点击升级后下载包的耗时时间
                long downloadtime = System.currentTimeMillis() - downloadStartTime;
                // Integer division truncates, so 65,400 ms becomes 65 s and is reported as
                // PackUpdateTime-65.
                downloadtime = downloadtime / 1000;//转成秒
                StringUtils.openisclick(context, "1", "", "PackUpdateTime-" + downloadtime, "1");
                showInstallPrompt();
            }

            /*
             * @param code: 1 可用存储空间不足 其他 下载失败
             * */
            @Override
            public void onFailure(int code, int fileSize) {
                // Code 1 passes the reported file size on for the storage check on retry. Any
                // other code passes 0 with error type 2, so the retry skips that check.
                if (code == 1) {
                    showDownloadFailure(downloadUrl, fileMd5, fileSize, 1);
                } else {
                    showDownloadFailure(downloadUrl, fileMd5, 0, 2);
                }
            }
        };

        //开始下载
        downloader.start();

    }

    /**
     * 弹出安装提示
     */
    private void showInstallPrompt() {
        // onCreate also calls this before assigning the downloader; the button reads the field
        // only when tapped, so install uses whatever instance is there at that moment.
        downloadingLayout.setVisibility(View.GONE);
        showTextLayout.setVisibility(View.VISIBLE);
        titleText.setText("游戏下载完毕");//游戏下载完毕
        actionButton.setText("点击安装");//“点击安装”

        // Server tip text, if present, replaces the retry link's text.
        if (updateTips != null) {
            if (!TextUtils.isEmpty(updateTips.tips)) {
                retryText.setText(updateTips.tips);
            }
        }

        contextText.setText("游戏下载完成");
        contextTextOne.setText("请点击【立即安装】");
        //点击安装按钮，开始安装
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始安装
                downloader.install();
            }
        });
    }

    //下载失败，提示
    //errorType: 1 可用存储空间不足 2 下载失败
    private void showDownloadFailure(final String downloadUrl, final String fileMd5, final int fileSize, final int errorType) {
        // Same layout swap as the install state, but the button becomes a retry that rechecks the
        // network and storage.
        downloadingLayout.setVisibility(View.GONE);
        showTextLayout.setVisibility(View.VISIBLE);
        titleText.setText("游戏更新提示");//游戏更新提示
        actionButton.setText("重新尝试");//重新尝试

        if (updateTips != null) {
            if (!TextUtils.isEmpty(updateTips.tips)) {
                retryText.setText(updateTips.tips);
            }
        }

        // Error type 1 means low storage; any other type shows the generic download-failure text.
        if (errorType == 1) {
            contextText.setText("可用存储空间不足，");
            contextTextOne.setText("请检查存储空间");
        } else {
            contextText.setText("下载失败，请检查");
            contextTextOne.setText("【下载环境】或【联系客服】");
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断网络状态再提示
                if (!StringUtils.isNetworkConnected(context)) {
                    ToastUtils.show(context, "网络异常，请检查网络连接", 2);
                } else {
                    //获取可用容量
                    int availableSize = (int) StringUtils.availROMSize();

                    // A retry after a storage failure needs free space greater than three times
                    // the file size. With fileSize 200 and 500 available, 600 >= 500, so only the
                    // toast shows; with 700 available the download restarts.
                    if (errorType == 1 && fileSize * 3 >= availableSize) {
                        ToastUtils.show(context, "可用存储空间不足，请检查存储", 2);
                    } else {
                        //开始下载
                        checkStoragePermissionAndDownload((Activity)context, downloadUrl, fileMd5);
                    }
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("onResume...");

        //只要是网络有变化都会发送这个广播
        //得到过滤器（所有能进入到reveiver中的广播）
        IntentFilter filter = new IntentFilter();
        // Only connectivity-change broadcasts reach the receiver.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册监听器（当前是动态注册广播监听器，如果界面消失，那么导致广播消失）
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onPause() {
        // Pairs with the register in onResume, so the receiver is registered only while the
        // activity is resumed.
        super.onPause();
        LogUtils.debug("onPause...");

        //解绑监听器
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread, which would otherwise keep posting tip messages to the handler
        // after the activity is gone.
        if (tipTimer != null) {
            tipTimer.cancel();
        }
    }

    //网络监听广播
    public class NetworkListeningBroadcastReceiver extends BroadcastReceiver {
        /**
         * Saved on each broadcast for checkNetworkState, which runs right after.
         */
        Context context;
        boolean networkStatus = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("onReceive...");
            this.context = context;
            //网络变化
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkNetworkState();
            }
        }

        // 检查网络状态
        private void checkNetworkState() {
            // 得到系统网络连接管理者
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 得到当前网络活跃状态
            NetworkInfo activeInfo = manager.getActiveNetworkInfo();

            // With no active network it shows a toast only while a download runs; mobile and Wi-Fi
            // networks are just logged.
            if (activeInfo == null) {
                LogUtils.debug("Network is inavailable");
                if (isDownloading) {
                    ToastUtils.show(context, "网络异常，请检查网络连接", 2);
                }
            } else {
                if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    LogUtils.debug("Network is TYPE_MOBILE  isDownLoadStart:" + isDownloading + "||networkStatus:" + networkStatus);
                }
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    LogUtils.debug("Network is TYPE_WIFI");
                }
            }
        }
    }

    /**
     * 打开升级链接对应页面
     */
    private void openTipPage() {
        // Chooses the page from updateTips.type. "2" opens link in the web page activity, "3"
        // opens notice_url in the floating window, and any other type or missing tips opens
        // customer service. An empty URL gives a toast instead.
        if (updateTips != null) {
            if (updateTips.type.equals("2")) {//打开链接
                Intent in = new Intent(context, DownloadUpTipWebActivity.class);
                in.putExtra("url", updateTips.link);
                if (TextUtils.isEmpty(updateTips.link)) {
                    ToastUtils.show(context, "跳转页面异常，请联系客服", 2);
                } else {
                    context.startActivity(in);
                }
            } else if (updateTips.type.equals("3")) {//打开横排网页
                Intent in = new Intent(context, DownloadUpTipWindowtActivity.class);
                in.putExtra("url", updateTips.notice_url);
                if (TextUtils.isEmpty(updateTips.notice_url)) {
                    ToastUtils.show(context, "跳转页面异常，请联系客服", 2);
                } else {
                    context.startActivity(in);
                }
            } else {
                //默认打开客服页面
                context.startActivity(new Intent(context, XYServiceActivity.class));
            }

        } else {
            //默认打开客服页面
            context.startActivity(new Intent(context, XYServiceActivity.class));
        }
    }

    /**
     * 请求获取更新页面提示文案
     */
    public void fetchUpdateTips() {
        StringBuilder params = new StringBuilder();
        // No query parameters are added; the value returned by StringUtils.AESencryption is the
        // URL that is requested.
        final String url = StringUtils.AESencryption(context, params, "https://sdk.example/sdkv3/forcedupdate/getUpdateTips");

        // The callback runs when the server answers; until then updateTips stays null.
        Soul.loopGet(url).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
        }, context) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                XYCommonResp<EncryptedPayload> resp = response.body();
                //请求成功
                if (response.body().isSuccess()) {
                    // The payload comes back encrypted and is decrypted with the key sent
                    // alongside it before JSON parsing.
                    String json = StringUtils.AESdecrypt(resp.result.data, resp.result.key);

                    try {
                        Gson gson = new Gson();
                        updateTips = gson.fromJson(json, UpdateTipsData.class);

                        // A parse failure or a null result throws inside the try and is only
                        // printed, which leaves the problem text as it was.
                        if (!TextUtils.isEmpty(updateTips.tips)) {
                            problemText.setText(updateTips.tips);
                        } else {
                            LogUtils.debug("未获取到提示文案");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Index of the next tip; only the handler callback reads or changes it.
     */
    int tipIndex = 0;

    /**
     * 开启轮询文案
     */
    private void startTipRotation() {
        // The Handler binds to the looper of the thread calling this, the main thread from
        // onCreate. The text update therefore runs there even though the Timer fires on its own
        // thread.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Post-increment shows the current tip and then advances; with three tips the
                // order is 0, 1, 2, then back to 0.
                contentText.setText(tipMessages[tipIndex++]);
                if (tipIndex >= tipMessages.length) {
                    tipIndex = 0;
                }
                return false;
            }
        });
        tipTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };

        // The first tip appears after 5 ms, then a new one every 4000 ms.
        tipTimer.schedule(task, 5, 4000);
    }
}
