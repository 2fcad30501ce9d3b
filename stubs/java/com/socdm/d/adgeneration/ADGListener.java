package com.socdm.d.adgeneration;

/** Stand-in for the AdGeneration SDK's ADGListener, not the real SDK. */
public interface ADGListener {

    void onReceiveAd();

    // with parts response the ad is an ADGNativeAd
    void onReceiveAd(Object nativeAd);

    void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    void onClickAd();
}
