// Stand-in for the AdMob SDK's AdView (banner view); a plain FrameLayout that loads at once; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdMob", "AdView.loadAd unit=" + adUnitId + " size=" + adSize + " " + request);
        // Always reports loaded with no network call, unlike AdMob; throws when no listener is
        // set, though AdMob's listener is optional.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    public void pause() {
        Log.d("AdMob", "AdView.pause unit=" + adUnitId);
    }

    public void resume() {
        Log.d("AdMob", "AdView.resume unit=" + adUnitId);
    }

    public void destroy() {
        Log.d("AdMob", "AdView.destroy unit=" + adUnitId);
    }
}
