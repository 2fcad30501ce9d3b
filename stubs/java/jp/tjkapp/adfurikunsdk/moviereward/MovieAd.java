// Stand-in for what the Adfurikun SDK's reward and interstitial movie ads share; not the real SDK. play() of a
// prepared ad reports start, finish, close; all callbacks posted on the main looper; calls logged under "Adfurikun".
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

abstract class MovieAd<L extends MovieListener> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String kind;
    final String appId;
    L listener;
    boolean prepared;

    MovieAd(String kind, String appId) {
        this.kind = kind;
        this.appId = appId;
        log("new");
    }

    public boolean isPrepared() {
        return prepared;
    }

    // Plays when prepared, handing data to the callbacks; answers whether it played.
    boolean play(MovieData data) {
        if (!prepared) {
            log("play unprepared");
            post(l -> l.onFailedPlaying(data));
            return false;
        }
        log("play");
        prepared = false;
        post(l -> l.onStartPlaying(data));
        post(l -> l.onFinishedPlaying(data));
        post(l -> l.onAdClose(data));
        return true;
    }

    public void onStart() {
        log("onStart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    // A destroyed ad is no longer prepared and reports nothing more.
    public void onDestroy() {
        log("onDestroy");
        prepared = false;
        listener = null;
    }

    // The listener is read when the callback runs.
    void post(Consumer<L> call) {
        handler.post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    void log(String what) {
        Log.d("Adfurikun", kind + " " + what + " appId=" + appId);
    }
}
