/*
 * Drives the APK expansion-file download through the Google Play downloader library and passes its
 * state and progress on to the game through CommonFunction callbacks. One shared instance is used,
 * and init only sets the flag that onResume and onStop check. startDownload asks the library
 * whether a download is needed; if one is, it creates the client stub on the UI thread and
 * connects it. The library then calls onServiceConnected, which builds a service proxy and gives
 * it the stub's messenger, so later state and progress callbacks reach this object.
 */
package com.dorsatro.gameengine;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.dorsatro.worldsdiver.SmartApplication;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ApkxExpansionManager implements IDownloaderClient {

    private static ApkxExpansionManager instance;
    private boolean initialized;

    /**
     * Created in startDownload and null until then, so onResume and onStop do nothing before a
     * download has been started.
     */
    private IStub downloaderClient;
    private IDownloaderService downloaderService;

    private ApkxExpansionManager() {
        downloaderClient = null;
        initialized = false;
    }

    public static synchronized ApkxExpansionManager getInstance() {
        if (instance == null) {
            instance = new ApkxExpansionManager();
        }
        return instance;
    }

    /**
     * Only the first call has an effect. Until it runs, onResume and onStop return at once.
     */
    public synchronized void init() {
        if (initialized) return;

        initialized = true;
    }


    public void onResume() {
        if (!initialized) return;

        Log.d("ApkxManager", "onResume");
        if (downloaderClient != null) {
            downloaderClient.connect(SmartApplication.getInstance());
        }
    }

    public void onStop() {
        if (!initialized) return;

        Log.d("ApkxManager", "onStop");
        if (downloaderClient != null) {
            downloaderClient.disconnect(SmartApplication.getInstance());
        }
    }

    /**
     * True when Cocos2dxHelper.getObbFile returns a non-null value.
     */
    public boolean hasObbFile() {
        return Cocos2dxHelper.getObbFile() != null;
    }

    public void startDownload() {
        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) return;

        // The pending intent relaunches the current activity's class. NEW_TASK with CLEAR_TOP
        // brings an existing instance to the front instead of stacking another copy on top of it.
        Intent launchIntent = new Intent(activity, activity.getClass());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // result starts as DOWNLOAD_REQUIRED, so a failed package lookup still falls through to
        // creating the stub.
        int result = DownloaderClientMarshaller.DOWNLOAD_REQUIRED;
        try {
            result = DownloaderClientMarshaller.startDownloadServiceIfRequired(activity, pendingIntent,
                    ApkxDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When no download is needed, no stub is created and no callbacks follow.
        if (result == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stub is assigned before connect because onServiceConnected reads
                // downloaderClient to get its messenger.
                downloaderClient = DownloaderClientMarshaller.CreateStub(ApkxExpansionManager.this, ApkxDownloaderService.class);
                downloaderClient.connect(SmartApplication.getInstance());
            }
        });

    }

    @Override
    public void onServiceConnected(Messenger messenger) {
        // Registering the stub's messenger with the proxy routes the service's later state and
        // progress updates back to this client.
        downloaderService = DownloaderServiceMarshaller.CreateProxy(messenger);
        downloaderService.onClientUpdated(downloaderClient.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        if (newState == STATE_COMPLETED) {
            // Cocos2dxHelper.getAssetsPath(true) is called only in this completed case, as part of
            // the log line.
            Log.d("ApkxManager", "Download completed. Update assets path " + Cocos2dxHelper.getAssetsPath(true));
        }
        CommonFunction.onDownloadStateChangedCallback(newState);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Passes the overall total, overall progress, remaining time and current speed on
        // unchanged.
        CommonFunction.onDownloadProgressCallback(progress.mOverallTotal, progress.mOverallProgress, progress.mTimeRemaining, progress.mCurrentSpeed);
    }
}
