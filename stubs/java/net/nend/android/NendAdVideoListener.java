package net.nend.android;

/** Stand-in for the nend SDK's NendAdVideoListener: the callbacks NendAdManager overrides, not the real SDK. */
public interface NendAdVideoListener {
    void onLoaded(NendAdVideo ad);
    void onFailedToLoad(NendAdVideo ad, int errorCode);
    void onFailedToPlay(NendAdVideo ad);
    void onShown(NendAdVideo ad);
    void onStarted(NendAdVideo ad);
    void onStopped(NendAdVideo ad);
    void onCompleted(NendAdVideo ad);
    void onClosed(NendAdVideo ad);
    void onAdClicked(NendAdVideo ad);
    void onInformationClicked(NendAdVideo ad);
}
