// Stand-in for the Adfurikun SDK's AdfurikunNativeAdLoadListener; not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunNativeAdLoadListener {
    void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo info, String appId);
    void onNativeAdLoadError(AdfurikunMovieError error, String appId);
}
