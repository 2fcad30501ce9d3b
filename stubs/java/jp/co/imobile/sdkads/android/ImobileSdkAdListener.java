package jp.co.imobile.sdkads.android;

import android.graphics.Bitmap;

import java.util.List;

/** Stand-in for the i-mobile SDK's ImobileSdkAdListener (the callbacks ImobileAdManager overrides), not the real SDK. */
public interface ImobileSdkAdListener {
    void onAdReadyCompleted();
    void onAdShowCompleted();
    void onAdCliclkCompleted();
    void onAdCloseCompleted();
    void onFailed(FailNotificationReason reason);
    void onDismissAdScreen();
    void onNativeAdDataReciveCompleted(List<ImobileSdkAdsNativeAdData> adData);
    void onNativeAdImageReciveCompleted(Bitmap image);
}
