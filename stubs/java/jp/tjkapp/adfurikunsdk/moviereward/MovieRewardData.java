// Stand-in for the Adfurikun SDK's MovieRewardData (reward video play data); not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData extends MovieData {
    public MovieRewardData(String appId, String adnetworkKey, String adnetworkName) {
        super(appId, adnetworkKey, adnetworkName);
    }
}
