// Stand-in for the Adfurikun SDK's AdfurikunMovieNativeAdInfo (handed to onNativeAdLoadFinish; the project reads
// nothing from it); not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieNativeAdInfo {
}
