/*
 * Wraps the ad SDK's movie interstitials, one reward movie ad and one native ad behind a single
 * process-wide instance, and forwards activity lifecycle calls to them. Callers get the instance
 * and call init once; every other public method of AdManager returns early until then. Most work
 * is posted to the current activity's UI thread, so SDK objects are created, played and torn down
 * there, while the readiness checks read state directly on the caller's thread. Results go back to
 * the game through static CommonFunction callbacks, and the app session lock is held while an ad
 * plays and released on close or failure.
 */
package com.dorsatro.gameengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorsatro.worldsdiver.SmartApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieInter;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieInterListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdInfo;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdLoadListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdVideoListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieInterData;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

public class AdManager
{
    /**
     * Created lazily by getInstance under the class lock and never replaced afterwards.
     */
    private static AdManager sAdManager = null;

    /**
     * Set only by init; destroy does not clear it, so the manager stays usable after teardown.
     */
    private boolean initialized = false;

    /**
     * A CopyOnWriteArrayList, so isInterstitialReady can iterate on a caller thread while
     * UI-thread runnables add or clear entries without a ConcurrentModificationException.
     */
    private List<InterstitialAd> interstitials = null;
    /**
     * Null until the first initReward runnable has run; each later initReward replaces it.
     */
    private AdfurikunMovieReward rewardAd = null;
    /**
     * At most one holder at a time; addNativeAd removes the old one before storing a new one.
     */
    private NativeAdHolder nativeAd = null;
    /**
     * False from the moment showReward calls play until the reward ad reports close or failure, so
     * a second showReward in between reports failure instead of playing again.
     */
    private boolean canPlay = true;
    /**
     * Decides whether close grants a reward. Traced for a normal play: showReward sets true, start
     * playing sets false, finished playing sets true, and close sees true, grants the reward and
     * clears it.
     */
    private boolean rewardPending = false;

    /**
     * Private so the only instance comes from getInstance.
     */
    private AdManager()
    {
    }

    /**
     * Synchronized so two threads making the first call still share one instance.
     */
    public static synchronized AdManager getInstance()
    {
        if (AdManager.sAdManager == null)
        {
            AdManager.sAdManager = new AdManager();
        }
        return AdManager.sAdManager;
    }

    /**
     * Calling it again returns without replacing the list, so interstitials already registered are
     * kept.
     */
    public synchronized void init()
    {
        if (initialized)
        {
            return;
        }

        interstitials = new CopyOnWriteArrayList<>();
        initialized = true;
    }

    /**
     * Lifecycle calls are dropped, not queued, when there is no current activity. The native ad
     * has no start step, so it is not touched here.
     */
    public void start()
    {
        if (!initialized)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        // runOnUiThread runs the body at once when already on the UI thread and otherwise queues
        // it.
        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 for (InterstitialAd ad : interstitials)
                                 {
                                     ad.start();
                                 }

                                 if (rewardAd != null)
                                 {
                                     rewardAd.onStart();
                                 }
                             }
                         }
        );
    }

    /**
     * Unlike start and stop, resume and pause also reach the native ad holder.
     */
    public void resume()
    {
        if (!initialized)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 for (InterstitialAd ad : interstitials)
                                 {
                                     ad.resume();
                                 }

                                 if (rewardAd != null)
                                 {
                                     rewardAd.onResume();
                                 }

                                 if (nativeAd != null)
                                 {
                                     nativeAd.resume();
                                 }
                             }
                         }
        );
    }

    /**
     * Mirror of resume, forwarding pause to the interstitials, the reward ad and the native ad.
     */
    public void pause()
    {
        if (!initialized)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 for (InterstitialAd ad : interstitials)
                                 {
                                     ad.pause();
                                 }

                                 if (rewardAd != null)
                                 {
                                     rewardAd.onPause();
                                 }

                                 if (nativeAd != null)
                                 {
                                     nativeAd.pause();
                                 }
                             }
                         }
        );
    }

    /**
     * Mirror of start; the native ad has no stop step and is left as it is.
     */
    public void stop()
    {
        if (!initialized)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 for (InterstitialAd ad : interstitials)
                                 {
                                     ad.stop();
                                 }

                                 if (rewardAd != null)
                                 {
                                     rewardAd.onStop();
                                 }
                             }
                         }
        );
    }

    /**
     * The rewardAd and nativeAd references are kept after their teardown calls; initReward and
     * addNativeAd replace them.
     */
    public void destroy()
    {
        if (!initialized)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 for (InterstitialAd ad : interstitials)
                                 {
                                     ad.destroy();
                                 }
                                 // Cleared after each entry is destroyed, so later lifecycle calls
                                 // and readiness checks see an empty list.
                                 interstitials.clear();

                                 if (rewardAd != null)
                                 {
                                     rewardAd.onDestroy();
                                 }
                                 if (nativeAd != null)
                                 {
                                     nativeAd.remove();
                                 }
                             }
                         }
        );
    }

    /**
     * Entries with the same appId are allowed, but showInterstitial only ever uses the first of
     * them. Creation is posted, so isInterstitialReady cannot see the new entry until the runnable
     * has run.
     */
    public void addInterstitial(String appId, boolean rewarded)
    {
        if (!initialized)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 InterstitialAd ad = new InterstitialAd(appId, rewarded);
                                 interstitials.add(ad);
                             }
                         }
        );
    }

    /**
     * Runs on the caller's thread. An empty appId matches any entry, so with entries "A" (not
     * prepared) and "B" (prepared) a call with "" returns true and a call with "A" returns false.
     */
    public boolean isInterstitialReady(String appId)
    {
        if (!initialized)
        {
            return false;
        }

        boolean ready = false;
        if (appId.isEmpty())
        {
            for (InterstitialAd ad : interstitials)
            {
                if (ad.isReady())
                {
                    ready = true;
                    break;
                }
            }
        }
        else
        {
            for (InterstitialAd ad : interstitials)
            {
                if (ad.getAppId().contentEquals(appId) && ad.isReady())
                {
                    ready = true;
                    break;
                }
            }
        }
        return ready;
    }

    /**
     * Only the first entry whose appId matches is shown, even if it is not prepared; its show then
     * takes the failure path. An empty appId is not a wildcard here, so it only matches entries
     * registered with an empty id. When nothing matches, no callback is sent.
     */
    public void showInterstitial(final String appId, final boolean rewarded)
    {
        if (!initialized)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 for (InterstitialAd ad : interstitials)
                                 {
                                     if (ad.getAppId().contentEquals(appId))
                                     {
                                         Log.d("AdsAdfurikun", "showInterstitial appId[" + appId + "]");
                                         ad.show(rewarded);
                                         break;
                                     }
                                 }
                             }
                         }
        );
    }

    /**
     * Each call destroys the previous reward ad and builds a new one. The flag reset below runs on
     * the calling thread, and also runs when there is no activity.
     */
    public void initReward(final String appId)
    {
        if (!initialized)
        {
            return;
        }

        // With no current activity nothing is posted, and the previous reward ad stays in place.
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
                             {
                                 @Override
                                 public void run()
                                 {
                                     // The previous reward ad is destroyed before it is replaced.
                                     if (rewardAd != null)
                                     {
                                         rewardAd.onDestroy();
                                     }
                                     // The activity is looked up again when the runnable runs, not
                                     // reused from the check above.
                                     rewardAd = new AdfurikunMovieReward(appId, SmartApplication.getInstance().getCurrentActivity());
                                     // Each callback casts its MovieData to MovieRewardData, and
                                     // the handlers log the network key and name from it.
                                     final AdfurikunMovieRewardListener listener = new AdfurikunMovieRewardListener() {
                                         @Override
                                         public void onStartPlaying(MovieData data) {
                                             handleStartPlaying((MovieRewardData) data);
                                         }

                                         @Override
                                         public void onFinishedPlaying(MovieData data) {
                                             handleFinishedPlaying((MovieRewardData) data);
                                         }

                                         @Override
                                         public void onFailedPlaying(MovieData data) {
                                             handleFailedPlaying((MovieRewardData) data);
                                         }

                                         @Override
                                         public void onAdClose(MovieData data) {
                                             handleAdClose((MovieRewardData) data);
                                         }

                                         @Override
                                         public void onPrepareSuccess() {
                                             Log.d("AdsAdfurikun", "動画広告の準備が完了しました。");
                                             // Tells the game a reward movie is prepared;
                                             // isRewardReady returns true from this point.
                                             CommonFunction.onAdsVideoReady();
                                         }

                                         @Override
                                         public void onPrepareFailure(AdfurikunMovieError error) {
                                             // Only logged; nothing in this class calls load again
                                             // after a prepare failure.
                                             Log.d("AdsAdfurikun", "動画広告の準備が失敗しました。");
                                         }

                                         // Clears the flag that showReward set, so only a later
                                         // finished-playing event can arm the reward again.
                                         public void handleStartPlaying(MovieRewardData movieRewardData) {
                                             Log.d("AdsAdfurikun", "動画広告の再生を開始しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
                                             rewardPending = false;
                                             CommonFunction.onAdsVideoStarted();
                                         }

                                         // The next ad is loaded straight away so it can be
                                         // prepared before the next showReward. rewardAd is read
                                         // when the callback fires, so it is whichever ad the
                                         // field holds at that moment.
                                         public void handleFinishedPlaying(MovieRewardData movieRewardData) {
                                             Log.d("AdsAdfurikun", "動画広告の再生が完了しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
                                             rewardPending = true;
                                             rewardAd.load();
                                         }

                                         // Re-enables play and releases the session lock, but
                                         // reports no reward.
                                         public void handleFailedPlaying(MovieRewardData movieRewardData) {
                                             Log.d("AdsAdfurikun", "動画広告の再生が中断しました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
                                             canPlay = true;
                                             CommonFunction.onAdsVideoFailed();
                                             CommonFunction.getInstance().setAppSessionLock(false);
                                         }

                                         // Close always re-enables play and releases the lock; the
                                         // reward is sent before the closed event, and only when
                                         // rewardPending is still true.
                                         public void handleAdClose(MovieRewardData movieRewardData) {
                                             Log.d("AdsAdfurikun", "動画広告を閉じました。(" + movieRewardData.adnetworkKey + ":" + movieRewardData.adnetworkName + ")");
                                             canPlay = true;
                                             if (rewardPending)
                                             {
                                                 rewardPending = false;
                                                 CommonFunction.onAdsVideoReward();
                                             }
                                             CommonFunction.onAdsVideoClosed();
                                             CommonFunction.getInstance().setAppSessionLock(false);
                                         }
                                     };
                                     // The listener is attached before load so prepare callbacks
                                     // reach it. The ad is brought to started and resumed state,
                                     // as start and resume would do.
                                     rewardAd.setAdfurikunMovieRewardListener(listener);
                                     rewardAd.onStart();
                                     rewardAd.onResume();
                                     rewardAd.load();
                                 }
                             }
            );
        }
        rewardPending = false;
    }

    /**
     * Reads the field on the caller's thread, so it returns false until initReward's runnable has
     * created the ad.
     */
    public boolean isRewardReady()
    {
        if (!initialized)
        {
            return false;
        }

        return rewardAd != null ? rewardAd.isPrepared() : false;
    }

    /**
     * A missing reward ad and an unprepared or busy ad both report onAdsVideoFailed, but a missing
     * activity returns without any callback.
     */
    public void showReward()
    {
        if (!initialized)
        {
            return;
        }

        if (rewardAd != null)
        {
            Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity == null)
            {
                return;
            }

            activity.runOnUiThread(new Runnable()
                             {
                                 @Override
                                 public void run()
                                 {
                                     // The lock is released first and taken again only if play
                                     // really starts, so a rejected attempt leaves it released.
                                     CommonFunction.getInstance().setAppSessionLock(false);
                                     // Both checks are needed: the ad must be prepared, and no
                                     // earlier play may still be open (canPlay is false until that
                                     // ad closes or fails).
                                     if (rewardAd.isPrepared() == true && canPlay == true)
                                     {
                                         Log.d("AdsAdfurikun", "Show Video");
                                         CommonFunction.getInstance().setAppSessionLock(true);
                                         canPlay = false;
                                         // Armed here; the start playing handler clears it, and
                                         // finished playing sets it again.
                                         rewardPending = true;
                                         rewardAd.play();
                                     }
                                     else
                                     {
                                         Log.d("AdsAdfurikun", "Fail to Show Video");
                                         CommonFunction.onAdsVideoFailed();
                                     }
                                 }
                             }
            );
        }
        else
        {
            // Reached when initReward has not run yet or had no activity to post to.
            Log.d("AdsAdfurikun", "show: _video is null");
            CommonFunction.onAdsVideoFailed();
        }
    }

    /**
     * Each call removes the previous holder and builds a new one. Creation is posted, so nativeAd
     * stays null until the runnable runs.
     */
    public void addNativeAd(String appId, float x, float y, float contentWidth, float contentHeight, float clientWidth, float clientHeight, float glWidth, float glHeight)
    {
        if (!initialized)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 if (nativeAd != null)
                                 {
                                     nativeAd.remove();
                                 }
                                 // The position and size values are passed to the holder
                                 // unchanged; it does all of the scaling itself.
                                 nativeAd = new NativeAdHolder(appId, x, y, contentWidth, contentHeight, clientWidth, clientHeight, glWidth, glHeight);
                             }
                         }
        );
    }

    /**
     * The null check runs on the caller's thread, so a call made before addNativeAd's runnable has
     * run does nothing.
     */
    public void showNativeAd()
    {
        if (!initialized)
        {
            return;
        }

        if (nativeAd == null)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 // The field is read again when the runnable runs, so this shows
                                 // whichever holder is current at that time.
                                 nativeAd.show();
                             }
                         }
        );
    }

    /**
     * Hiding also pauses playback and starts loading the next native ad.
     */
    public void hideNativeAd()
    {
        if (!initialized)
        {
            return;
        }

        if (nativeAd == null)
        {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                                 nativeAd.hide();
                             }
                         }
        );
    }

    /**
     * Wraps one SDK interstitial and acts as its own SDK listener. canShow blocks a second play
     * until a failure or ten seconds after close, and the reward flags decide which game callbacks
     * are sent.
     */
    private class InterstitialAd implements AdfurikunMovieInterListener
    {
        /**
         * Null when there was no activity at construction time, or after destroy.
         */
        private AdfurikunMovieInter movieInter;
        private String appId;
        /**
         * False from play until a failure, or until the cooldown timer started on close has run
         * out.
         */
        private boolean canShow;
        /**
         * Controls the ready, reward and failure callbacks for this entry; each show call
         * overwrites it.
         */
        private boolean rewardEnabled;
        /**
         * Set when a reward-enabled play starts and used up on close.
         */
        private boolean rewardEarned;

        InterstitialAd(String appId, boolean rewarded)
        {
            this.appId = appId;
            this.canShow = true;
            this.rewardEnabled = rewarded;
            this.rewardEarned = false;
            {
                Activity activity = SmartApplication.getInstance().getCurrentActivity();
                if (activity != null)
                {
                    movieInter = new AdfurikunMovieInter(appId, activity);
                    movieInter.setAdfurikunMovieInterListener(this);
                }
            }
        }

        public void start()
        {
            if (movieInter != null)
            {
                movieInter.onStart();
            }
        }

        public void resume()
        {
            if (movieInter != null)
            {
                movieInter.onResume();
            }
        }

        public void pause()
        {
            if (movieInter != null)
            {
                movieInter.onPause();
            }
        }

        public void stop()
        {
            if (movieInter != null)
            {
                movieInter.onStop();
            }
        }

        public void destroy()
        {
            if (movieInter != null)
            {
                movieInter.onDestroy();
                // Nulled so that later lifecycle calls, isReady and show all skip this entry.
                movieInter = null;
            }
        }

        public String getAppId()
        {
            return this.appId;
        }

        public boolean isReady()
        {
            return movieInter != null ? movieInter.isPrepared() : false;
        }

        /**
         * The rewarded argument replaces the constructor's flag, and that also changes whether the
         * next prepare success is reported.
         */
        public void show(boolean rewarded)
        {
            if (movieInter != null)
            {
                this.rewardEnabled = rewarded;

                // Same lock pattern as showReward: the lock is released first and taken again only
                // when play starts.
                CommonFunction.getInstance().setAppSessionLock(false);
                if (movieInter.isPrepared() == true && canShow == true)
                {
                    CommonFunction.getInstance().setAppSessionLock(true);
                    canShow = false;
                    movieInter.play();
                }
                else
                {
                    // A locally built data object sends a rejected show through the same logging
                    // and failure reporting as an SDK playback failure.
                    handleFailedPlaying(new MovieInterData(appId, "Error", "Unknown"));
                }
            }
        }

        @Override
        public void onPrepareSuccess() {
            Log.d("AdsAdfurikunInters", "AdsAdfurikunInterstitial onPrepareSuccess");
            // The ready callback goes to the game only for reward-enabled entries.
            if (rewardEnabled == true) {
                CommonFunction.onAdsInterstitialReady();
            }
        }

        @Override
        public void onPrepareFailure(AdfurikunMovieError error) {
            Log.d("AdsAdfurikunInters", "AdsAdfurikunInterstitial onPrepareFailed");
        }

        @Override
        public void onStartPlaying(MovieData movieData) {
            handleStartPlaying((MovieInterData)movieData);
        }

        @Override
        public void onFinishedPlaying(MovieData movieData) {
            handleFinishedPlaying((MovieInterData)movieData);
        }

        @Override
        public void onFailedPlaying(MovieData movieData) {
            handleFailedPlaying((MovieInterData)movieData);
        }

        @Override
        public void onAdClose(MovieData movieData) {
            handleAdClose((MovieInterData)movieData);
        }

        /**
         * The reward is earned as soon as playback starts, since the finished handler below only
         * logs.
         */
        public void handleStartPlaying(MovieInterData movieInterData) {
            Log.d("AdsAdfurikunInters","AdsAdfurikunInterstitial onStartPlaying name[" + movieInterData.adnetworkKey + "] key[" + movieInterData.adnetworkName + "]");
            if (rewardEnabled == true) {
                rewardEarned = true;
            }
            CommonFunction.onAdsInterstitialStarted();
        }

        public void handleFinishedPlaying(MovieInterData movieInterData) {
            Log.d("AdsAdfurikunInters","AdsAdfurikunInterstitial onFinishedPlaying name[" + movieInterData.adnetworkKey + "] key[" + movieInterData.adnetworkName + "]");
        }

        /**
         * For a reward-enabled entry, start followed by close sends onAdsInterstitialReward and
         * then onAdsInterstitialClosed. A close without a start sends only the closed event. The
         * flag is reset either way.
         */
        public void handleAdClose(MovieInterData movieInterData) {
            Log.d("AdsAdfurikunInters","AdsAdfurikunInterstitial onAdClose name[" + movieInterData.adnetworkKey + "] key[" + movieInterData.adnetworkName + "]");
            if (rewardEnabled == true) {
                if (rewardEarned == true) {
                    CommonFunction.onAdsInterstitialReward();
                }
                rewardEarned = false;
            }
            CommonFunction.onAdsInterstitialClosed();
            CommonFunction.getInstance().setAppSessionLock(false);

            // Allow showing again after a cooldown.
            (new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish()
                {
                    canShow = true;
                }
            }).start();
        }

        /**
         * canShow comes back at once with no cooldown. The failure callback goes to the game only
         * for reward-enabled entries, but the lock is always released.
         */
        public void handleFailedPlaying(MovieInterData movieInterData) {
            Log.d("AdsAdfurikunInters","AdsAdfurikunInterstitial onFailedPlaying name[" + movieInterData.adnetworkKey + "] key[" + movieInterData.adnetworkName + "]");
            canShow = true;
            if (rewardEnabled == true) {
                rewardEarned = false;
                CommonFunction.onAdsInterstitialFailed();
            }
            CommonFunction.getInstance().setAppSessionLock(false);
        }
    }

    /**
     * Owns one SDK native ad view inside a FrameLayout laid over the app's root layout. Its size
     * and position are mapped from client coordinates into the layout's pixel space.
     */
    private class NativeAdHolder implements AdfurikunNativeAdLoadListener, AdfurikunNativeAdVideoListener
    {
        /**
         * Starts invisible and transparent; show and hide toggle it together with the ad view.
         */
        private FrameLayout container;
        /**
         * Null when there was no activity at construction; every later method checks for this.
         */
        private AdfurikunMovieNativeAd nativeAd;
        private String appId;

        NativeAdHolder(String appId, float x, float y, float contentWidth, float contentHeight, float clientWidth, float clientHeight, float glWidth, float glHeight)
        {
            Context context = SmartApplication.getInstance();

            this.appId = appId;
            container = new FrameLayout(context);
            container.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);
            // The content sizes are cast to int before conversion, so any fractional part is
            // dropped.
            float inDpContentWidth = DisplayUtils.toDp(context, (int)contentWidth);
            float inDpContentHeight = DisplayUtils.toDp(context, (int)contentHeight);
            float factor;
            // The axis is chosen by aspect ratio. For example, 1080x1440 gives 1.33, which takes
            // the height branch, and 1080x1920 gives 1.78, which takes the width branch. In the
            // height branch scaledHeight works out to 2*contentHeight/clientHeight*glHeight:
            // content 100 in client 800 with glHeight 1440 gives 360. The width is scaled by the
            // same factor, so the aspect ratio is kept.
            if (glHeight / glWidth < 1.5f)
            {
                factor = contentHeight * 2.0f / clientHeight;
                factor *= glHeight / inDpContentHeight;
            }
            else
            {
                factor = contentWidth * 2.0f / clientWidth;
                factor *= glWidth / inDpContentWidth;
            }
            // The int casts truncate, so the sizes can come out a pixel short.
            int scaledWidth = (int)(inDpContentWidth * factor);
            int scaledHeight = (int)(inDpContentHeight * factor);
            Log.d("SmartAdfurikunNative", "x " + x + " y " + y + " width " + contentWidth + " height " + contentHeight + " cWidth " + clientWidth + " cHeight " + clientHeight + " glWidth " + glWidth + " glHeight " + glHeight + " sWidth " + scaledWidth + " sHeight " + scaledHeight);

            Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity != null)
            {
                nativeAd = new AdfurikunMovieNativeAd(activity, appId, scaledWidth, scaledHeight);
                nativeAd.setAdfurikunNativeAdLoadListener(this);
                nativeAd.getNativeAdView().setVisibility(View.INVISIBLE);
                float density = context.getResources().getDisplayMetrics().density;
                // The same params object sizes both the ad view inside the container and the
                // container inside the root layout.
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                p.width = scaledWidth;
                p.height = scaledHeight;
                // x is treated as the ad's centre. With x 400, clientWidth 800, glWidth 1080 and
                // scaledWidth 360, the result is 540 - 180 = 360.
                container.setX(x / clientWidth * glWidth - scaledWidth / 2);
                // y is flipped, so it counts up from the bottom, and is also a centre. With y 200,
                // clientHeight 800, glHeight 1440 and scaledHeight 360, the result is 1440 - 180 -
                // 360 = 900.
                container.setY(glHeight - scaledHeight / 2 - (y / clientHeight * glHeight));
                nativeAd.load();
                container.addView(nativeAd.getNativeAdView(), p);

                FrameLayout frameLayout = SmartApplication.getInstance().getRootLayout();
                // Without a root layout the container is never attached, so the ad still loads but
                // cannot appear.
                if (frameLayout != null)
                {
                    frameLayout.addView(container, p);
                }
            }
        }

        public void resume()
        {
            if (nativeAd != null)
            {
                nativeAd.resume();
            }
        }

        public void pause()
        {
            if (nativeAd != null)
            {
                nativeAd.pause();
            }
        }

        /**
         * The container is detached only when it has a parent, so a second call does nothing on
         * the view side.
         */
        public void remove()
        {
            if (nativeAd != null)
            {
                nativeAd.remove();
            }
            if (container.getParent() != null)
            {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }

        public void show()
        {
            container.setVisibility(View.VISIBLE);
            if (nativeAd != null)
            {
                nativeAd.getNativeAdView().setVisibility(View.VISIBLE);
                nativeAd.play();
            }
        }

        /**
         * After pausing, a fresh load is started so the next show can play new content.
         */
        public void hide()
        {
            container.setVisibility(View.INVISIBLE);
            if (nativeAd != null)
            {
                nativeAd.getNativeAdView().setVisibility(View.INVISIBLE);
                nativeAd.pauseByOperation();
                nativeAd.load();
            }
        }

        @Override
        public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo info, String appId)
        {
            Log.d("SmartAdfurikunNative", "onNativeMovieAdViewLoadFinish appId[" + appId + "] ");
        }

        @Override
        public void onNativeAdLoadError(AdfurikunMovieError error, String appId)
        {
            Log.d("SmartAdfurikunNative", "onNativeMovieAdViewLoadError appId[" + appId + "] error[" + error.errorType + "]");
            // Only API request failures are retried, once each, 30,000 ms later; other errors
            // leave the ad unloaded until hide calls load.
            if (error.errorType == AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE)
            {
                new CountDownTimer(30000, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish()
                    {
                        nativeAd.load();
                    }
                }.start();
            }
        }

        @Override
        public void onNativeAdViewPlayStart(String appId) {
            // 動画再生が開始された場合に呼出されます。
        }

        @Override
        public void onNativeAdViewPlayFinish(String appId, Boolean isRewarded) {
            // 動画再生が完了された場合に呼出されます。
        }

        /**
         * Only logs the failure; the container's visibility is left unchanged.
         */
        @Override
        public void onNativeAdViewPlayFail(String appId, AdfurikunMovieError error) {
            // 動画の再生に失敗した場合に呼出されます。
            Log.d("SmartAdfurikunNative","onNativeAdViewPlayFail appId[" + appId + "] error[" + error.errorType + "]");
        }
    }
}
