/*
 * Manages full-screen ads from the i-mobile SDK, with one ImobileSpot per registered spot id, all
 * sharing the app id and key given to init. Spots are built on the UI thread and kept in a
 * copy-on-write list, so readiness checks and lifecycle calls made from other threads can iterate
 * while new spots are added. Each spot registers with the SDK and uses the SDK listener to track
 * whether an ad is ready and whether its cooldown has passed. It reports ready, started, reward,
 * closed and failed events to the game through CommonFunction, and holds CommonFunction's app
 * session lock while an ad is on screen. Every public method except getInstance and init does
 * nothing before init.
 */
package com.dorsatro.gameengine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.Log;

import com.dorsatro.worldsdiver.SmartApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.imobile.sdkads.android.ImobileSdkAdsNativeAdData;

public class ImobileAdManager {
    private static ImobileAdManager instance;

    private boolean initialized;

    private String appId;
    private String appKey;
    /**
     * Null until init creates it, which is why every public method checks initialized before
     * touching the list.
     */
    private List<ImobileSpot> spots;

    private ImobileAdManager() {
        initialized = false;

        appId = null;
        appKey = null;
        spots = null;
    }

    public static synchronized ImobileAdManager getInstance() {
        if (instance == null) {
            instance = new ImobileAdManager();
        }
        return instance;
    }

    /**
     * Only the first call takes effect, and later calls with other credentials are ignored.
     */
    public synchronized void init(String appId, String appKey) {
        if (initialized) return;

        this.appId = appId;
        this.appKey = appKey;
        spots = new CopyOnWriteArrayList<>();

        initialized = true;
        Log.d("AdsImobile", "Init success.");
    }

    //region public methods

    public void registerSpot(String spotId, boolean notifyGame) {
        if (!initialized) return;

        // The spot is built on the UI thread because its constructor registers with the SDK using
        // the current activity. With no current activity the call is dropped and no spot is added.
        // Registering the same id twice adds two spots, and lookups by id use the first one.
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImobileSpot spot = new ImobileSpot(appId, appKey, spotId, notifyGame);
                    spots.add(spot);
                }
            });
        }
    }

    /**
     * Restarts SDK delivery for each spot. ImobileSpot.resume skips spots whose registration never
     * happened.
     */
    public void resume() {
        if (!initialized) return;

        Log.d("AdsImobile", "onResume");
        for (ImobileSpot spot : spots) {
            spot.resume();
        }
    }

    public void pause() {
        if (!initialized) return;

        Log.d("AdsImobile", "onPause");
        for (ImobileSpot spot : spots) {
            spot.pause();
        }
    }

    /**
     * initialized stays true afterwards, so spots can be registered again after this.
     */
    public void onDestroy() {
        if (!initialized) return;

        ImobileSdkAd.activityDestory();
        spots.clear();
    }

    public boolean isSpotReady(String spotId) {
        if (!initialized) return false;

        // An empty spotId means any registered spot. Example: with spot A not ready and spot B
        // ready, "" gives true and "A" gives false.
        if (spotId.isEmpty()) {
            for (ImobileSpot spot : spots) {
                if (spot.isAdReady()) return true;
            }
        } else {
            for (ImobileSpot spot : spots) {
                if (spot.getSpotId().contentEquals(spotId) && spot.isAdReady()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs on the UI thread and shows only the first spot whose id matches. An unknown id does
     * nothing and sends no failure callback.
     */
    public void showSpot(final String spotId, final boolean notifyGame) {
        if (!initialized) return;

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("AdsImobile", "show spotid[" + spotId + "]");
                    for (ImobileSpot spot : spots) {
                        if (spot.getSpotId().contentEquals(spotId)) {
                            spot.show(notifyGame);
                            break;
                        }
                    }
                }
            });
        }
    }

    //endregion

    private class ImobileSpot {
        /**
         * adReady is set by the SDK listener and cleared when the ad is shown. canShow stays false
         * from show until 10 s after the ad closes, or until the SDK reports a failure.
         */
        private boolean notifyEnabled;
        private String spotId;
        private boolean adReady;
        private boolean canShow;
        /**
         * Set only after SDK registration. If the constructor finds no current activity, it stays
         * false, and resume, pause and show do nothing for this spot.
         */
        private boolean started = false;

        /**
         * Test mode comes from the app's debug_build manifest meta-data, and is false when the
         * package lookup fails. setTestMode is a static SDK call, repeated for each spot with the
         * same manifest value. It runs before registration, listener setup and start.
         */
        ImobileSpot(String appId, String appKey, String spotId, boolean notify) {
            Context app = SmartApplication.getInstance();

            this.spotId = spotId;
            canShow = true;
            notifyEnabled = notify;
            adReady = false;

            boolean testMode;
            try {
                PackageManager pm = app.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                testMode = ai.metaData.getBoolean("debug_build", false);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                testMode = false;
            }

            ImobileSdkAd.setTestMode(testMode);
            Log.d("AdsNendIntersVideo", "registerSpotFullScreen");
            Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                ImobileSdkAd.registerSpotFullScreen(activity, appId, appKey, this.spotId);
                ImobileSdkAd.setImobileSdkAdListener(this.spotId, new ImobileSdkAdListener() {

                    @Override
                    public void onAdReadyCompleted() {
                        Log.d("AdsNendIntersVideo", "onAdReadyCompleted spotid["+spotId+"]");
                        // adReady is set only here, and is cleared by show and by onFailed.
                        adReady = true;
                        if (notifyEnabled) CommonFunction.onAdsInterstitialReady();
                    }

                    @Override
                    public void onAdShowCompleted() {
                        Log.d("AdsNendIntersVideo", "onAdShowCompleted spotid["+spotId+"]");
                        CommonFunction.onAdsInterstitialStarted();
                    }

                    @Override
                    public void onAdCliclkCompleted() {
                        Log.d("AdsNendIntersVideo", "onAdCliclkCompleted spotid["+spotId+"]");
                    }

                    @Override
                    public void onAdCloseCompleted() {
                        Log.d("AdsNendIntersVideo", "onAdCloseCompleted spotid["+spotId+"]");

                        // Runs 10 000 ms in total with 1 000 ms ticks. Only onFinish does
                        // anything: it restores canShow 10 s after the ad closes.
                        CountDownTimer timer = new CountDownTimer(10000, 1000) {

                            @Override
                            public void onFinish() {
                                canShow = true;
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }
                        };
                        timer.start();

                        // The reward is sent before the closed event, and only when the last show
                        // asked for notification.
                        if (notifyEnabled) CommonFunction.onAdsInterstitialReward();
                        CommonFunction.onAdsInterstitialClosed();

                        // Releases the lock that show took for this ad.
                        CommonFunction.getInstance().setAppSessionLock(false);
                    }

                    @Override
                    public void onFailed(FailNotificationReason reason) {
                        Log.d("AdsNendIntersVideo", "spotid["+spotId+"] onFailed " + reason);
                        // After a failure adReady stays false until the SDK reports ready again.
                        // canShow and the lock are released so the game is not left blocked.
                        adReady = false;
                        canShow = true;
                        if (notifyEnabled) CommonFunction.onAdsInterstitialFailed();
                        CommonFunction.getInstance().setAppSessionLock(false);
                    }

                    @Override
                    public void onDismissAdScreen() {
                        Log.d("AdsNendIntersVideo", "onDismissAdScreen spotid["+spotId+"]");
                    }

                    @Override
                    public void onNativeAdDataReciveCompleted(List<ImobileSdkAdsNativeAdData> adData) {
                        Log.d("AdsNendIntersVideo", "onNativeAdDataReciveCompleted spotid["+spotId+"]");
                    }

                    @Override
                    public void onNativeAdImageReciveCompleted(Bitmap image) {
                        Log.d("AdsNendIntersVideo", "onNativeAdImageReciveCompleted spotid["+spotId+"]");
                    }

                });

                ImobileSdkAd.start(this.spotId);
                started = true;
            }
        }

        public void resume() {
            if (started) {
                ImobileSdkAd.start(spotId);
            }
        }

        public void pause() {
            if (started) {
                ImobileSdkAd.stop(spotId);
            }
        }

        public String getSpotId() {
            return spotId;
        }

        public boolean isAdReady() {
            return adReady;
        }

        public void show(boolean notifyGame) {
            if (!started) {
                Log.d("AdsNendIntersVideo", "show error: not inited or SID is empty.");
                return;
            }

            if (spotId.isEmpty()) {
                Log.d("AdsNendIntersVideo", "show error: not inited or SID is empty.");
                return;
            }

            final Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                // notifyGame from this call replaces the value given at registration and governs
                // the listener callbacks that follow.
                notifyEnabled = notifyGame;
                // The lock is cleared first and taken again only when the ad is actually shown, so
                // a refused show leaves it released.
                CommonFunction.getInstance().setAppSessionLock(false);

                // Example: for an ad that closed 4 s ago, canShow is still false. Even with
                // adReady true the call is refused, and when notifyGame is true
                // onAdsInterstitialFailed is sent.
                if (adReady && canShow) {
                    CommonFunction.getInstance().setAppSessionLock(true);
                    // Because adReady is cleared here, the next show needs a new
                    // onAdReadyCompleted.
                    adReady = false;
                    canShow = false;
                    ImobileSdkAd.showAd(activity, spotId);
                }
                else {
                    if (notifyEnabled) CommonFunction.onAdsInterstitialFailed();
                }
            }
        }
    }

}
