// Stand-in for the AdMob SDK's RewardedVideoAd: loads at once (fails with error 2 while the device has no network),
// show() plays through at once; not the real SDK.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        Log.d("AdMob", "RewardedVideoAd.loadAd unit=" + adUnitId + " " + request);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // Fails only when there is no connection; AdMob can also fail for other reasons, such
            // as no ad to fill.
            handler.post(() -> listener.onRewardedVideoAdFailedToLoad(2));
            return;
        }
        handler.post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.d("AdMob", "RewardedVideoAd.show unit=" + adUnitId + " not loaded");
            return;
        }
        Log.d("AdMob", "RewardedVideoAd.show unit=" + adUnitId);
        loaded = false;
        handler.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            // The reward is given on every show, with an item that has no type or amount, while
            // AdMob rewards only a watched video and gives both.
            listener.onRewarded(new RewardItem() {});
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
        Log.d("AdMob", "RewardedVideoAd.pause");
    }

    public void resume(Context context) {
        Log.d("AdMob", "RewardedVideoAd.resume");
    }

    public void destroy(Context context) {
        Log.d("AdMob", "RewardedVideoAd.destroy");
    }
}
