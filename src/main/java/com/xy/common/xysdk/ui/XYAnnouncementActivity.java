/*
 * Shows the announcement page: onCreate binds the views by resource name and calls initDatas.
 * initDatas sets the title, shows only the close button, loads XYSdk2.settings.notice_url into the
 * WebView and then calls setListeners. Closing finishes the screen; when StringUtils.isUserAgreem
 * is set, it first starts login through XYLoginCenter and clears the flag.
 */
package com.xy.common.xysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;

/**
 * 公告界面
 */
public class XYAnnouncementActivity extends BaseControlActivity {

    //页面标题
    private TextView titleView;
    //返回按钮
    private ImageView backButton;
    //关闭按钮
    private ImageView closeButton;
    //标题栏布局
    private RelativeLayout titleBar;
    //内容布局
    private LinearLayout announcementLayout;
    //公告背景透明布局
    private RelativeLayout announcementBg;
    //公告内容
    private WebView noticeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //找到布局文件
        setContentView(ResourceIdFinder.getIdentifier(this, "layout", "xyyou_activity_announcement"));
        //标题栏文字
        titleView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_tv_title"));
        //返回按钮
        backButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "iv_query_back"));
        //关闭按钮
        closeButton = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_iv_close"));
        //标题栏布局
        titleBar = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_payquery_title"));
        //内容布局
        announcementLayout = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_lly_announcement_bg"));
        //公告背景透明布局
        announcementBg = findViewById(ResourceIdFinder.getIdentifier(this, "id", "xyyou_rl_announ_bg"));
        //公告内容
        noticeWebView = findViewById(ResourceIdFinder.getIdentifier(this, "id", "web_noticeActivity"));

        //加载数据
        initDatas();
    }

    //加载数据
    @Override
    public void initDatas() {
        //标题显示公告
        titleView.setText(this.getString(ResourceIdFinder.getIdentifier(this, "string", "xyyou_announcement")));
        // Here the back button is hidden and only close is shown, so the close listener is the
        // only on-screen way out.
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        // XYSdk2.settings is dereferenced directly, so settings must be loaded before this screen
        // opens.
        noticeWebView.loadUrl(XYSdk2.settings.notice_url);
        //监听动作
        setListeners();
    }

    //设置监听方法
    @Override
    public void setListeners() {
        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户协议标记为真时先打开登录
                if (StringUtils.isUserAgreem) {
                    // Login starts from this activity before it finishes, and clearing the flag
                    // right after means later announcement closes skip the login step.
                    XYLoginCenter.instance().login(XYAnnouncementActivity.this, null);
                    StringUtils.isUserAgreem = false;
                    finish();
                }
                //关闭界面
                finish();
            }
        });
    }
}
