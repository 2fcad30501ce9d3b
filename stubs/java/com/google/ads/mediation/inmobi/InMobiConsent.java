package com.google.ads.mediation.inmobi;

import android.util.Log;

import org.json.JSONObject;

// Stand-in for the InMobi mediation adapter's InMobiConsent, not the real adapter: logs what it is handed.
public class InMobiConsent {

    public static void updateGDPRConsent(JSONObject consentObject) {
        Log.d("InMobi", "updateGDPRConsent " + consentObject);
    }
}
