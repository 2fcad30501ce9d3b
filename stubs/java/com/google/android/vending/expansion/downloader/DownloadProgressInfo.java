// Stand-in for the APK expansion downloader's DownloadProgressInfo (short field names as read); not the real library.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {

    public long a; // total
    public long b; // total downloaded
    public long c; // time remaining
    public float d; // progress
}
