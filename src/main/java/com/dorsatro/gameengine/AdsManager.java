/*
 * Wraps the Google Mobile Ads SDK as a process-wide singleton that a game engine drives with
 * banner ids and ad unit ids, and it reports ad events back through static CommonFunction
 * callbacks. Most public calls check that initialize has succeeded and then post their work to the
 * UI thread of SmartApplication's current activity. Banners are AdViews placed in the root layout
 * at positions scaled from the game's coordinate space. Interstitials are kept per unit id and
 * reload themselves after closing or failing, and one rewarded video object is shared. Each show
 * path locks the app session while an ad is up and unlocks it when the ad closes.
 */
package com.dorsatro.gameengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorsatro.worldsdiver.SmartApplication;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager {

    /**
     * Set once initialization has been posted. While it is false, every public method except
     * getInstance returns at once and the queries return false, so calls made before initialize
     * are dropped, not queued.
     */
    private boolean sdkInitialized = false;

    private static AdsManager instance = null;
    /**
     * Lazily creates the single instance. It is synchronized so two threads calling first at the
     * same moment cannot each build one.
     */
    public static synchronized AdsManager getInstance()
    {
        if(instance == null)
        {
            instance = new AdsManager();
        }

        return instance;
    }

    /**
     * Synchronizing this method with the flag check means concurrent calls initialize at most
     * once. If there is no current activity, nothing is marked done and a later call tries again.
     * The lists are rebuilt on that retry, which loses nothing because the add methods return
     * early while the flag is false.
     */
    public synchronized void initialize(final String appId)
    {
        if(sdkInitialized)
            return;

        // interstitialAds is copy-on-write because isInterstitialReady and showInterstitial
        // iterate it on the caller's thread while the UI thread adds to it or clears it. bannerAds
        // is a plain list because it is only read or changed inside UI-thread runnables.
        bannerAds       = new ArrayList<BannerAdWrapper>();
        interstitialAds = new CopyOnWriteArrayList<InterstitialAdWrapper>();


        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobileAds.initialize(SmartApplication.getInstance(), appId);
                }
            });

            // The flag is set as soon as initialization is posted, not when MobileAds.initialize
            // has finished.
            sdkInitialized = true;
        }
    }

    public void onResume()
    {
        if(!sdkInitialized)
            return;

        Log.d("AdsAdmob", "onResume");

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resuming clears each banner's paused flag, so a failed load again triggers a
                    // reload.
                    for(BannerAdWrapper bannerAd : bannerAds) {
                        bannerAd.resume();
                    }

                    if(rewardedVideoAd != null) {
                        rewardedVideoAd.resume(SmartApplication.getInstance());
                    }
                }
            });
        }
    }

    public void onPause()
    {
        if(!sdkInitialized)
            return;

        Log.d("AdsAdmob", "onPause");

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pausing sets each banner's paused flag, which stops its listener from
                    // reloading after a failed load while the activity is paused.
                    for(BannerAdWrapper bannerAd : bannerAds) {
                        bannerAd.pause();
                    }

                    if(rewardedVideoAd != null) {
                        rewardedVideoAd.pause(SmartApplication.getInstance());
                    }
                }
            });
        }
    }

    public void onDestroy()
    {
        if(!sdkInitialized)
            return;


        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BannerAdWrapper bannerAd : bannerAds) {
                        bannerAd.destroy();
                    }

                    // Emptying interstitialAds also ends the interstitial retry loop, because a
                    // pending 30 s timer checks membership and does not reload a wrapper that has
                    // left the list.
                    bannerAds.clear();
                    interstitialAds.clear();

                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.destroy(SmartApplication.getInstance());
                    }
                    // Nulling the video makes isRewardedVideoReady return false and
                    // showRewardedVideo do nothing, and it stops a pending failed-load retry.
                    // sdkInitialized stays true, so ads can be added again afterwards.
                    rewardedVideoAd = null;
                }
            });
        }
    }

    /**
     * bannerX and bannerY are in the base space of baseWidth by baseHeight, the design size is
     * handed to dpToPx as dp, and the screen size is in pixels. BannerAdWrapper converts between
     * them. Ids are not checked for duplicates, so if one bannerId is added twice, show and hide
     * reach only the first.
     */
    public void addBanner(final int  bannerId,
                          final String adUnitId,
                          final float  bannerX,
                          final float  bannerY,
                          final float  designWidth,  final float designHeight,
                          final float  baseWidth,    final float baseHeight,
                          final float  screenWidth,  final float screenHeight,
                          final boolean isMediumRectangle)
    {
        if(!sdkInitialized)
            return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BannerAdWrapper bannerAd = new BannerAdWrapper(bannerId, adUnitId,
                            bannerX, bannerY,
                            designWidth, designHeight,
                            baseWidth, baseHeight,
                            screenWidth, screenHeight, isMediumRectangle);

                    bannerAds.add(bannerAd);
                }
            });
        }
    }

    public void showBanner(final int bannerId)
    {
        if(!sdkInitialized)
            return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The lookup is linear and stops at the first banner with a matching id. An
                    // unknown id does nothing.
                    for(BannerAdWrapper bannerAd : bannerAds) {
                        if(bannerAd.getBannerId() == bannerId) {
                            bannerAd.show();
                            break;
                        }
                    }
                }
            });
        }
    }

    public void hideBanner(final int bannerId)
    {
        if(!sdkInitialized)
            return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same first-match lookup as showBanner. Hiding only makes the
                    // container invisible and leaves the AdView loaded.
                    for(BannerAdWrapper bannerAd : bannerAds) {
                        if(bannerAd.getBannerId() == bannerId) {
                            bannerAd.hide();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Each call creates a new wrapper that starts loading at once, even if the unit id is already
     * listed. showRewardOnLoad decides whether this unit sends ready, reward and failure
     * callbacks.
     */
    public void addInterstitial(final String unitId, final boolean showRewardOnLoad)
    {
        if(!sdkInitialized)
            return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAdWrapper interstitial = new InterstitialAdWrapper(unitId, showRewardOnLoad);
                    interstitialAds.add(interstitial);
                }
            });
        }
    }

    public boolean isInterstitialReady(String unitId)
    {
        if(!sdkInitialized)
            return false;

        // An empty unit id acts as a wildcard and returns true when any interstitial has loaded. A
        // null id throws a NullPointerException here.
        if(unitId.isEmpty()) {
            for (InterstitialAdWrapper interstitial : interstitialAds) {
                if (interstitial.isLoaded())
                    return true;
            }
        }
        else
        {
            for (InterstitialAdWrapper interstitial : interstitialAds) {
                if (interstitial.getUnitId().contentEquals(unitId) && interstitial.isLoaded())
                    return true;
            }
        }

        return false;
    }

    /**
     * The search runs on the caller's thread over the copy-on-write list, and only the show itself
     * is posted. Just the first wrapper whose unit id has exactly this text is shown. Unlike
     * isInterstitialReady, an empty id gets no wildcard treatment. The reward argument becomes
     * that wrapper's showRewardOnLoad.
     */
    public void showInterstitial(final String unitId, final boolean reward)
    {
        if(!sdkInitialized)
            return;

        for(final InterstitialAdWrapper interstitial : interstitialAds) {
            if(interstitial.getUnitId().contentEquals(unitId)) {
                final Activity activity = SmartApplication.getInstance().getCurrentActivity();
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            interstitial.show(reward);
                        }
                    });
                    break;
                }
            }
        }
    }


    /**
     * Each call fetches the rewarded video object from MobileAds, replaces its listener and starts
     * a load. The callbacks capture this call's adUnitId, so the reloads after close or failure
     * reuse that unit.
     */
    public void loadRewardedVideo(final String adUnitId)
    {
        if(!sdkInitialized)
            return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(SmartApplication.getInstance());
                    rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {

                            Log.i("AdsAdmob", "onRewardedVideoAdLoaded " + adUnitId);

                            // isRewardedVideoReady reports this flag, not the SDK's own isLoaded.
                            // The flag is cleared when playback starts or a load fails.
                            rewardedVideoLoaded = true;

                            CommonFunction.onAdsVideoReady();
                        }

                        @Override
                        public void onRewardedVideoStarted() {

                            Log.i("AdsAdmob", "onRewardedVideoStarted " + adUnitId);

                            rewardedVideoLoaded = false;
                            // Clearing rewardEarned when playback starts keeps a reward from an
                            // earlier viewing from being paid again at this close.
                            rewardEarned        = false;

                            CommonFunction.onAdsVideoStarted();
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {

                            Log.i("AdsAdmob", "onRewardedVideoAdClosed reloading. " + adUnitId);

                            // The next video is requested straight away. This is the only place
                            // that allows a show again after one has begun.
                            rewardedVideoCanShow = true;
                            rewardedVideoAd.loadAd(adUnitId, buildAdRequest());

                            // The reward callback fires before the closed callback. If the user
                            // watches to the end, onRewarded sets rewardEarned and the close then
                            // calls onAdsVideoReward followed by onAdsVideoClosed. If they quit
                            // early, only onAdsVideoClosed fires.
                            if(rewardEarned)
                            {
                                rewardEarned = false;
                                CommonFunction.onAdsVideoReward();
                            }

                            CommonFunction.onAdsVideoClosed();

                            // Releases the session lock taken in showRewardedVideo.
                            CommonFunction.getInstance().setAppSessionLock(false);
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {

                            // Only records the reward; the payout callback waits for
                            // onRewardedVideoAdClosed.
                            rewardEarned = true;
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {

                            Log.i("AdsAdmob", "onRewardedVideoAdFailedToLoad errorCode[" + i + "]");

                            // No failure callback reaches the game here. It learns of a failure
                            // only when showRewardedVideo finds nothing loaded.
                            rewardedVideoLoaded = false;

                            // Loaded again 30 s later unless onDestroy dropped the video.
                            new CountDownTimer(30000, 1000){

                                @Override
                                public void onTick(long millisUntilFinished) {}

                                @Override
                                public void onFinish() {
                                    if(rewardedVideoAd != null)
                                        rewardedVideoAd.loadAd(adUnitId, buildAdRequest());
                                }
                            }.start();
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {

                        }

                        @Override
                        public void onRewardedVideoCompleted() {

                        }
                    });

                    // The first load starts after the listener is set, so the loaded callback
                    // cannot be missed.
                    rewardedVideoAd.loadAd(adUnitId, buildAdRequest());

                    Log.i("AdsAdmob", "Start loading video. " + adUnitId);
                }
            });
        }
    }

    public boolean isRewardedVideoReady()
    {
        if(!sdkInitialized)
            return false;

        // Reads the flag kept by the listener. It is false before any loadRewardedVideo call and
        // after onDestroy.
        return rewardedVideoAd != null ? rewardedVideoLoaded : false;
    }

    public void showRewardedVideo()
    {
        if(!sdkInitialized)
            return;

        // Checked on the caller's thread first and again inside the runnable.
        if(rewardedVideoAd != null){
            final Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy may have dropped the video since the call was posted.
                        if(rewardedVideoAd == null)
                            return;

                        // The lock is cleared first and set again only when a video is actually
                        // shown, so a refused show never leaves the session locked.
                        CommonFunction.getInstance().setAppSessionLock(false);

                        // rewardedVideoCanShow blocks a repeated call until the current video
                        // closes. For example, two quick calls post two runnables: the first shows
                        // the video and clears the flag, and the second finds it false and reports
                        // onAdsVideoFailed.
                        if(rewardedVideoAd.isLoaded() && rewardedVideoCanShow)
                        {
                            CommonFunction.getInstance().setAppSessionLock(true);

                            rewardedVideoCanShow = false;
                            rewardedVideoAd.show();
                        }
                        else {
                            CommonFunction.onAdsVideoFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private AdsManager()
    {

    }

    /**
     * Every banner, interstitial and rewarded video request is built here, including the automatic
     * reloads, so consent handling and the test device entry apply to all of them.
     */
    private AdRequest buildAdRequest()
    {
        //Add test devices at here

        AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("EBB079FA3BECF22592944B7E6B270503");

        // Consent status is read fresh for each request, so a change in ConsentInformation affects
        // the next load.
        boolean consentApplied = ConsentInformation.getInstance(SmartApplication.getInstance()).getConsentStatus() == ConsentStatus.NON_PERSONALIZED;

        if(consentApplied)
        {
            Bundle admobBundle = new Bundle();
            // The AdMob "npa" extra set to "1" asks for non-personalized ads. The AdColony
            // mediation adapter gets its own GDPR settings in a separate extras bundle.
            admobBundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, admobBundle);

            AdColonyBundleBuilder.setGdprRequired(true);
            AdColonyBundleBuilder.setGdprConsentString("0");
            builder.addNetworkExtrasBundle(AdColonyAdapter.class,   AdColonyBundleBuilder.build());
        }

        return builder.build();
    }

    /**
     * Holds one AdView inside its own transparent FrameLayout and maps game coordinates to screen
     * pixels. Its visible flag records what show and hide asked for, independently of whether an
     * ad has arrived.
     */
    private class BannerAdWrapper
    {
        private float  bannerX, bannerY;
        private float  baseWidth, baseHeight;
        private float  designWidth, designHeight;
        private float  screenWidth, screenHeight;
        /**
         * onAdLoaded consults this flag, so a finished load never reveals a hidden banner.
         */
        private boolean visible;
        /**
         * Blocks the immediate reload in onAdFailedToLoad while the activity is paused.
         */
        private boolean paused;
        private int     bannerId;
        private AdView  adView;
        private FrameLayout container;

        BannerAdWrapper(final int  bannerId,
                        final String adUnitId,
                        final float  bannerX,
                        final float  bannerY,
                        final float  designWidth,  final float designHeight,
                        final float  baseWidth,    final float baseHeight,
                        final float  screenWidth,  final float screenHeight,
                        final boolean isMediumRectangle)
        {
            Context context = SmartApplication.getInstance();

            this.paused = false;

            this.bannerId = bannerId;
            this.bannerX  = bannerX;
            this.bannerY  = bannerY;
            this.designWidth   = designWidth;
            this.designHeight  = designHeight;
            this.baseWidth     = baseWidth;
            this.baseHeight    = baseHeight;
            this.screenWidth   = screenWidth;
            this.screenHeight  = screenHeight;

            this.visible = false;

            container = new FrameLayout(context);
            // Starts invisible. Only show, or a load that completes while visible is set, reveals
            // it.
            container.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);

            float realWidth  = DisplayUtils.dpToPx(context, (int)designWidth);
            float realHeight = DisplayUtils.dpToPx(context, (int)designHeight);

            // The scale cancels out realWidth or realHeight. In the width branch the banner ends
            // up 2 * designWidth / baseWidth * screenWidth pixels wide, with the height keeping
            // the ad's aspect ratio. For example, designWidth 320 and baseWidth 640 on a 1080 by
            // 1920 screen (ratio 1.78, so the width branch) give a banner 1080 px wide. Screens
            // whose height-to-width ratio is below 1.5 size by height instead.
            float scale;
            if(this.screenHeight / this.screenWidth < 1.5f){
                scale = (this.designHeight * 2.0f / this.baseHeight) * this.screenHeight / realHeight;
            }
            else{
                scale = (this.designWidth * 2.0f / this.baseWidth) * this.screenWidth / realWidth;
            }

            // Casting to int truncates, so each side can fall up to one pixel short of the exact
            // value.
            int adViewWidth  = (int)(realWidth * scale);
            int adViewHeight = (int)(realHeight * scale);

            adView = new AdView(context);

            adView.setAdUnitId(adUnitId);

            // The AdView is laid out at its standard AdSize and resized by view scaling. The
            // factor is the target width in dp over designWidth: 1080 px at density 3 is 360 dp,
            // and 360 over 320 gives 1.125.
            float adViewShrinkScale = adViewWidth / (context.getResources().getDisplayMetrics().density) / designWidth;

            if(isMediumRectangle) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            }
            else{
                adView.setAdSize(AdSize.BANNER);
            }

            //scale ad view to the computed size
            adView.setScaleX(adViewShrinkScale);
            adView.setScaleY(adViewShrinkScale);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.width  = adViewWidth;
            params.height = adViewHeight;

            // bannerX is the banner's center in base coordinates. It is mapped to pixels and
            // shifted left by half the width, and the integer division drops any half pixel.
            container.setX  (bannerX / baseWidth * screenWidth  - adViewWidth / 2);
            // bannerY counts up from the bottom of the base space, so it is flipped against
            // screenHeight and the banner is centered on it. For example, baseHeight 1136 and
            // bannerY 568 on a 1920 px screen with a 168 px banner give 1920 - 84 - 960 = 876.
            container.setY  (this.screenHeight - adViewHeight / 2 - bannerY / baseHeight * screenHeight);

            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    Log.i("AdsAdmob", "onAdLoaded bannerId ["+bannerId+"]" + " unitId [" + adUnitId + "]");

                    if(visible) {
                        container.setVisibility(View.VISIBLE);
                        adView.requestLayout();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Log.i("AdsAdmob", "onAdFailedToLoad bannerId ["+bannerId+"]" +  " unitId [" + adUnitId + "]");

                    // A failed banner load is retried at once, with no delay, unless the banner is
                    // paused. resume clears the flag but does not itself request a load.
                    if(!paused) {
                        if (adView != null)
                            adView.loadAd(buildAdRequest());
                    }
                }

                @Override
                public void onAdOpened() {
                    Log.i("AdsAdmob", "onAdOpened bannerId ["+bannerId+"]"   +  " unitId [" + adUnitId + "]");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("AdsAdmob", "onAdLeftApplication bannerId ["+bannerId+"]" +  " unitId [" + adUnitId + "]");
                }

                @Override
                public void onAdClosed() {
                    Log.i("AdsAdmob", "onAdClosed bannerId ["+bannerId+"]" +  " unitId [" + adUnitId + "]");
                }
            });

            adView.loadAd(buildAdRequest());

            container.addView(this.adView, params);

            // If the root layout is null, the banner is still created and listed but never
            // attached, so show and hide have no visible effect.
            FrameLayout layout = SmartApplication.getInstance().getRootLayout();
            if(layout != null){
                layout.addView(this.container, params);
            }
        }

        public void resume() {
            this.paused = false;
            if(this.adView != null) {
                this.adView.resume();
            }
        }

        public void pause() {
            this.paused = true;
            if(this.adView != null) {
                this.adView.pause();
            }
        }

        /**
         * Releases the AdView; onDestroy drops the wrapper from the list right after calling this.
         */
        public void destroy()
        {
            this.adView.destroy();
        }

        public int getBannerId() { return bannerId; }

        public void show()
        {
            this.visible = true;
            this.container.setVisibility(View.VISIBLE);
            if(this.adView != null) {
                this.adView.requestLayout();
            }
        }

        public void hide()
        {
            this.visible = false;
            this.container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps one InterstitialAd with its own loaded and cooldown flags. The listener sets loaded,
     * and isInterstitialReady reads it from the caller's thread.
     */
    private class InterstitialAdWrapper
    {
        private String          unitId;
        private boolean         loaded;
        /**
         * Cleared when an ad is shown and set back 10 s after it closes, which keeps a gap between
         * two shows of this unit.
         */
        private boolean         canShow;
        /**
         * Starts as the choice made in addInterstitial and is overwritten by every show call. It
         * controls the ready, reward and failure callbacks.
         */
        private boolean         showRewardOnLoad;
        private InterstitialAd  interstitialAd;

        InterstitialAdWrapper(final String unitId, boolean showReward)
        {
            Context context = SmartApplication.getInstance();

            this.unitId = unitId;
            this.showRewardOnLoad = showReward;
            this.canShow = true;
            this.loaded = false;

            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(unitId);
            interstitialAd.setAdListener(new AdListener(){

                @Override
                public void onAdLoaded() {
                    Log.i("AdsAdmobInterstitial", "onAdLoaded unitId ["+unitId+"]");

                    loaded = true;

                    if(showRewardOnLoad)
                        CommonFunction.onAdsInterstitialReady();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    Log.i("AdsAdmobInterstitial", "onAdFailedToLoad unitId ["+unitId+"] " + errorCode);
                    loaded = false;

                    // Loaded again 30 s later unless onDestroy dropped the unit, so one failure
                    // does not end it.
                    new CountDownTimer(30000, 1000){

                        @Override
                        public void onTick(long millisUntilFinished) {}

                        @Override
                        public void onFinish() {
                            if(interstitialAds.contains(InterstitialAdWrapper.this))
                                interstitialAd.loadAd(buildAdRequest());
                        }
                    }.start();
                }

                @Override
                public void onAdOpened() {
                    Log.i("AdsAdmobInterstitial", "onAdOpened unitId ["+unitId+"]");

                    CommonFunction.onAdsInterstitialStarted();
                }


                @Override
                public void onAdLeftApplication() {
                    Log.i("AdsAdmobInterstitial", "onAdLeftApplication unitId ["+unitId+"]");
                }

                @Override
                public void onAdClosed() {
                    Log.i("AdsAdmobInterstitial", "onAdClosed unitId ["+unitId+"]");

                    // The reload starts right after the close, and loaded stays false until
                    // onAdLoaded fires again.
                    loaded = false;
                    interstitialAd.loadAd(buildAdRequest());

                    // When the last show asked for a reward, the reward is paid on every close,
                    // and always before the closed callback.
                    if(showRewardOnLoad)
                        CommonFunction.onAdsInterstitialReward();

                    CommonFunction.onAdsInterstitialClosed();

                    CommonFunction.getInstance().setAppSessionLock(false);

                    // For example, after a close at t=0, a show call at t=5 s finds canShow false
                    // and fails, reporting the failure only if a reward was asked for. From t=10 s
                    // shows work again.
                    new CountDownTimer(10000, 1000){

                        @Override
                        public void onTick(long millisUntilFinished) {}

                        @Override
                        public void onFinish() {
                            canShow = true;
                        }
                    }.start();
                }
            });

            interstitialAd.loadAd(buildAdRequest());
        }

        public String getUnitId() {
            return unitId;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show(boolean showReward)
        {
            if(interstitialAd != null) {

                // Set before the checks, so even a refused call changes which callbacks the next
                // load and close send.
                showRewardOnLoad = showReward;

                // Uses the same lock pattern as showRewardedVideo: the lock is cleared, then taken
                // again only when an ad is actually shown, and onAdClosed releases it.
                CommonFunction.getInstance().setAppSessionLock(false);

                if (interstitialAd.isLoaded() && canShow) {

                    CommonFunction.getInstance().setAppSessionLock(true);

                    canShow = false;
                    interstitialAd.show();
                } else {
                        // Without a reward request a refused show sends no callback.
                        if (showRewardOnLoad) {
                            CommonFunction.onAdsInterstitialFailed();
                        }
                }
            }
        }

    }

    /**
     * Both lists stay null until initialize succeeds, and every user of them checks sdkInitialized
     * first.
     */
    private List<BannerAdWrapper> bannerAds;
    private List<InterstitialAdWrapper> interstitialAds;

    private RewardedVideoAd rewardedVideoAd = null;
    private boolean        rewardedVideoCanShow = true;
    /**
     * Set by onRewarded and consumed in onRewardedVideoAdClosed.
     */
    private boolean rewardEarned = false;
    private boolean rewardedVideoLoaded = false;
}
