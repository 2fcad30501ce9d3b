package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the nend SDK's NendAdFullBoardLoader, not the real SDK: loadAd always succeeds,
 * handing a new NendAdFullBoard to onSuccess on the main looper. Logs under "nend".
 */
public class NendAdFullBoardLoader {
    // No stand-in load fails, so no error is ever handed out.
    public enum FullBoardAdError {}

    public interface Callback {
        void onSuccess(NendAdFullBoard ad);
        void onFailure(FullBoardAdError error);
    }

    private final int spotId;

    public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        Log.d("nend", "NendAdFullBoardLoader spot=" + spotId + " apiKey=" + apiKey);
    }

    public void loadAd(final Callback callback) {
        Log.d("nend", "fullboard loadAd spot=" + spotId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new NendAdFullBoard(spotId)));
    }
}
