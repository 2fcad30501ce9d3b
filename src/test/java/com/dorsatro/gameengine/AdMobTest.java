/*
 * Drives AdMob through CommonFunction and checks three things: the views added to the content
 * frame, the calls logged under the AdMob tag, and the game callbacks recorded in
 * ShadowCommonFunction.CALLS. It covers calls made before initAdmob, banner placement and per-id
 * visibility, and interstitial and rewarded-video readiness, locking, cooldown and reload. It also
 * covers offline retries, lifecycle forwarding and launching the mediation test suite.
 */
package com.dorsatro.gameengine;

import android.view.View;
import android.widget.FrameLayout;

import com.dorsatro.worldsdiver.SmartApplication;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AdMob banners, interstitials, rewarded video and the test suite, through CommonFunction (1080x1920 px, density 2). */
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class AdMobTest extends AppTestBase
{
    /**
     * Suffix that every logged loadAd request carries.
     */
    private static final String REQ = " testDevices=[EB5652EBC1DB4FED6C67A36D20F03E90] extras={}";
    private CommonFunction cf;

    @Before
    public void game()
    {
        cf = CommonFunction.getInstance();
    }

    private static String logs(String tag)
    {
        return String.join("|", log(tag));
    }

    /**
     * Compares the game callbacks recorded so far, in order.
     */
    private static void assertCalls(String... calls)
    {
        assertEquals(Arrays.asList(calls), ShadowCommonFunction.CALLS);
    }


    /**
     * Shared placement: design 640x960 on a 1080x1920 screen, with x 320 at the centre of 640 and
     * y 42 design units, which is 42 · 1920/960 = 84 px up from the bottom.
     */
    private void banner(int id, String unit, boolean rectangle)
    {
        // bannerX, bannerY, designWidth, designHeight, baseWidth, baseHeight, screenWidth, screenHeight
        cf.createAdmobBanner(id, unit, 320, 42, 320, 50, 640, 960, 1080, 1920, rectangle);
    }

    @Test
    public void callsBeforeInitDoNothing()
    {
        // Before init, the content frame's child count must stay the same, with no AdMob log and
        // no callbacks.
        FrameLayout root = SmartApplication.getInstance().getRootLayout();
        int children = root.getChildCount();
        banner(1, "b1", false);
        cf.showAdmobBanner(1);
        cf.createAdmobInterstitial("i1", true);
        cf.showAdmobInterstitial("i1", true);
        cf.createAdmobVideo("v1");
        cf.showAdmobVideo();
        cf.pauseAdsLoading();
        idle();
        assertFalse(cf.isAdmobInterstitialReady("i1"));
        assertFalse(cf.isAdmobVideoReady());
        assertEquals(children, root.getChildCount());
        assertEquals("", logs("AdMob"));
        assertCalls();
    }

    @Test
    public void bannerIsPlacedAndShownById()
    {
        FrameLayout root = SmartApplication.getInstance().getRootLayout();
        int n = root.getChildCount();
        cf.initAdmob("app");
        banner(1, "b1", false);
        banner(2, "b2", true);
        idle();
        assertEquals("MobileAds.initialize appId=app|AdView.loadAd unit=b1 size=320x50" + REQ
                + "|AdView.loadAd unit=b2 size=300x250" + REQ, logs("AdMob"));
        // Each banner adds one frame to the content view, in creation order.
        assertEquals(n + 2, root.getChildCount());
        View one = root.getChildAt(n), two = root.getChildAt(n + 1);
        AdView ad = (AdView) ((FrameLayout) one).getChildAt(0);
        // AdsManager's example: 1080x168 px, stretched 1.6875, spanning the width, its centre 84 px up from the bottom
        assertEquals(1080, one.getLayoutParams().width);
        assertEquals(168, one.getLayoutParams().height);
        assertEquals(1080, ad.getLayoutParams().width);
        assertEquals(1.6875f, ad.getScaleX(), 0f);
        assertEquals(1.6875f, ad.getScaleY(), 0f);
        assertEquals(0f, one.getX(), 0f);
        // The frame's centre sits 84 px above the bottom edge, and its top is half of the 168 px
        // height above that.
        assertEquals(1920 - 84 - 84, one.getY(), 0f);
        // Banners start hidden.
        assertEquals(View.INVISIBLE, one.getVisibility());
        assertEquals(View.INVISIBLE, two.getVisibility());

        cf.showAdmobBanner(2);
        assertEquals(View.INVISIBLE, one.getVisibility());
        assertEquals(View.VISIBLE, two.getVisibility());
        cf.showAdmobBanner(1);
        cf.hideAdmobBanner(2);
        assertEquals(View.VISIBLE, one.getVisibility());
        assertEquals(View.INVISIBLE, two.getVisibility());
        cf.hideAdmobBanner(1);
        assertEquals(View.INVISIBLE, one.getVisibility());
        // Showing and hiding banners raise no game callbacks.
        assertCalls();
    }

    @Test
    public void interstitialShowsOnceAndReloads()
    {
        cf.initAdmob("app");
        cf.createAdmobInterstitial("i1", false);
        assertFalse(cf.isAdmobInterstitialReady("i1"));
        idle();
        // The load completes only once the looper runs.
        assertTrue(cf.isAdmobInterstitialReady("i1"));
        // An empty unit asks whether any interstitial is ready.
        assertTrue(cf.isAdmobInterstitialReady(""));
        assertFalse(cf.isAdmobInterstitialReady("i2"));
        // Without a reward, loading raises no onAdsInterstitialReady.
        assertCalls();

        cf.showAdmobInterstitial("i1", false);
        idle();
        assertCalls("onAdsInterstitialStarted", "onAdsInterstitialClosed");
        assertEquals("InterstitialAd.loadAd unit=i1" + REQ + "|InterstitialAd.show unit=i1|InterstitialAd.loadAd unit=i1" + REQ,
                logs("AdMob").replaceFirst("^MobileAds[^|]*\\|", ""));
        assertTrue(cf.isAdmobInterstitialReady("i1"));
    }

    @Test
    public void interstitialRewardLockAndCooldown()
    {
        cf.initAdmob("app");
        // With a reward requested, readiness is reported to the game.
        cf.createAdmobInterstitial("i1", true);
        idle();
        assertCalls("onAdsInterstitialReady");
        ShadowCommonFunction.CALLS.clear();

        cf.showAdmobInterstitial("i1", true);
        // The lock holds from the show call until the callbacks have run.
        assertTrue(locked());
        idle();
        assertFalse(locked());
        assertCalls("onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed", "onAdsInterstitialReady");
        assertTrue(cf.isAdmobInterstitialReady("i1"));
        ShadowCommonFunction.CALLS.clear();

        // refused for 10 s after the close: silently without a reward, with a failure when one was asked
        cf.showAdmobInterstitial("i1", false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Nine seconds after the close the window is still open, so both calls are refused.
        cf.showAdmobInterstitial("i1", true);
        idle();
        assertFalse(locked());
        assertCalls("onAdsInterstitialFailed");
        // Two more seconds makes 11 in total, and the next show goes through.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        cf.showAdmobInterstitial("i1", true);
        idle();
        assertCalls("onAdsInterstitialFailed", "onAdsInterstitialStarted", "onAdsInterstitialReward",
                "onAdsInterstitialClosed", "onAdsInterstitialReady");
    }

    @Test
    public void loadsThatFailOfflineAreRetried30sLater()
    {
        online(false);
        cf.initAdmob("app");
        cf.createAdmobInterstitial("i1", false);
        cf.createAdmobVideo("v1");
        idle();
        online(true);
        // Retries come 30 s after the failure: nothing is ready at 29 s, and both are loaded by 31
        // s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(cf.isAdmobInterstitialReady("i1"));
        assertFalse(cf.isAdmobVideoReady());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cf.isAdmobInterstitialReady("i1"));
        assertTrue(cf.isAdmobVideoReady());
    }

    @Test
    public void rewardedVideoPlaysOnceWithLock()
    {
        cf.initAdmob("app");
        cf.createAdmobVideo("v1");
        assertFalse(cf.isAdmobVideoReady());
        idle();
        assertTrue(cf.isAdmobVideoReady());
        assertCalls("onAdsVideoReady");

        cf.showAdmobVideo();
        assertTrue(locked());
        // A second show while the first is pending is refused with onAdsVideoFailed, which arrives
        // before the first show's Started.
        cf.showAdmobVideo();
        idle();
        assertFalse(locked());
        assertCalls("onAdsVideoReady", "onAdsVideoFailed", "onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed",
                "onAdsVideoReady");
        assertTrue(cf.isAdmobVideoReady());
        // Only one show is logged, followed by a reload.
        assertEquals("MobileAds.initialize appId=app|RewardedVideoAd.loadAd unit=v1" + REQ + "|RewardedVideoAd.show unit=v1"
                + "|RewardedVideoAd.loadAd unit=v1" + REQ, logs("AdMob"));
    }

    @Test
    public void pauseResumeDestroyReachBannersAndVideo()
    {
        cf.initAdmob("app");
        banner(1, "b1", false);
        cf.createAdmobVideo("v1");
        idle();
        ShadowLog.clear();
        cf.pauseAdsLoading();
        cf.resumeAdsLoading();
        // Pause and resume reach the banner and then the video; destroying the activity destroys
        // both.
        controller.pause().stop().destroy();
        idle();
        assertEquals("AdView.pause unit=b1|RewardedVideoAd.pause|AdView.resume unit=b1|RewardedVideoAd.resume"
                + "|AdView.destroy unit=b1|RewardedVideoAd.destroy", logs("AdMob"));
    }

    @Test
    public void testSuiteGetsTheAdUnit()
    {
        cf.showAdMobTestSuite("ca-app-pub-1/2");
        // The unit id is passed through unchanged.
        assertEquals("launch adUnitId=ca-app-pub-1/2", logs("MediationTestSuite"));
    }
}
