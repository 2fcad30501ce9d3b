// Stand-in for the APK expansion downloader's DownloaderServiceMarshaller: messages to the service; not the real library.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {

    public static final int MSG_CLIENT_UPDATED = 1;

    /**
     * Sends only the client update; the real proxy also requests pause, continue and abort.
     */
    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.replyTo = clientMessenger;
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    Log.e("Downloader", "onClientUpdated", e);
                }
            }
        };
    }
}
