package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the i-mobile SDK's ImobileSdkAd static API, not the real SDK: a registered
 * full-screen spot is ready at once (onAdReadyCompleted on the main looper); showAd of a ready spot
 * reports onAdShowCompleted then onAdCloseCompleted there, and the spot is ready again after the
 * close. While the device has no network, showAd reports onFailed and keeps the ad, reporting it
 * ready again. Logs what it is handed under tag "i-mobile".
 */
public class ImobileSdkAd {
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setTestMode(boolean testMode) {
        Log.d("i-mobile", "setTestMode " + testMode);
    }

    public static void registerSpotFullScreen(Activity activity, String appId, String appKey, String spotId) {
        Log.d("i-mobile", "registerSpotFullScreen appId=" + appId + " appKey=" + appKey + " spot=" + spotId);
        ready.add(spotId);
        post(spotId, () -> listeners.get(spotId).onAdReadyCompleted());
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        Log.d("i-mobile", "setImobileSdkAdListener spot=" + spotId);
        listeners.put(spotId, listener);
    }

    public static void start(String spotId) {
        Log.d("i-mobile", "start spot=" + spotId);
    }

    public static void stop(String spotId) {
        Log.d("i-mobile", "stop spot=" + spotId);
    }

    public static void showAd(Activity activity, final String spotId) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Log.d("i-mobile", "showAd spot=" + spotId + " no network");
            post(spotId, () -> listeners.get(spotId).onFailed(FailNotificationReason.NO_NETWORK));
            post(spotId, () -> listeners.get(spotId).onAdReadyCompleted());
            return;
        }
        boolean wasReady = ready.remove(spotId);
        Log.d("i-mobile", "showAd spot=" + spotId + " ready=" + wasReady);
        if (!wasReady) return;
        post(spotId, () -> listeners.get(spotId).onAdShowCompleted());
        post(spotId, () -> {
            ready.add(spotId);
            listeners.get(spotId).onAdCloseCompleted();
        });
        // The next ad is loaded once this one closes.
        post(spotId, () -> listeners.get(spotId).onAdReadyCompleted());
    }

    // Spelled as ImobileAdManager calls it. Forgets every spot and listener.
    public static void activityDestory() {
        Log.d("i-mobile", "activityDestory");
        listeners.clear();
        ready.clear();
    }

    private static void post(final String spotId, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.containsKey(spotId)) r.run();
        });
    }
}
