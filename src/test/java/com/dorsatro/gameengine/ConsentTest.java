/*
 * Drives ads consent through CommonFunction. Consent info is requested only after initAdsConsent.
 * The form is shown from a game thread, and the button pressed is relayed to each ad network and
 * to AdMob interstitial requests, all read back from logged lines. In
 * chosenStatusReachesNetworksAndAdRequests, choose() answers the form, then assertNetworksTold and
 * assertAdRequest check the outcome. The chosen status must therefore already apply when the next
 * interstitial is created. Logs are cleared between rounds so that each check sees one round only.
 */
package com.dorsatro.gameengine;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Consent info, the consent form and the chosen status applied to the networks and AdMob's requests. */
public class ConsentTest extends AppTestBase
{
    /**
     * The extras expected after a non-personalized choice: AdMob gets npa=1, and AdColony gets a
     * consent string of 0 with gdpr required.
     */
    private static final String NPA = "extras={com.google.ads.mediation.admob.AdMobAdapter={npa=1}, "
            + "com.jirbo.adcolony.AdColonyAdapter={gdpr_consent_string=0, gdpr_required=true}}";

    private static String logs(String tag)
    {
        // Joining with "|" lets a tag's whole log be compared as one string. An empty string means
        // nothing was logged.
        return String.join("|", log(tag));
    }

    @Test
    public void consentInfoIsRequestedOnlyAfterInit()
    {
        CommonFunction cf = CommonFunction.getInstance();
        cf.updateAdsConsentInfo();
        cf.showAdsConsentForm();
        idle();
        // Before initAdsConsent, neither the info update nor the form does anything, even after
        // the looper runs.
        assertEquals("", logs("Consent"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        cf.initAdsConsent();
        cf.initAdsConsent();
        idle();
        // Calling initAdsConsent twice still logs a single request.
        assertEquals("requestConsentInfoUpdate [pub-0000000000000000]", logs("Consent"));
        cf.updateAdsConsentInfo();
        idle();
        // After init, updateAdsConsentInfo adds exactly one more request, making two.
        assertEquals(2, ShadowLog.getLogsForTag("Consent").size());
    }

    /** Shows the form from the game's thread, as the game does, and presses one of its buttons. */
    private static void choose(int button) throws Exception
    {
        Thread game = new Thread(CommonFunction.getInstance()::showAdsConsentForm);
        game.start();
        // join() makes the form call finish before idle() runs what it posted to the UI thread.
        game.join();
        idle();
        // The form's load entry shows both personalized and non-personalized options offered.
        assertEquals("load url=https://privacy.example/app/outline_en.php personalized=true nonPersonalized=true",
                logs("Consent"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Personalized", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Non-personalized", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(button).performClick();
        idle();
        // Either button closes the dialog once its posted work has run.
        assertFalse(dialog.isShowing());
    }

    private static void assertAdRequest(String extras)
    {
        CommonFunction.getInstance().createAdmobInterstitial("unit", false);
        idle();
        assertEquals("InterstitialAd.loadAd unit=unit testDevices=[EB5652EBC1DB4FED6C67A36D20F03E90] " + extras,
                logs("AdMob").replaceAll("^.*\\|", ""));
    }

    /** Each network is told of the choice in its own form. */
    private static void assertNetworksTold(boolean personalized)
    {
        // Each network has its own encoding of the choice. Chartboost gets the inverse as a
        // restriction, Tapjoy gets "1" or "0", and InMobi gets a JSON object.
        assertEquals("setHasUserConsent " + personalized, logs("AppLovin"));
        assertEquals("restrictDataCollection " + !personalized, logs("Chartboost"));
        assertEquals("updateGDPRConsent {\"gdpr_consent_available\":" + personalized + ",\"gdpr\":\"1\"}", logs("InMobi"));
        assertEquals("setUserConsent " + (personalized ? "1" : "0"), logs("Tapjoy"));
        assertEquals("MetaData commit gdpr.consent=" + personalized, logs("UnityAds"));
    }

    @Test
    public void chosenStatusReachesNetworksAndAdRequests() throws Exception
    {
        CommonFunction cf = CommonFunction.getInstance();
        cf.initAdsConsent();
        cf.initAdmob("app");
        idle();
        // Before any choice, requests carry empty extras.
        assertAdRequest("extras={}");
        ShadowLog.clear();

        choose(AlertDialog.BUTTON_NEGATIVE);
        assertNetworksTold(false);
        // A non-personalized choice adds the NPA extras to the very next request.
        assertAdRequest(NPA);
        ShadowLog.clear();

        choose(AlertDialog.BUTTON_POSITIVE);
        assertNetworksTold(true);
        // Choosing personalized afterwards empties the extras again, so the status can be changed
        // both ways.
        assertAdRequest("extras={}");
    }
}
