package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

// Stand-in for the Chartboost SDK's Chartboost, not the real SDK: logs what it is handed.
public class Chartboost {

    public static void restrictDataCollection(Context context, boolean restrict) {
        Log.d("Chartboost", "restrictDataCollection " + restrict);
    }
}
