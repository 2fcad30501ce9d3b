package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the nend SDK's NendAdInterstitial static API, not the real SDK: loadAd loads at
 * once; showAd answers AD_SHOW_SUCCESS once an ad was loaded, else AD_LOAD_INCOMPLETE. Logs under "nend".
 */
public class NendAdInterstitial {
    public enum NendAdInterstitialShowResult { AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE }

    private static boolean loaded;

    public static void loadAd(Context context, String apiKey, int spotId) {
        Log.d("nend", "interstitial loadAd spot=" + spotId + " apiKey=" + apiKey);
        loaded = true;
    }

    public static NendAdInterstitialShowResult showAd(Activity activity) {
        NendAdInterstitialShowResult r = loaded ? NendAdInterstitialShowResult.AD_SHOW_SUCCESS
                : NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
        Log.d("nend", "interstitial showAd " + r.name());
        return r;
    }
}
