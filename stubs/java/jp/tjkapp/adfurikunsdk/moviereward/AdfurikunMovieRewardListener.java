// Stand-in for the Adfurikun SDK's AdfurikunMovieRewardListener; not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieRewardListener {
    void onPrepareSuccess();
    void onPrepareFailure(AdfurikunMovieError error);
    void onStartPlaying(MovieData data);
    void onFinishedPlaying(MovieData data);
    void onFailedPlaying(MovieData data);
    void onAdClose(MovieData data);
}
