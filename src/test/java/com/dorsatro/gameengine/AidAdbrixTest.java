/*
 * Checks, through the CommonFunction singleton, that the AID calls do their work only after
 * initAID and only while the activity is alive, and that adbrix calls become log lines whose exact
 * text the tests match. The AID calls are posted to the main looper, so each step runs idle()
 * before it asserts. Results are read back from the "AID" and "adbrix" log tags through log(). The
 * first test makes its first initAID call from a separate thread, as the game's GL thread would.
 */
package com.dorsatro.gameengine;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** AID exit dialog and adbrix tracking through CommonFunction, read from the stand-ins' logs. */
public class AidAdbrixTest extends AppTestBase
{
    /**
     * Fetched again before each test after AppTestBase has nulled the singleton field, so no AID
     * or adbrix state carries over between tests.
     */
    private CommonFunction cf;

    @Before
    public void cf()
    {
        cf = CommonFunction.getInstance();
    }


    // as the game's GL thread calls CommonFunction
    private static void fromGlThread(Runnable r) throws InterruptedException
    {
        // join() makes the call return before the test checks that nothing has run yet on the main
        // looper.
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    @Test
    public void aidBuildsOnUiThreadShowsOneExitDialogAndLoads() throws Exception
    {
        fromGlThread(() -> cf.initAID("aid1"));
        // initAID does nothing at once from another thread; its work waits on the main looper
        // until idle().
        assertTrue(log("AID").isEmpty());
        idle();
        cf.initAID("aid2");
        idle();
        // Only the first appId is logged, so the second initAID("aid2") is ignored once AID is set
        // up.
        assertEquals(Arrays.asList("init appId=aid1"), log("AID"));

        cf.showAIDDialog();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        cf.showAIDDialog();
        idle();
        // Asking again while the exit dialog is still showing builds no second dialog, and logs no
        // second "show".
        assertSame(d, ShadowDialog.getLatestDialog());
        d.dismiss();
        cf.showAIDDialog();
        cf.startAIDLoading();
        cf.stopAIDLoading();
        idle();
        // Two "show ON_EXIT" entries: the first show and the one after dismiss. The call made
        // while the dialog was showing adds none.
        assertEquals(Arrays.asList("init appId=aid1", "show ON_EXIT", "show ON_EXIT", "startLoading", "stopLoading"), log("AID"));
    }

    @Test
    public void aidDoesNothingBeforeInitOrWithoutActivity()
    {
        cf.showAIDDialog();
        cf.startAIDLoading();
        cf.stopAIDLoading();
        // The calls before init have left no trace. Destroying the activity then keeps even a real
        // initAID from logging or showing anything.
        controller.pause().stop().destroy();
        cf.initAID("aid1");
        idle();
        assertTrue(log("AID").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adbrixTracksRetentionAndPurchase()
    {
        cf.adBrixRetention("tutorial", true);
        cf.adBrixRetention("login", false);
        // The currency is read from the display text, here "¥1,200 JPY" to JP_JPY. The float 1200f
        // is printed as 1200.0.
        cf.adBrixIAPTracking("order1", "gem100", "100 Gems", 1200f, "\u00a51,200 JPY");
        List<String> l = log("adbrix");
        assertEquals(Arrays.asList("firstTimeExperience tutorial", "retention login"), l.subList(0, 2));
        assertEquals(3, l.size());
        String p = l.get(2);
        assertTrue(p, p.startsWith("purchase orderId=order1 productId=gem100 name=100 Gems price=1200.0 discount=0.0"
                + " quantity=1 currency=JP_JPY category=cat1 attributes={") && p.endsWith("} payment=MobilePayment"));
        // The attributes are checked one by one because their order inside the braces is not
        // fixed.
        for (String a : new String[] {"att1=value1", "att2=value2", "att3=value3"}) assertTrue(p.contains(a));
    }

    @Test
    public void adbrixTakesTheFirstKnownCurrencyAndSkipsOthers()
    {
        // Codes are tried in a fixed order, not by their place in the text. "JPY KRW" gives KR_KRW
        // even though JPY comes first, and "HKD TWD" gives TW_TWD. With no known code, as with
        // "USD" or "", nothing is logged at all.
        String[][] cases = {{"KRW", "KR_KRW"}, {"EUR", "EU_EUR"}, {"GBP", "UK_GBP"}, {"CHY", "CH_CHY"},
                {"TWD", "TW_TWD"}, {"HKD", "HK_HKD"}, {"JPY KRW", "KR_KRW"}, {"HKD/TWD/CHY/GBP/EUR/JPY", "JP_JPY"},
                {"HKD TWD", "TW_TWD"}, {"USD", null}, {"", null}};
        for (String[] c : cases) {
            // Cleared for each case so that each case's assertions see only its own purchase line.
            ShadowLog.clear();
            cf.adBrixIAPTracking("o", "p", "n", 1f, c[0]);
            List<String> l = log("adbrix");
            if (c[1] == null) {
                assertTrue(c[0], l.isEmpty());
            } else {
                assertEquals(c[0], 1, l.size());
                assertTrue(c[0], l.get(0).contains(" currency=" + c[1] + " "));
            }
        }
    }
}
