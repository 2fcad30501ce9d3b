// Stand-in for Google's Mediation Test Suite: launch only logs the ad unit; not the real SDK.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public class MediationTestSuite {

    public static void launch(Context context, String adUnitId) {
        Log.d("MediationTestSuite", "launch adUnitId=" + adUnitId);
    }
}
