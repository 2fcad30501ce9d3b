// Stand-in for the Adfurikun SDK's AdfurikunMovieInterListener; not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieInterListener extends MovieListener {
}
