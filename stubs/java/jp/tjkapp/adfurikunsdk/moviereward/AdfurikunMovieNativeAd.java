// Stand-in for the Adfurikun SDK's AdfurikunMovieNativeAd (native video ad); not the real SDK. Its view is a plain
// FrameLayout; load() reports onNativeAdLoadFinish posted on the main looper; play() only logs, since no video
// listener is ever registered by the project.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdfurikunMovieNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final FrameLayout view;
    private AdfurikunNativeAdLoadListener listener;
    private boolean loaded;

    public AdfurikunMovieNativeAd(Activity activity, String appId, int width, int height) {
        this.appId = appId;
        view = new FrameLayout(activity);
        Log.d("Adfurikun", "MovieNativeAd new appId=" + appId + " size=" + width + "x" + height);
    }

    public void setAdfurikunNativeAdLoadListener(AdfurikunNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public View getNativeAdView() {
        return view;
    }

    public void load() {
        log("load");
        loaded = true;
        handler.post(() -> {
            if (listener != null) {
                listener.onNativeAdLoadFinish(new AdfurikunMovieNativeAdInfo(), appId);
            }
        });
    }

    // Plays the loaded ad once; the next play needs another load().
    public void play() {
        log(loaded ? "play" : "play unloaded");
        loaded = false;
    }

    public void pauseByOperation() {
        log("pauseByOperation");
    }

    public void pause() {
        log("pause");
    }

    public void resume() {
        log("resume");
    }

    // Drops the ad: its view leaves its parent and no callback follows.
    public void remove() {
        log("remove");
        loaded = false;
        listener = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void log(String what) {
        Log.d("Adfurikun", "MovieNativeAd " + what + " appId=" + appId);
    }
}
