package net.nend.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the nend SDK's NendAdFullBoard, not the real SDK: show reports onShowAd then
 * onDismissAd (it closes at once) to its listener on the main looper. Logs under "nend".
 */
public class NendAdFullBoard {
    public interface FullBoardAdListener {
        void onShowAd(NendAdFullBoard ad);
        void onClickAd(NendAdFullBoard ad);
        void onDismissAd(NendAdFullBoard ad);
    }

    private final int spotId;
    private FullBoardAdListener listener;

    NendAdFullBoard(int spotId) {
        this.spotId = spotId;
    }

    public void setAdListener(FullBoardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        Log.d("nend", "fullboard show spot=" + spotId);
        Handler h = new Handler(Looper.getMainLooper());
        h.post(() -> { if (listener != null) listener.onShowAd(this); });
        h.post(() -> { if (listener != null) listener.onDismissAd(this); });
    }
}
