// Stand-in for the Adfurikun SDK's AdfurikunNativeAdVideoListener; not the real SDK. The project implements it
// but never registers it, so the stand-in has no setter and never calls it.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunNativeAdVideoListener {
    void onNativeAdViewPlayStart(String appId);
    void onNativeAdViewPlayFinish(String appId, Boolean isRewarded);
    void onNativeAdViewPlayFail(String appId, AdfurikunMovieError error);
}
