// Stand-in for the APK expansion downloader's DownloaderClientMarshaller: starts and binds the service; not the real library.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.File;

public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;
    public static final int MSG_STATE = 10;
    public static final String EXTRA_PENDING_INTENT = "EPI";

    // NO_DOWNLOAD_REQUIRED when the main expansion file is there; else starts the service and answers DOWNLOAD_REQUIRED
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // Checks only that the main expansion file for this version code exists, not its size or a
        // patch file, which the real library also checks.
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        File obb = new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
        if (obb.exists()) {
            Log.d("Downloader", "present " + obb.getName());
            return NO_DOWNLOAD_REQUIRED;
        }
        Log.d("Downloader", "required " + obb.getName() + ", starting " + serviceClass.getName());
        context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only state messages are handled, so onDownloadProgress is never called here,
                    // while the real library forwards progress too.
                    if (msg.what == MSG_STATE) {
                        client.onDownloadStateChanged(msg.arg1);
                    }
                }
            });

            private final ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d("Downloader", "connected " + name.getClassName());
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            @Override
            public void connect(Context c) {
                Log.d("Downloader", "connect " + serviceClass.getName());
                c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                Log.d("Downloader", "disconnect " + serviceClass.getName());
                c.unbindService(connection);
            }

            @Override
            public Messenger getMessenger() {
                return messenger;
            }
        };
    }
}
