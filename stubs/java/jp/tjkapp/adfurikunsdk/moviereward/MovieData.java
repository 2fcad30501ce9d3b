// Stand-in for the Adfurikun SDK's MovieData (what a movie ad's play callbacks are handed); not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieData {
    public final String adnetworkKey;
    public final String adnetworkName;

    public MovieData(String appId, String adnetworkKey, String adnetworkName) {
        this.adnetworkKey = adnetworkKey;
        this.adnetworkName = adnetworkName;
    }
}
