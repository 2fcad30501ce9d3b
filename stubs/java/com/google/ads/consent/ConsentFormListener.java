package com.google.ads.consent;

// Stand-in for the Google consent SDK's ConsentFormListener, not the real SDK.
public interface ConsentFormListener {
    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);
}
