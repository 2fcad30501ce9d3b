/*
 * Checks CommonFunction's nend paths through the nend log tag, which records SDK calls, and
 * ShadowCommonFunction.CALLS, which records game callbacks. Plain interstitials show only while
 * the app session is active and call nothing back. Interstitial video (with its fallback full
 * board) and full board report ready, started, a reward when asked, and closed, and they refuse a
 * new show for 10 s after a close. Spot ids that are not digits are rejected when created, but a
 * readiness query with such an id matches any spot.
 */
package com.dorsatro.gameengine;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nend interstitial, interstitial video with full-board fallback and full board, through CommonFunction. */
public class NendTest extends AppTestBase
{
    private static CommonFunction cf()
    {
        return CommonFunction.getInstance();
    }


    /**
     * Calls idle() first, then compares the whole callback list and clears it, so each expect
     * checks only what happened since the previous one; no arguments means no callback at all.
     */
    private static void expect(String... calls)
    {
        idle();
        assertEquals(Arrays.asList(calls), ShadowCommonFunction.CALLS);
        ShadowCommonFunction.CALLS.clear();
    }


    @Test
    public void interstitialShowsOnlyWhileSessionIsActive()
    {
        cf().initNend();
        cf().createNendInterstitial("ik", "7");
        cf().showNendInterstitial();
        // Once the session is inactive, the second show must not reach the SDK, so the log below
        // holds a single showAd.
        cf().setAppSession(false);
        cf().showNendInterstitial();
        expect();
        assertEquals(Arrays.asList("interstitial loadAd spot=7 apiKey=ik", "interstitial showAd AD_SHOW_SUCCESS"), log("nend"));
    }

    @Test
    public void videoLoadsWithFallbackBoardAndRewardsWhileLocked()
    {
        cf().initNend();
        cf().createNendInterstitialVideo("vk", "3", "bk", "9", true);
        // The ready callback comes from the create itself, because its last argument is true.
        expect("onAdsInterstitialReady");
        assertTrue(log("nend").contains("addFallbackFullboard spot=3 board=9 apiKey=bk"));
        assertTrue(cf().isNendInterstitialVideoReady("3"));
        cf().showNendInterstitialVideo("3", true);
        assertTrue(locked());
        expect("onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed");
        assertFalse(locked());
        cf().showNendInterstitialVideo("3", true); // within 10 s of the close
        expect("onAdsInterstitialFailed");
        assertFalse(locked());
    }

    @Test
    public void fullBoardShowsOnceRewardsWhenAskedAndReloads()
    {
        cf().initNend();
        cf().createNendFullBoard("bk", "9", false);
        expect("onAdsInterstitialReady");
        assertTrue(cf().isNendFullBoardReady("9"));
        cf().showNendFullBoard("9", true);
        assertTrue(locked());
        // A show while the board is still open fails at once, which is why the failure comes first
        // in the list below.
        cf().showNendFullBoard("9", true); // before it is ready again
        expect("onAdsInterstitialFailed", "onAdsInterstitialStarted", "onAdsInterstitialReward",
                "onAdsInterstitialClosed", "onAdsInterstitialReady");
        assertFalse(locked());
        assertTrue(cf().isNendFullBoardReady("9"));
        cf().showNendFullBoard("9", true); // ready again, but within 10 s of the close
        expect("onAdsInterstitialFailed");
        // 11 s exceeds the 10 s limit after the close, so the unnotified show goes ahead.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        cf().showNendFullBoard("9", false);
        expect("onAdsInterstitialStarted", "onAdsInterstitialClosed", "onAdsInterstitialReady");
        // Three loads: one at creation and one reload after each of the two closes.
        assertEquals(3, log("nend").stream().filter("fullboard loadAd spot=9"::equals).count());
    }

    @Test
    public void textIdsAndRefusals()
    {
        cf().initNend();
        // Each of these creates has a non-digit spot or board id ("12a", "9a"), so none may log or
        // call back.
        cf().createNendInterstitial("ik", "12a");
        cf().createNendInterstitialVideo("vk", "12a", "bk", "9", true);
        cf().createNendInterstitialVideo("vk", "3", "bk", "9a", true);
        cf().createNendFullBoard("bk", "12a", true);
        expect();
        assertTrue(log("nend").isEmpty());
        cf().createNendInterstitialVideo("vk", "3", "bk", "9", true);
        cf().createNendFullBoard("bk", "9", true);
        expect("onAdsInterstitialReady", "onAdsInterstitialReady");
        // An unparsable id asks about any spot (-1).
        assertTrue(cf().isNendInterstitialVideoReady("x"));
        // A valid id that was never created is not ready.
        assertFalse(cf().isNendInterstitialVideoReady("4"));
        assertTrue(cf().isNendFullBoardReady("x"));
        assertFalse(cf().isNendFullBoardReady("4"));
        // With the session inactive, a show is refused silently even when notification is asked,
        // and the spot stays ready.
        cf().setAppSession(false);
        cf().showNendInterstitialVideo("3", true);
        expect();
        assertTrue(cf().isNendInterstitialVideoReady("3"));
        // shown without notification: no reward, and no failure when refused
        cf().setAppSession(true);
        cf().showNendInterstitialVideo("3", false);
        expect("onAdsInterstitialStarted", "onAdsInterstitialClosed");
        // This show comes within 10 s of the previous close, so it is refused.
        cf().showNendInterstitialVideo("3", false);
        expect();
    }
}
