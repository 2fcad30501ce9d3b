package com.socdm.d.adgeneration;

import android.util.Log;

/** Stand-in for the AdGeneration SDK's ADGSettings, not the real SDK: logs under "AdGeneration". */
public class ADGSettings {

    public static void setGeolocationEnabled(boolean enabled) {
        Log.d("AdGeneration", "setGeolocationEnabled " + enabled);
    }
}
