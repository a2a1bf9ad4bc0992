/*
 * Shows an agreement screen, gets runtime permissions, then loads a landscape splash ad into a
 * container and hands off to MainActivity. onCreate picks the path from the "isRead" preference:
 * accepting leads to checkAndRequestPermissions on API 23+, or straight to fetchSplashAd, and the
 * permission callback calls fetchSplashAd once the two required permissions are granted. Errors,
 * load exceptions, dismissals and skips all lead to goDummyHomePage, which starts MainActivity and
 * finishes this screen. The canJump flag is shared by the lifecycle callbacks and the ad's dismiss
 * and skip callbacks, and it holds that hand-off until the activity is in the foreground.
 */
package com.welvario.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.util.ArrayList;
import java.util.List;

public class HorizonSplashAdActivity extends Activity {
    private static final String TAG = "HorizonSplashAdActivity";
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private static final int FETCH_TIME_OUT = 1000;
    private MMAdSplash mAdSplash;
    private ViewGroup mContainer;
    private LinearLayout mSlogan_view_group;
    /**
     * Only checkAndRequestPermissions fills this list with permissions that are not yet granted,
     * and it becomes the array passed to requestPermissions.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * It starts false, and the first onResume sets it to true without navigating. onPause sets it
     * back to false, so a dismissal that arrives while paused only sets the flag, and the next
     * onResume then navigates.
     */
    private boolean canJump = false;
    private WebView mWebView;
    private String content = "";
    private LinearLayout llAgreement;
    private FrameLayout qinman_layout;
    private Button Cancel,Read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashad);

        // Lays the content out under the status and navigation bars and hides them, so the splash
        // can fill the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 适配全面屏手机
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // The SDK's onCreate is called here, before any load uses this object.
        mAdSplash = new MMAdSplash(this, Constants.LANDSCAPE_SPLASH_POS_ID);
        mAdSplash.onCreate();

        mSlogan_view_group = findViewById(R.id.slogan_view_group);
        mSlogan_view_group.setVisibility(View.GONE);
        mContainer = findViewById(R.id.splash_ad_container);
        mWebView = findViewById(R.id.wv_agreement);
        mWebView.loadUrl("file:///android_asset/www/agreement.html");
        llAgreement = findViewById(R.id.qinman_agreement);
        qinman_layout = findViewById(R.id.qinman_layout);
        Cancel = findViewById(R.id.tv_have_unRead);
        Read = findViewById(R.id.tv_have_Read);
        SharedPreferences sp = getSharedPreferences("Agreement", Context.MODE_PRIVATE);
        // A missing key reads as true, so the agreement shows on first launch. Tapping Read stores
        // false, and later launches skip straight to the permission and ad path.
        boolean isRead = sp.getBoolean("isRead", true);
        if(isRead){
            llAgreement.setVisibility(View.VISIBLE);
            qinman_layout.setVisibility(View.GONE);
            mContainer.setVisibility(View.GONE);
            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining the agreement ends the whole process, not just this activity.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            Read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAgreement.setVisibility(View.GONE);
                    qinman_layout.setVisibility(View.VISIBLE);
                    mContainer.setVisibility(View.GONE);
                    SharedPreferences sp = getSharedPreferences("Agreement", Context.MODE_PRIVATE);
                    SharedPreferences.Editor et = sp.edit();
                    // commit writes synchronously, so the choice is saved before the permission
                    // flow can finish the activity.
                    et.putBoolean("isRead", false).commit();
                    // LOLLIPOP_MR1 is API 22, so only API 23+ devices, which use runtime
                    // permissions, go through the request step.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        checkAndRequestPermissions();
                    } else {
                        fetchSplashAd();
                    }
                }
            });
        }else{
            llAgreement.setVisibility(View.GONE);
            qinman_layout.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                checkAndRequestPermissions();
            } else {
                fetchSplashAd();
            }
        }

    }

    /**
     * Builds a 1920x1080 splash config bound to this activity and mContainer, then loads the ad.
     * The listener drives every later screen change, and a load that throws hides the container
     * and goes straight to MainActivity.
     */
    public void fetchSplashAd() {
        try {

            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.splashAdTimeOut = 2000;
            adConfig.setSplashActivity(this);
            adConfig.setSplashContainer(mContainer);

            mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {

                @Override
                public void onError(final MMAdError error) {
                    // 开屏广告加载失败
                    Log.e(TAG, "onError:" + error.errorCode + " " + error.errorMessage);
                    MobclickAgent.onEvent(HorizonSplashAdActivity.this,Constants.PREFIX+"_XiaoMi_Splash_Error");
                    goDummyHomePage();

                }

                @Override
                public void onAdShow() {
                    // This is the only place mContainer becomes visible, which is what makes
                    // dispatchKeyEvent block Back during the ad.
                    llAgreement.setVisibility(View.GONE);
                    qinman_layout.setVisibility(View.GONE);
                    mContainer.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(HorizonSplashAdActivity.this,Constants.PREFIX+"_XiaoMi_Splash_Show");
                }

                @Override
                public void onAdClicked() {
                    MobclickAgent.onEvent(HorizonSplashAdActivity.this,Constants.PREFIX+"_XiaoMi_Splash_Click");
                }

                @Override
                public void onAdDismissed() {
                    // Example: the ad opens another screen, so onPause sets canJump to false. A
                    // dismissal then only sets it to true, and returning triggers onResume, which
                    // navigates.
                    if (canJump) goDummyHomePage();
                    else canJump = true;
                }

                @Override
                public void onAdSkip() {
                    if (canJump) goDummyHomePage();
                    else canJump = true;
                }
            });

        } catch (Exception ex) {
            Log.d(TAG, "Exception:" + ex.getMessage() + " " + ex.getStackTrace());
            ex.printStackTrace();
            mContainer.setVisibility(View.GONE);
            goDummyHomePage();

        }
    }

    /**
     * 判断并申请READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE、INTERNET权限
     */
    private void checkAndRequestPermissions() {
        // Each permission that is not yet granted is added, so the request asks for just the
        // missing ones.
        if (PackageManager.PERMISSION_GRANTED !=
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (PackageManager.PERMISSION_GRANTED !=
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (PackageManager.PERMISSION_GRANTED !=
                ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET)) {
            mNeedRequestPMSList.add(Manifest.permission.INTERNET);
        }

        // Nothing is missing, so no dialog shows; otherwise the result comes back through
        // onRequestPermissionsResult with code 100.
        if (mNeedRequestPMSList.size() == 0) {
            //权限已经都通过了，可以直接拉取开屏
            fetchSplashAd();
        } else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * 系统权限管理页面的回调，被调用时即意味着用户对权限做出了选择
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE decide this; INTERNET is requested
            // but not checked here.
            if (hasNecessaryPMSGranted()) {
                fetchSplashAd();
            } else {
                // If they are denied, the user is sent to this app's system settings page and the
                // activity finishes, without loading an ad or starting MainActivity.
                Toast.makeText(this,
                        "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 应用运行必要的权限是否通过
     */
    private boolean hasNecessaryPMSGranted() {
        // True only when both permissions are granted at the moment of the call, whatever
        // grantResults held.
        if (PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                && PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception thrown by the superclass teardown is caught and ignored.
            super.onDestroy();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canJump is true here only if a dismissal or skip came while the activity was paused.
        // Otherwise it was cleared by onPause or still holds its initial false, and it is then set
        // so that a later dismissal navigates at once.
        if (canJump) {
            goDummyHomePage();
        }
        canJump = true;
    }

    /**
     * 跳转到主页面
     */
    protected void goDummyHomePage() {
        llAgreement.setVisibility(View.GONE);
        qinman_layout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        // finish() after the start removes this screen, so Back from MainActivity does not come
        // back to the splash.
        this.startActivity(new Intent(HorizonSplashAdActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 开屏广告容器可见时屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
