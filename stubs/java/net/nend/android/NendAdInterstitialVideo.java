package net.nend.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for the nend SDK's NendAdInterstitialVideo (behaviour in NendAdVideo), not the real SDK. */
public class NendAdInterstitialVideo extends NendAdVideo {
    public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
        Log.d("nend", "NendAdInterstitialVideo spot=" + spotId + " apiKey=" + apiKey);
    }

    // The fallback full board is only logged; the stand-in video never fails to load.
    public void addFallbackFullboard(int fullBoardSpotId, String fullBoardApiKey) {
        Log.d("nend", "addFallbackFullboard spot=" + spotId + " board=" + fullBoardSpotId + " apiKey=" + fullBoardApiKey);
    }
}
