// Stand-in for the AID SDK's controller jp.a.a.b (its own short names kept): a plain exit dialog; not the real SDK.
package jp.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class b {

    public enum f { ON_EXIT }

    private final Activity activity;
    private AlertDialog dialog;

    public b(String appId, Activity activity) {
        this.activity = activity;
        Log.d("AID", "init appId=" + appId);
    }

    // true while the dialog shows
    public boolean e() {
        return dialog != null && dialog.isShowing();
    }

    public void a(f type) {
        Log.d("AID", "show " + type);
        dialog = new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Log.d("AID", "exit");
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void a() {
        Log.d("AID", "startLoading");
    }

    public void b() {
        Log.d("AID", "stopLoading");
    }
}
