// Stand-in for the APK expansion downloader's DownloaderService. The download needs Google Play's licensing
// server; its stand-in here always refuses, so the state goes to failed, unlicensed and nothing downloads.
// Not the real library.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {

    private int state = IDownloaderClient.STATE_IDLE;
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                client = msg.replyTo;
                sendState();
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Downloader", "start " + getClass().getName());
        if (!licensed()) {
            state = IDownloaderClient.STATE_FAILED_UNLICENSED;
            sendState();
        }
        return START_NOT_STICKY;
    }

    // Stand-in for Google Play's licensing server: it always refuses.
    private boolean licensed() {
        Log.d("Downloader", "licence check: refused");
        return false;
    }

    private void sendState() {
        Log.d("Downloader", "state " + state);
        if (client == null) return;
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_STATE, state, 0));
        } catch (RemoteException e) {
            Log.e("Downloader", "sendState", e);
        }
    }
}
