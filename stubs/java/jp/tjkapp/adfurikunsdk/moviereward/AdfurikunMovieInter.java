// Stand-in for the Adfurikun SDK's AdfurikunMovieInter (interstitial video); not the real SDK. It prepares when
// created and again after each close (the project never asks it to load); play() of a prepared ad reports start,
// finish, close; all callbacks posted on the main looper.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

public class AdfurikunMovieInter extends MovieAd<AdfurikunMovieInterListener> {

    public AdfurikunMovieInter(String appId, Activity activity) {
        super("MovieInter", appId);
        prepared = true;
        post(l -> l.onPrepareSuccess());
    }

    public void setAdfurikunMovieInterListener(AdfurikunMovieInterListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (play(new MovieInterData(appId, "standin", "StandIn"))) {
            post(l -> {
                prepared = true;
                l.onPrepareSuccess();
            });
        }
    }
}
