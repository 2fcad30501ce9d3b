// Stand-in for the Adfurikun SDK's AdfurikunMovieError (the error handed to failure callbacks); not the real SDK.
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieError {
    public enum MovieErrorType { API_REQUEST_FAILURE }

    public MovieErrorType errorType;
}
