/*
 * Drives Adfurikun through CommonFunction and the activity lifecycle, then checks the game
 * callbacks and the calls logged under the Adfurikun tag. It covers interstitials with their 10 s
 * cooldown, reward video, and the placement and show/hide of native video. It also checks that
 * everything is refused before initAdfurikun, the lock during shows, and the order in which each
 * lifecycle step reaches the three ad kinds.
 */
package com.dorsatro.gameengine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorsatro.worldsdiver.SmartApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adfurikun interstitials, reward video and native video through CommonFunction and the lifecycle. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdfurikunTest extends AppTestBase
{
    private static CommonFunction cf()
    {
        return CommonFunction.getInstance();
    }

    /** The stand-ins' log, shortened: "MovieInter onStart appId=A" reads "Inter onStart A". */
    private static List<String> log()
    {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Adfurikun")) l.add(i.msg.replace("Movie", "").replace("appId=", ""));
        return l;
    }

    /**
     * Runs the looper, compares the callbacks recorded since the last expect, then clears them so
     * each check starts fresh.
     */
    private static void expect(String... calls)
    {
        idle();
        assertEquals(Arrays.asList(calls), ShadowCommonFunction.CALLS);
        ShadowCommonFunction.CALLS.clear();
    }


    private static void createAll()
    {
        cf().createAdfurikunInterstitial("A", true);
        cf().createAdfurikunVideo("R");
        // Client 640x1136 on a 720x1280 GL view, centre (320, 568), content 300x160.
        cf().createAdfurikunNativeVideo("N", 320, 568, 300, 160, 640, 1136, 720, 1280);
    }

    @Test
    public void interstitialPlaysOnceThenCoolsDown()
    {
        cf().initAdfurikun();
        cf().createAdfurikunInterstitial("A", true);
        cf().createAdfurikunInterstitial("B", false);
        // Only A, created with a reward, reports readiness; B is ready without a callback, and C
        // was never created.
        expect("onAdsInterstitialReady");
        assertTrue(cf().isAdfurikunInterstitialReady("B"));
        assertFalse(cf().isAdfurikunInterstitialReady("C"));
        cf().showAdfurikunInterstitial("A", true);
        expect("onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed", "onAdsInterstitialReady");
        cf().showAdfurikunInterstitial("A", true); // within 10 s of the close
        // A is refused inside 10 s of its close.
        expect("onAdsInterstitialFailed");
        cf().showAdfurikunInterstitial("B", false);
        // B, without a reward, still plays within that window.
        expect("onAdsInterstitialStarted", "onAdsInterstitialClosed");
        // This moves past A's 10 s window.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        cf().showAdfurikunInterstitial("A", true);
        cf().showAdfurikunInterstitial("A", true); // not ready: the first still plays
        // The second call's refusal arrives before the first show's callbacks.
        expect("onAdsInterstitialFailed", "onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed", "onAdsInterstitialReady");
        // A played twice in all; neither refused call reached play.
        assertEquals(2, log().stream().filter("Inter play A"::equals).count());
    }

    @Test
    public void rewardVideoRewardsAtCloseAndReloads()
    {
        cf().initAdfurikun();
        cf().showAdfurikunVideo();
        // Nothing has been created yet, so the show is refused.
        expect("onAdsVideoFailed");
        cf().createAdfurikunVideo("R");
        expect("onAdsVideoReady");
        assertTrue(cf().isAdfurikunVideoReady());
        cf().showAdfurikunVideo();
        cf().showAdfurikunVideo();
        // One play, with the reward before the close, then a reload.
        expect("onAdsVideoFailed", "onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed", "onAdsVideoReady");
        assertTrue(cf().isAdfurikunVideoReady());
        assertEquals(1, log().stream().filter("Reward play R"::equals).count());
    }

    @Test
    public void nativeVideoSitsWhereCommentsPutItAndShowsWhenAsked()
    {
        cf().initAdfurikun();
        FrameLayout root = SmartApplication.getInstance().getRootLayout();
        int n = root.getChildCount();
        cf().createAdfurikunNativeVideo("N", 320, 568, 300, 160, 640, 1136, 720, 1280);
        assertEquals(n + 1, root.getChildCount());
        View c = root.getChildAt(n), ad = ((ViewGroup) c).getChildAt(0);
        // 2·300·720/640 = 675 wide, 360 high; x = 360 − 675/2 = 23, y = 1280 − 360/2 − 640 = 460.
        assertEquals(675, c.getLayoutParams().width);
        assertEquals(360, c.getLayoutParams().height);
        assertEquals(23f, c.getX(), 0f);
        assertEquals(460f, c.getY(), 0f);
        assertEquals(View.INVISIBLE, c.getVisibility());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        cf().showAdfurikunNativeVideo();
        // Showing makes both the frame and the ad visible and plays the ad.
        assertEquals(View.VISIBLE, c.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
        cf().hideAdfurikunNativeVideo();
        assertEquals(View.INVISIBLE, c.getVisibility());
        // Hiding pauses the ad and starts a new load.
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertEquals(Arrays.asList("NativeAd new N size=675x360", "NativeAd load N", "NativeAd play N",
                "NativeAd pauseByOperation N", "NativeAd load N"), log());
    }

    @Test
    public void refusalsLockAndLifecycle()
    {
        createAll();
        cf().showAdfurikunInterstitial("A", true);
        cf().showAdfurikunVideo();
        cf().showAdfurikunNativeVideo();
        assertFalse(cf().isAdfurikunInterstitialReady(""));
        // Before initAdfurikun, creates and shows do nothing: no callbacks and no log.
        expect();
        assertTrue(log().isEmpty());

        cf().initAdfurikun();
        createAll();
        // Native video raises no readiness callback.
        expect("onAdsInterstitialReady", "onAdsVideoReady");
        // An empty name asks whether any interstitial is ready; B was never created.
        assertTrue(cf().isAdfurikunInterstitialReady(""));
        assertFalse(cf().isAdfurikunInterstitialReady("B"));
        cf().showAdfurikunInterstitial("A", true);
        assertTrue(locked());
        expect("onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed", "onAdsInterstitialReady");
        assertFalse(locked());
        cf().showAdfurikunVideo();
        assertTrue(locked());
        cf().showAdfurikunVideo();
        assertFalse(locked());
        expect("onAdsVideoFailed", "onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed", "onAdsVideoReady");

        ShadowLog.clear();
        // Pause and resume reach the interstitial, the reward video and the native ad in that
        // order. Stop and start skip the native ad, and destroy removes it after the other two are
        // destroyed.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("Inter onPause A", "Reward onPause R", "NativeAd pause N",
                "Inter onStop A", "Reward onStop R", "Inter onStart A", "Reward onStart R",
                "Inter onResume A", "Reward onResume R", "NativeAd resume N",
                "Inter onPause A", "Reward onPause R", "NativeAd pause N", "Inter onStop A", "Reward onStop R",
                "Inter onDestroy A", "Reward onDestroy R", "NativeAd remove N"), log());
    }
}
