// Stand-in for the APK expansion downloader's IDownloaderService; not the real library.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

    void onClientUpdated(Messenger clientMessenger);
}
