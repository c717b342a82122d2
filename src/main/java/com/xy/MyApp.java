/*
 * Configures the SDK once per process at application start: onCreate fills a Bundle with the game
 * id and per-channel ids, keys and switches, most of them empty or false, and passes it to
 * SdkManager.initApplication. attachBaseContext installs MultiDex before forwarding, and
 * onTerminate forwards shutdown.
 */
package com.xy;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.xy.h5game.GameIds;
import com.xy.sdk.common.SdkManager;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = new Bundle();
        // MainActivity's bundle carries the same literal, so the two must be changed together.
        bundle.putString("gameId", "470"); //游戏ID

        bundle.putInt("touTiaoAId", 0); //头条AppId
        bundle.putString("touTiaoAppName", ""); //头条应用名称

        bundle.putString("UCAppId", ""); //UCAppId
        bundle.putString("UCAppName", ""); //UC应用名称

        bundle.putString("KuaiShouAppId", ""); //快手AppId
        bundle.putString("KuaiShouAppName", ""); //快手应用名称

        // This is the only value read from GameIds instead of written inline, and it is stored as
        // a long.
        bundle.putLong("BaiduAppId", GameIds.baiduAppId); //百度AppId
        bundle.putString("BaiduAppKey", ""); //百度AppKey

        bundle.putString("channelGameId", ""); //渠道游戏ID
        bundle.putString("channelAppId", ""); //渠道AppId
        bundle.putString("channelAppKey", ""); //渠道AppKey

        bundle.putString("MIAPPID", ""); //小米AppId
        bundle.putString("MIAPPKEY", ""); //小米AppKey
        bundle.putString("MEIZUAPPID", ""); //魅族AppId
        bundle.putString("MEIZUAPPKEY", ""); //魅族AppKey

        bundle.putBoolean("isLoadAssets", false); //是否从本地获取H5
        bundle.putBoolean("isSimulator", false);
        bundle.putBoolean("isPush", false);
        bundle.putBoolean("isGDT", false); //广点通

        bundle.putString("qqappid", ""); //腾讯QQ登录时需要的appid
        bundle.putString("wxappid", ""); //微信登录时需要的appid

        bundle.putString("gameEntrance", "");
        bundle.putInt("scale", 100);


        SdkManager.getInstance().initApplication(this, bundle);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed before the SDK hook, so classes in secondary dex files can load when SDK code
        // runs.
        MultiDex.install(this);
        SdkManager.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so cleanup cannot depend on
        // this forward.
        SdkManager.getInstance().onAppTerminate(this);
    }
}
