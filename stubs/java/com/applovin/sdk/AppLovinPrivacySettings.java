package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

// Stand-in for the AppLovin SDK's AppLovinPrivacySettings, not the real SDK: logs what it is handed.
public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.d("AppLovin", "setHasUserConsent " + hasUserConsent);
    }
}
