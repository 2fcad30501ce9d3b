// Stand-in for the AdMob SDK's InterstitialAd: loads at once (fails with error 2 while the device has no network),
// show() opens and closes at once; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdMob", "InterstitialAd.loadAd unit=" + adUnitId + " " + request);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // Fails only when there is no connection; AdMob can also fail for other reasons, such
            // as no ad to fill.
            handler.post(() -> listener.onAdFailedToLoad(2));
            return;
        }
        handler.post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.d("AdMob", "InterstitialAd.show unit=" + adUnitId + " not loaded");
            return;
        }
        Log.d("AdMob", "InterstitialAd.show unit=" + adUnitId);
        loaded = false;
        // Nothing is put on screen here, while AdMob opens a full-screen ad.
        handler.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
