/*
 * Collects ad-consent status and applies the user's choice to each mediated ad network. initialize
 * marks the manager ready and at once requests the stored consent info; the other public calls do
 * nothing until then. showConsentForm builds the consent form on the UI thread, shows it once it
 * has loaded and, when it closes, passes the chosen status to applyConsent unless the user picked
 * the ad-free option. The consentForm field is shared between the builder and its listener.
 */
package com.dorsatro.gameengine;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.dorsatro.worldsdiver.SmartApplication;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentManager {

    // public

    // singleton
    static private ConsentManager instance = null;

    static public synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    private ConsentManager() {
    }

    private boolean initialized = false;

    /**
     * Runs once; repeat calls return early.
     */
    public synchronized void initialize() {

        // init once
        if (initialized) {
            return;
        }

        // The flag is set before requestConsentInfo because that method returns at once while
        // initialized is false.
        initialized = true;

        // request consent

        requestConsentInfo();
    }

    // request consent info

    public void requestConsentInfo() {

        // check init
        if (!initialized) {
            return;
        }

        // request

        ConsentInformation consentInformation = ConsentInformation.getInstance(SmartApplication.getInstance());
        String[] publisherIds = {"pub-0000000000000000"};
        // Both callbacks are empty, so the outcome of the update has no effect here.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    // show consent form

    private ConsentForm consentForm = null;

    /**
     * Returns without effect before initialize or when there is no current Activity; otherwise the
     * form is built and loaded asynchronously.
     */
    public void showConsentForm() {

        // check init
        if (!initialized) {
            return;
        }

        Log.d("AdsConsent", "Show form!");

        // Any earlier form reference is dropped before a new one is built.
        consentForm = null;

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // request form

                Log.d("AdsConsent", "Create url!");

                URL privacyUrl = null;
                try {
                    privacyUrl = new URL("https://privacy.example/app/outline_en.php");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // The field is assigned before load() is called, so onConsentFormLoaded can reach
                // it through consentForm.
                consentForm = new ConsentForm.Builder(SmartApplication.getInstance(), privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {

                                // if load successful display form
                                consentForm.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                                // Consent form was displayed.
                            }

                            // A choice of the ad-free option leaves every network's settings
                            // unchanged.
                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // Consent form was closed.

                                // if not ad free store consent
                                if (!userPrefersAdFree) {
                                    applyConsent(consentStatus);
                                }
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {

                                Log.d("AdsConsent", "ConsentForm Error: " + errorDescription);

                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                consentForm.load();
            }
        });
    }

    /**
     * Maps the form's status onto each network's consent API: PERSONALIZED grants consent and
     * NON_PERSONALIZED withholds it, using each SDK's own format. UNKNOWN changes nothing.
     */
    private void applyConsent(ConsentStatus status) {

        // check init
        if (!initialized) {
            return;
        }

        SmartApplication application = SmartApplication.getInstance();

        switch (status) {
            case UNKNOWN:
                break;
            case NON_PERSONALIZED:
                AppLovinPrivacySettings.setHasUserConsent(false, application);
                Chartboost.restrictDataCollection(application, true);
                updateInMobiConsent(false);
                Tapjoy.setUserConsent("0");
                setUnityMetaData(false);
                break;
            case PERSONALIZED:
                AppLovinPrivacySettings.setHasUserConsent(true, application);
                Chartboost.restrictDataCollection(application, false);
                updateInMobiConsent(true);
                Tapjoy.setUserConsent("1");
                setUnityMetaData(true);
                break;
        }
    }

    /**
     * Builds the JSON consent payload, with gdpr set to "1" and the consent flag set to accept,
     * then passes it to the mediation consent call.
     */
    private void updateInMobiConsent(boolean accept) {
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", accept);
            consentObject.put("gdpr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(consentObject);
    }

    /**
     * Writes the gdpr.consent key to the metadata store; commit() is what saves it.
     */
    private void setUnityMetaData(boolean personalized) {
        MetaData privacyMetaData = new MetaData(SmartApplication.getInstance());
        privacyMetaData.set("gdpr.consent", personalized);
        privacyMetaData.commit();
    }
}
