package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the nend SDK's NendAdVideo, not the real SDK: loadAd loads at once and reports
 * onLoaded on the main looper; showAd of a loaded video reports onShown, onStarted, onCompleted,
 * onClosed there, in that order. Logs what it is handed under tag "nend".
 */
public abstract class NendAdVideo {
    protected final int spotId;
    private NendAdVideoListener listener;
    private boolean loaded;

    protected NendAdVideo(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
    }

    public void setAdListener(NendAdVideoListener listener) {
        Log.d("nend", "setAdListener spot=" + spotId);
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("nend", "loadAd spot=" + spotId);
        loaded = true;
        post(() -> listener.onLoaded(this));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        Log.d("nend", "showAd spot=" + spotId + " loaded=" + loaded);
        if (!loaded) return;
        loaded = false;
        post(() -> listener.onShown(this));
        post(() -> listener.onStarted(this));
        post(() -> listener.onCompleted(this));
        post(() -> listener.onClosed(this));
    }

    public void releaseAd() {
        Log.d("nend", "releaseAd spot=" + spotId);
        loaded = false;
        listener = null;
    }

    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Nothing reaches a released video or one without a listener.
            if (listener != null) r.run();
        });
    }
}
