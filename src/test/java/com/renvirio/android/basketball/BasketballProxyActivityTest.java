/*
 * Robolectric tests that drive BasketballProxyActivity through its lifecycle and check what it
 * sets up and forwards, reading results back from log lines and from the replies sent to the
 * scripts. Each test first clears the shared singletons with TestSupport.reset, then launches with
 * TestSupport.launch, which runs setup() (create, start, resume, visible) and then idles the main
 * looper. The game handler that PubShareService hands out is the activity itself. The posting,
 * banner and purchase tests therefore call the activity through that interface, as the scripts do.
 */
package com.renvirio.android.basketball;

import static com.renvirio.android.basketball.TestSupport.idle;
import static com.renvirio.android.basketball.TestSupport.launch;
import static com.renvirio.android.basketball.TestSupport.logs;
import static com.renvirio.android.basketball.TestSupport.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Chartboost;
import com.dralerix.diguo.template.GameHandlerInterface;
import com.dralerix.diguo.template.PubShareService;
import com.dralerix.diguo.template.SHFacebook;
import com.dralerix.diguo.template.SHIap;
import com.dralerix.diguo.template.SHWeixin;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.g6677.android.iap.service.GGIAPService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasketballProxyActivityTest {

    /**
     * Runs before every test. Without it, singletons and the active Facebook session left by an
     * earlier test in the same sandbox would make assertSame and the null checks depend on test
     * order.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void launchWiresHandlerFacebookWeixinUnityIapAndChartboost() {
        BasketballProxyActivity activity = launch().get();

        assertSame(activity, PubShareService.getInstance().getGameHandler());
        assertNotNull(Session.getActiveSession());
        assertNotNull(SHWeixin.getInstance().getApi());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // logs strips the prefix, so the list holds what followed "init " in each UnityPlayer
        // line; a one-element list means the player was initialised once, with exactly these
        // settings.
        assertEquals(List.of("gles_mode=1 trueColor8888=false"), logs("UnityPlayer", "init "));
        assertNotNull(GGIAPService.getSharedGGIAPService());
        assertEquals(List.of("YOUR_CHARTBOOST_APP_ID"), logs("Chartboost", "startWithAppId "));
    }

    @Test
    public void armv6ShowsTheTipAndFinishes() {
        // os.arch is a JVM-wide property, so the old value is kept and restored in finally;
        // otherwise later tests in the same JVM would also see armv6l.
        String arch = System.getProperty("os.arch");
        System.setProperty("os.arch", "armv6l");
        try {
            // Only create() runs, not setup(), because the activity is expected to show the tip
            // and finish from onCreate.
            ActivityController<BasketballProxyActivity> game = Robolectric.buildActivity(BasketballProxyActivity.class).create();
            BasketballProxyActivity activity = game.get();
            assertEquals(activity.getString(R.string.tip_notSupported), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            // Null shows the IAP service was never created on this path; reset had cleared it
            // before the test.
            assertNull(GGIAPService.getSharedGGIAPService());
            game.destroy();
        } finally {
            System.setProperty("os.arch", arch);
        }
    }

    @Test
    public void spreadAlertsShowOnFirstResumeThenOnlyAfterThirtySecondsAway() {
        ActivityController<BasketballProxyActivity> game = launch();
        // The first resume after launch logs all three calls in this order.
        assertEquals(List.of("startSpread", "showUpdateAlert", "showNormalAlert"), logs("SpreadApi", ""));

        // Twenty-nine seconds away is under the limit, so no fourth line appears.
        awayFor(game, 29);
        assertEquals(3, logs("SpreadApi", "").size());

        // At thirty seconds the extra alert is logged once; the two calls pin the boundary between
        // 29 and 30.
        awayFor(game, 30);
        assertEquals(List.of("startSpread", "showUpdateAlert", "showNormalAlert", "showNormalAlertAgain"), logs("SpreadApi", ""));
        // Unity's resume is logged on every resume, with or without an alert: launch plus two
        // returns gives 3.
        assertEquals(3, logs("UnityPlayer", "resume").size());
    }

    /** Pauses the game as if it had been paused that many seconds ago, then resumes it. */
    private static void awayFor(ActivityController<BasketballProxyActivity> game, int seconds) {
        game.pause();
        // Shifted after pause and before resume, so resume measures the gap from the shifted value
        // without the test sleeping; 30 becomes 30000 ms, and the long literal keeps the product
        // out of int arithmetic.
        game.get().prevTime -= seconds * 1000L;
        game.resume();
        // Runs whatever resume posted to the main looper, so its log lines exist before the
        // assertions read them.
        idle();
    }

    @Test
    public void startCachesAnInterstitialOnlyWhenNoneIsAndDestroyDisposesIapAndQuitsUnity() throws Exception {
        ActivityController<BasketballProxyActivity> game = launch();
        // Launch leaves a "Game Screen" interstitial cached, so the later start() finds one and
        // must not cache again.
        assertTrue(Chartboost.hasInterstitial("Game Screen"));
        game.pause().stop().start();
        // One line in total across launch and restart; the stop in between ends the Flurry session
        // once.
        assertEquals(1, logs("Chartboost", "cacheInterstitial Game Screen").size());
        assertEquals(1, logs("FlurryAgent", "onEndSession").size());

        // The delegate is read from Chartboost's static field by reflection and called as the SDK
        // would call it. Dismissing leaves nothing cached, so a second cacheInterstitial follows.
        ChartboostDelegate delegate = (ChartboostDelegate) TestSupport.field(Chartboost.class, "delegate").get(null);
        delegate.didDismissInterstitial("Game Screen");
        assertEquals(2, logs("Chartboost", "cacheInterstitial Game Screen").size());

        // Destroy must both dispose the shared IAP service, seen as null, and quit the Unity
        // player exactly once.
        game.resume().pause().stop().destroy();
        assertNull(GGIAPService.getSharedGGIAPService());
        assertEquals(1, logs("UnityPlayer", "quit").size());
    }

    @Test
    public void onlyMultipleKeysConfigurationAndFocusGoToUnityAndBackClosesTheGame() {
        BasketballProxyActivity activity = launch().get();

        // This constructor builds an ACTION_MULTIPLE event carrying "ab", which the activity
        // reports as handled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The plain key down dispatched just before adds no line, so only the multiple event
        // reaches Unity's onKeyMultiple.
        assertEquals(1, logs("UnityPlayer", "onKeyMultiple").size());
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        activity.onWindowFocusChanged(false);
        assertEquals(1, logs("UnityPlayer", "configurationChanged").size());
        // The focus flag is logged as text, hence the string "false".
        assertEquals(List.of("false"), logs("UnityPlayer", "windowFocusChanged "));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityResultsGoToFacebookWhenIapDoesNotConsumeThem() throws Exception {
        BasketballProxyActivity activity = launch().get();
        final List<Integer> seen = new ArrayList<Integer>();
        // SHFacebook's private helper is swapped by reflection so the request codes reaching
        // Facebook are recorded.
        TestSupport.field(SHFacebook.class, "uiHelper").set(SHFacebook.getInstance(), new UiLifecycleHelper(activity, null) {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                seen.add(requestCode);
            }
        });

        // The code arrives at Facebook unchanged; IAP does not consume it.
        activity.onActivityResult(64206, 0, null);

        assertEquals(List.of(64206), seen);
    }

    @Test
    public void postedWorkRunsOnTheUiThread() {
        launch();
        final List<Thread> ranOn = new ArrayList<Thread>();
        PubShareService.getInstance().getGameHandler().loadHandlerPostMethod(new Runnable() {
            @Override
            public void run() {
                ranOn.add(Thread.currentThread());
            }
        });
        // The runnable is only queued. idle runs it on the main looper, which under Robolectric is
        // the test thread, hence the comparison with Thread.currentThread().
        idle();
        assertEquals(List.of(Thread.currentThread()), ranOn);
    }

    @Test
    public void bannerIsMadeOnceThenHiddenShownAndMovedAt320x50dp() {
        BasketballProxyActivity activity = launch().get();
        GameHandlerInterface handler = PubShareService.getInstance().getGameHandler();
        // Moving or hiding before any banner exists creates nothing, so adView stays null.
        handler.setADLayoutUp(false);
        handler.showAD(false);
        assertNull(activity.adView);

        // The first show creates the banner and loads one ad. It sits at the top although
        // setADLayoutUp(false) came earlier, because that call had no banner to move.
        handler.showAD(true);
        View banner = activity.adView;
        assertNotNull(banner);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // Later hides and shows only toggle visibility on the same view, so loadAd stays at one.
        handler.showAD(false);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        handler.showAD(true);
        assertSame(banner, activity.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, logs("AdView", "loadAd").size());

        // Size is 320 by 50 dp scaled by density and truncated by the int cast; at density 1.5
        // that is 480 by 75 pixels.
        float density = activity.getResources().getDisplayMetrics().density;
        handler.setADLayoutUp(false);
        // The move is posted, so the looper must run before the layout params change.
        idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // Zero means the top rule was removed, not merely joined by a bottom rule.
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals((int) (320 * density), params.width);
        assertEquals((int) (50 * density), params.height);
        handler.setADLayoutUp(true);
        idle();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void purchaseReachesTheScriptsUnpaidAndSHIapReportsSuccess() {
        launch();
        PubShareService.getInstance().getGameHandler().purchaseItemWithPuchaseID("coins_100");
        // The purchase goes unpaid, so the scripts get IAPPurchaseDidFailed carrying a non-empty
        // reason rather than the product id.
        assertEquals(1, replies("IAPPurchaseDidFailed").size());
        assertFalse(replies("IAPPurchaseDidFailed").get(0).isEmpty());

        // SHIap's success path passes the product id itself to IAPPurchaseDidFinish.
        SHIap.getInstance().purchaseDidFinish("coins_100");
        assertEquals(List.of("coins_100"), replies("IAPPurchaseDidFinish"));
    }
}
