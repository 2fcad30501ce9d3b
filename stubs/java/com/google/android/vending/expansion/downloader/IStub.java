// Stand-in for the APK expansion downloader's IStub: the client side of the service connection; not the real library.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

    void connect(Context c);

    void disconnect(Context c);

    Messenger getMessenger();
}
