// Stand-in for the Adfurikun SDK's AdfurikunMovieRewardListener; not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieRewardListener extends MovieListener {
}
