// Stand-in for the Adfurikun SDK's AdfurikunMovieInter (interstitial video); not the real SDK. It prepares when
// created and again after each close (the project never asks it to load); play() of a prepared ad reports start,
// finish, close; all callbacks posted on the main looper.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public class AdfurikunMovieInter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private AdfurikunMovieInterListener listener;
    private boolean prepared = true;

    public AdfurikunMovieInter(String appId, Activity activity) {
        this.appId = appId;
        log("new");
        post(l -> l.onPrepareSuccess());
    }

    public void setAdfurikunMovieInterListener(AdfurikunMovieInterListener listener) {
        this.listener = listener;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void play() {
        MovieData data = new MovieInterData(appId, "standin", "StandIn");
        if (!prepared) {
            log("play unprepared");
            post(l -> l.onFailedPlaying(data));
            return;
        }
        log("play");
        prepared = false;
        post(l -> l.onStartPlaying(data));
        post(l -> l.onFinishedPlaying(data));
        post(l -> l.onAdClose(data));
        post(l -> {
            prepared = true;
            l.onPrepareSuccess();
        });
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
    private void post(Consumer<AdfurikunMovieInterListener> call) {
        handler.post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    private void log(String what) {
        Log.d("Adfurikun", "MovieInter " + what + " appId=" + appId);
    }
}
