// Stand-in for the Adfurikun SDK's AdfurikunMovieReward (reward video); not the real SDK. load() prepares at once;
// play() of a prepared ad reports start, finish (the reward), close; all callbacks posted on the main looper.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

public class AdfurikunMovieReward extends MovieAd<AdfurikunMovieRewardListener> {

    public AdfurikunMovieReward(String appId, Activity activity) {
        super("MovieReward", appId);
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        this.listener = listener;
    }

    public void load() {
        log("load");
        prepared = true;
        post(l -> l.onPrepareSuccess());
    }

    public void play() {
        play(new MovieRewardData(appId, "standin", "StandIn"));
    }
}
