// Stand-in for the Adfurikun SDK's AdfurikunMovieReward (reward video); not the real SDK. load() prepares at once;
// play() of a prepared ad reports start, finish (the reward), close; all callbacks posted on the main looper.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public class AdfurikunMovieReward {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private AdfurikunMovieRewardListener listener;
    private boolean prepared;

    public AdfurikunMovieReward(String appId, Activity activity) {
        this.appId = appId;
        log("new");
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        this.listener = listener;
    }

    public void load() {
        log("load");
        prepared = true;
        post(l -> l.onPrepareSuccess());
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void play() {
        MovieData data = new MovieRewardData(appId, "standin", "StandIn");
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
    private void post(Consumer<AdfurikunMovieRewardListener> call) {
        handler.post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    private void log(String what) {
        Log.d("Adfurikun", "MovieReward " + what + " appId=" + appId);
    }
}
