// Stand-in for what the Adfurikun SDK's movie ad listeners share; not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

interface MovieListener {
    void onPrepareSuccess();
    void onPrepareFailure(AdfurikunMovieError error);
    void onStartPlaying(MovieData data);
    void onFinishedPlaying(MovieData data);
    void onFailedPlaying(MovieData data);
    void onAdClose(MovieData data);
}
