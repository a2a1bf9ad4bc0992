/*
 * Sets up three SDKs once per process start: the mediation ad SDK, with APP_ID and the app name
 * and with debug and staging off; the Xiaomi game-center platform, from a MiAppInfo built from the
 * Xiaomi id and key; and Umeng analytics with page collection set to automatic. Each init callback
 * only logs, so nothing later in the app is held back by the outcome.
 */
package com.welvario.common;

import android.app.Application;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class AdApplication extends Application {
    public static final String TAG = "MainActivity";
    public static MiAppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
                // The failure callback receives an errorCode but logs only a fixed message, so the
                // code is lost.
                MiMoNewSdk.init(this, Constants.APP_ID, this.getString(R.string.app_name),  new MIMOAdSdkConfig.Builder()
                        .setDebug(false)
                        .setStaging(false)
                        .build(), new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "mediation config init success");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        Log.d(TAG, "mediation config init failed");
                    }
                });

        MiCommplatform.setNeedCheckPayment(false);
        // appInfo is filled before MiCommplatform.Init reads it, and it stays in a public static
        // field after onCreate returns.
        appInfo = new MiAppInfo();
        appInfo.setAppId(Constants.APP_XIAOMI_ID); //设置您的AppId
        appInfo.setAppKey(Constants.APP_XIAO_KEY); //设置您的AppKey

        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int i) {
                Log.i(TAG, "Init success");
            }
            @Override
            public void onMiSplashEnd() {
            }
        });
        // Umeng is initialised with the fixed channel "XiaoMi" and a phone device type, and the
        // two calls that follow change how it collects pages and events.
        UMConfigure.init(this, Constants.UMENG_ID, "XiaoMi", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);


    }
}
