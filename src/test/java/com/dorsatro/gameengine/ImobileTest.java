/*
 * Checks CommonFunction's i-mobile path through two records: the i-mobile log tag for what reaches
 * the SDK, and ShadowCommonFunction.CALLS for the callbacks into the game, in order. Before
 * initImobile, no call may log or call back. After it, each spot is expected to load, report
 * ready, show once, and report started, a reward when asked, closed and ready again. A show is
 * expected to fail while the spot is loading, while offline and for 10 s after a close, and the
 * empty spot id asks whether any spot is ready.
 */
package com.dorsatro.gameengine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.dorsatro.gameengine.ShadowCommonFunction.CALLS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** i-mobile spots through CommonFunction (ImobileAdManager); spot ids differ per test as the SDK stand-in is static. */
public class ImobileTest extends AppTestBase
{
    private CommonFunction cf;

    @Before
    public void cf()
    {
        cf = CommonFunction.getInstance();
    }



    @Test
    public void callsBeforeInitDoNothing()
    {
        // Every entry point is called before initImobile, so none of them may reach the SDK or
        // call back.
        cf.createImobile("B1", true);
        cf.showImobile("B1", true);
        cf.pauseAdsLoading();
        cf.resumeAdsLoading();
        cf.onDestroy();
        idle();
        assertFalse(cf.isImobileReady("B1"));
        // The empty id, which elsewhere matches any spot, must also give false here.
        assertFalse(cf.isImobileReady(""));
        assertTrue(log("i-mobile").isEmpty());
        assertTrue(CALLS.isEmpty());
    }

    @Test
    public void spotLoadsShowsOnceAndFollowsLifecycle() throws Exception
    {
        cf.initImobile("app", "key");
        // A second init with other keys follows, yet the registration checked below must carry the
        // first app and key.
        cf.initImobile("app2", "key2");
        cf.createImobile("S1", true);
        // Readiness is expected only after idle(), not at create time.
        assertFalse(cf.isImobileReady("S1"));
        idle();
        // Test mode is false here because debug_build has not yet been set in the manifest's
        // metadata.
        assertTrue(log("i-mobile").containsAll(Arrays.asList("setTestMode false", "registerSpotFullScreen appId=app appKey=key spot=S1", "start spot=S1")));
        assertTrue(cf.isImobileReady("S1"));
        assertEquals(Arrays.asList("onAdsInterstitialReady"), CALLS);

        CALLS.clear();
        cf.showImobile("S1", true);
        // The show holds the lock until the close callback, and the shown spot stops counting as
        // ready until it reloads.
        assertTrue(locked());
        assertFalse(cf.isImobileReady("S1"));
        idle();
        // The trailing onAdsInterstitialReady comes from the reload after the close.
        assertEquals(Arrays.asList("onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed", "onAdsInterstitialReady"), CALLS);
        assertFalse(locked());

        // test mode follows the manifest's debug_build
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putBoolean("debug_build", true);
        cf.createImobile("S2", false);
        idle();
        assertTrue(log("i-mobile").contains("setTestMode true"));

        ShadowLog.clear();
        cf.pauseAdsLoading();
        cf.resumeAdsLoading();
        cf.onDestroy();
        // The log is cleared first so that only these lines count: pause stops each spot in
        // creation order, resume restarts them in the same order, and onDestroy ends with one
        // activityDestory.
        assertEquals(Arrays.asList("stop spot=S1", "stop spot=S2", "start spot=S1", "start spot=S2", "activityDestory"), log("i-mobile"));
    }

    @Test
    public void showIsRefusedUntilReadyAnd10sAfterClose()
    {
        cf.initImobile("app", "key");
        cf.createImobile("R1", true);
        cf.showImobile("R1", true); // not ready yet
        // The refusal is reported at once, before idle(), and takes no lock.
        assertEquals(Arrays.asList("onAdsInterstitialFailed"), CALLS);
        assertFalse(locked());
        idle();
        CALLS.clear();
        // A show without notification is expected to give only started and closed, with no reward
        // and no ready callback, even though the spot does reload.
        cf.showImobile("R1", false);
        idle();
        assertEquals(Arrays.asList("onAdsInterstitialStarted", "onAdsInterstitialClosed"), CALLS);
        assertTrue(cf.isImobileReady("R1"));

        CALLS.clear();
        // 9 s after the close is under the 10 s limit, so both shows below are refused; only the
        // notified one reports a failure.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        cf.showImobile("R1", true);
        cf.showImobile("R1", false);
        assertEquals(Arrays.asList("onAdsInterstitialFailed"), CALLS);
        assertFalse(locked());
        // 9 s plus 1 s reaches the 10 s limit, so the next show is accepted and locks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        CALLS.clear();
        cf.showImobile("R1", true);
        assertTrue(locked());
        assertEquals("showAd spot=R1 ready=true", log("i-mobile").get(log("i-mobile").size() - 1));
        cf.onDestroy();
    }

    @Test
    public void aShowThatFailsLeavesTheSpotFreeForTheNext()
    {
        cf.initImobile("app", "key");
        cf.createImobile("F1", true);
        idle();
        CALLS.clear();
        // Offline, the show is expected to fail, release the lock and report the spot ready again,
        // without any started callback.
        online(false);
        cf.showImobile("F1", true);
        idle();
        assertEquals(Arrays.asList("onAdsInterstitialFailed", "onAdsInterstitialReady"), CALLS);
        assertFalse(locked());
        online(true);
        CALLS.clear();
        // The failed show never opened, so there is no 10 s wait before this retry.
        cf.showImobile("F1", true);
        idle();
        assertEquals(Arrays.asList("onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed", "onAdsInterstitialReady"), CALLS);
        cf.onDestroy();
    }

    @Test
    public void emptySpotIdAsksForAnyReadySpot()
    {
        cf.initImobile("app", "key");
        cf.createImobile("A1", false);
        cf.createImobile("A2", false);
        // Before idle() neither spot has loaded, so the any-spot query is false.
        assertFalse(cf.isImobileReady(""));
        idle();
        // Shows here run without idle(), so a shown spot does not reload: A2 alone keeps the
        // any-spot query true until it is shown too.
        cf.showImobile("A1", false);
        assertFalse(cf.isImobileReady("A1"));
        assertTrue(cf.isImobileReady(""));
        cf.showImobile("A2", false);
        assertFalse(cf.isImobileReady(""));
        // An id that was never created is not ready.
        assertFalse(cf.isImobileReady("A3"));
        cf.onDestroy();
    }
}
