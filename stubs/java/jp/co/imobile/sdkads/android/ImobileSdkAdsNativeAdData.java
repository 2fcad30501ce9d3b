package jp.co.imobile.sdkads.android;

/** Stand-in for the i-mobile SDK's ImobileSdkAdsNativeAdData, not the real SDK: only named by a listener method. */
public class ImobileSdkAdsNativeAdData {
}
