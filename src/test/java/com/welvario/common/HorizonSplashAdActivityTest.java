/*
 * Robolectric tests that drive the splash screen through every path a launch can take: SDK
 * start-up in the application, the agreement on first launch, the permission request and its
 * answer, and the stubbed splash ad showing, being clicked, skipped, timing out or failing. They
 * also cover the back key and the game activity the splash hands over to. Each test builds the
 * activity through launch, which first clears the shared event list and seeds the agreement
 * preference and permission grants, because setup runs onCreate through onResume in one call.
 * Robolectric gives each test a fresh application, so preferences and grants carry over only
 * between launches inside one test.
 */
package com.welvario.common;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shadow replaces MobclickAgent for every test in the class, so no event reaches Umeng and
 * each one can be checked by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HorizonSplashAdActivityTest.ShadowMobclickAgent.class)
public class HorizonSplashAdActivityTest {
    /** Records the analytics events instead of handing them to Umeng. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static, so it is shared by every activity in a test; it keeps the events in the order
         * they were sent, and launch clears it.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String event) {
            events.add(event);
        }
    }

    /**
     * The order matters: the first-launch test compares the requested permissions against this
     * array element by element.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, INTERNET};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An agreed launch stores isRead as false, because that is what the activity writes on accept,
     * as the first-launch test shows. A launch that is not agreed leaves the preference alone and
     * relies on the fresh per-test state, so within one test a not-agreed launch must come before
     * any agreed one.
     */
    private ActivityController<HorizonSplashAdActivity> launch(boolean agreed, boolean granted) {
        ShadowMobclickAgent.events.clear();
        if (agreed) {
            app.getSharedPreferences("Agreement", Context.MODE_PRIVATE).edit().putBoolean("isRead", false).commit();
        }
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(HorizonSplashAdActivity.class).setup();
    }

    /**
     * isShown is true only if the view and all its ancestors are visible and attached; a missing
     * id gives null here and the test fails with a NullPointerException.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /**
     * Runs every main-looper task due within five seconds, which covers the stub ad's 3000 ms
     * timer: for example, an ad posted at time 0 is dismissed at 3000, well inside 5000.
     */
    private static void passAdTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * getNextStartedActivity removes each intent it returns, so the second call being null proves
     * MainActivity was started exactly once; a skip followed by the timer would otherwise leave a
     * second intent.
     */
    private static void assertOpensMainActivityOnce(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startUpInitialisesTheSdks() {
        // Robolectric builds the application class named in the manifest before the test runs, so
        // its start-up has already logged by now.
        assertTrue(app instanceof AdApplication);
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdApplication.TAG)) {
            logs.add(item.msg);
        }
        // The order is checked too: the mediation config succeeds before the game center init
        // reports.
        assertEquals(Arrays.asList("mediation config init success", "Init success"), logs);
        assertNotNull(AdApplication.appInfo);
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAcceptAsksForPermissions() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HorizonSplashAdActivity.class.getName(), launcher.getComponent().getClassName());
        // Building with the real launcher intent shows the splash activity is the app's entry
        // point, not only that it works when started directly.
        HorizonSplashAdActivity activity = Robolectric.buildActivity(HorizonSplashAdActivity.class, launcher).setup().get();
        assertTrue(shown(activity, R.id.qinman_agreement));
        assertFalse(shown(activity, R.id.qinman_layout) || shown(activity, R.id.splash_ad_container));
        WebView agreement = activity.findViewById(R.id.wv_agreement);
        assertEquals("file:///android_asset/www/agreement.html", shadowOf(agreement).getLastLoadedUrl());
        // Opening the asset fails with an IOException if the page is missing from the assets,
        // which is why the test declares throws Exception.
        app.getAssets().open("www/agreement.html").close();

        activity.findViewById(R.id.tv_have_Read).performClick();
        // The default is true, so reading false proves the accept click wrote the preference.
        assertFalse(app.getSharedPreferences("Agreement", Context.MODE_PRIVATE).getBoolean("isRead", true));
        assertFalse(shown(activity, R.id.qinman_agreement));
        assertTrue(shown(activity, R.id.qinman_layout));
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void declineKillsTheProcess() {
        HorizonSplashAdActivity activity = launch(false, true).get();
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so checkExit throws instead and carries the status
        // out in the message; checkPermission does nothing so that every other check, including
        // restoring the old manager, still passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            activity.findViewById(R.id.tv_have_unRead).performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored in finally so that a failing click does not leave exit blocked for later
            // tests.
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", exit);
        // The exit call throws, so the process kill can only have been recorded if the click
        // handler calls it before System.exit.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void laterLaunchSkipsTheAgreement() {
        HorizonSplashAdActivity activity = launch(true, false).get();
        assertFalse(shown(activity, R.id.qinman_agreement));
        assertTrue(shown(activity, R.id.qinman_layout));
        // With the agreement already accepted and nothing granted, the activity asks for
        // permissions on its own during setup.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permissionsRefusedOpenTheSettingsAndGrantedFetchTheAd() {
        HorizonSplashAdActivity refused = launch(true, false).get();
        // Request code 100, and -1 for each entry, which is PackageManager.PERMISSION_DENIED.
        refused.onRequestPermissionsResult(100, PERMISSIONS, new int[] {-1, -1, -1});
        assertNotNull(ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(refused).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(refused.isFinishing());
        assertFalse(shown(refused, R.id.splash_ad_container));

        HorizonSplashAdActivity granted = launch(true, false).get();
        // The grants are also set on the application, so any check of the app's permissions agrees
        // with the all-zero result array, since 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(PERMISSIONS);
        granted.onRequestPermissionsResult(100, PERMISSIONS, new int[3]);
        assertTrue(shown(granted, R.id.splash_ad_container));
    }

    @Test
    public void adShowsReportsClicksAndLeadsOnWhenDismissed() {
        HorizonSplashAdActivity activity = launch(true, true).get();
        // Permissions were granted before setup, so the ad loads during setup without a request.
        assertTrue(shown(activity, R.id.splash_ad_container));
        assertFalse(shown(activity, R.id.qinman_layout));
        ((ViewGroup) activity.findViewById(R.id.splash_ad_container)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("Park_XiaoMi_Splash_Show", "Park_XiaoMi_Splash_Click"), ShadowMobclickAgent.events);
        // A click only reports the event; it neither navigates nor stops the dismiss timer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        passAdTime();
        assertOpensMainActivityOnce(activity);
    }

    @Test
    public void skippedAdLeadsOnOnceAndAnAdEndingWhilePausedWaitsForResume() {
        HorizonSplashAdActivity skipped = launch(true, true).get();
        ((ViewGroup) skipped.findViewById(R.id.splash_ad_container)).getChildAt(1).performClick();
        passAdTime();
        assertOpensMainActivityOnce(skipped);

        // The activity is paused before the timer fires, so the dismissal arrives while paused and
        // must wait for resume.
        ActivityController<HorizonSplashAdActivity> paused = launch(true, true).pause();
        passAdTime();
        assertNull(shadowOf(paused.get()).getNextStartedActivity());
        paused.resume();
        assertOpensMainActivityOnce(paused.get());
    }

    @Test
    public void adErrorIsReportedAndLeadsOn() {
        // With no active network, the stub's load calls onError at once inside setup, so no ad is
        // shown and there is no timer to wait for.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HorizonSplashAdActivity activity = launch(true, true).get();
        assertEquals(Arrays.asList("Park_XiaoMi_Splash_Error"), ShadowMobclickAgent.events);
        assertOpensMainActivityOnce(activity);
    }

    @Test
    public void backIsSwallowedOnlyWhileTheAdShows() {
        // This launch must come before the agreed one below, since the agreed launch writes the
        // preference that would skip the agreement.
        HorizonSplashAdActivity agreement = launch(false, false).get();
        pressBack(agreement);
        assertTrue(agreement.isFinishing());

        HorizonSplashAdActivity showing = launch(true, true).get();
        pressBack(showing);
        assertFalse(showing.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both halves are sent because Activity handles back on key up only after tracking the
        // matching key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainActivityShowsTheGame() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The child is the stub player's solid-colour view.
        assertTrue(content.getChildAt(0).getBackground() instanceof ColorDrawable);
    }
}
