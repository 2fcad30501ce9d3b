// Stand-in for the Adfurikun SDK's MovieInterData (interstitial play data); not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieInterData extends MovieData {
    public MovieInterData(String appId, String adnetworkKey, String adnetworkName) {
        super(appId, adnetworkKey, adnetworkName);
    }
}
