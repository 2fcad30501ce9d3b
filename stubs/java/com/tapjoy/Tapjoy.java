package com.tapjoy;

import android.util.Log;

// Stand-in for the Tapjoy SDK's Tapjoy, not the real SDK: logs what it is handed.
public class Tapjoy {

    public static void setUserConsent(String value) {
        Log.d("Tapjoy", "setUserConsent " + value);
    }
}
