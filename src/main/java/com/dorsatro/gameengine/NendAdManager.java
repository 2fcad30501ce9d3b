/*
 * Manages nend ads of three kinds. Plain interstitials are loaded and shown directly through the
 * SDK. Interstitial videos carry a full-board fallback, and standalone full-board ads are handled
 * separately. Each video or board spot is built on the UI thread when it is registered and kept in
 * its own copy-on-write list, so lookups from other threads can iterate while spots are added.
 * Spots track readiness and a 10 s cooldown after each close, take CommonFunction's app session
 * lock while an ad shows, and report ready, started, reward, closed and failed events to the game.
 * Every public method except getInstance and init does nothing before init.
 */
package com.dorsatro.gameengine;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.dorsatro.worldsdiver.SmartApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;
import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdVideo;
import net.nend.android.NendAdVideoListener;

public class NendAdManager {
    private static NendAdManager instance;

    private boolean initialized;

    /**
     * Both lists are null until init creates them.
     */
    private List<NendVideoSpot> videoSpots;
    private List<NendBoardSpot> boardSpots;

    private NendAdManager() {
        initialized = false;
    }

    public static synchronized NendAdManager getInstance() {
        if (instance == null) {
            instance = new NendAdManager();
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) return;
        videoSpots = new CopyOnWriteArrayList<>();
        boardSpots = new CopyOnWriteArrayList<>();
        initialized = true;
    }

    //region public methods

    public void onDestroy() {
        if (!initialized) return;

        // Each spot releases its SDK objects before the lists are cleared, so released spots can
        // no longer be reached through lookups. initialized stays true, so spots can be registered
        // again afterwards.
        for (NendVideoSpot spot : videoSpots) {
            spot.release();
        }
        videoSpots.clear();

        for (NendBoardSpot spot : boardSpots) {
            spot.release();
        }
        boardSpots.clear();
    }

    /**
     * No spot object is kept for plain interstitials. Loading and showing go straight to
     * NendAdInterstitial, and loading uses the application context.
     */
    public void loadInterstitial(final String apiKey, final int spotId) {
        if (!initialized) return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NendAdInterstitial.loadAd(SmartApplication.getInstance(), apiKey, spotId);
                }
            });
        }
    }

    public void showInterstitial() {
        if (!initialized) return;
        // Skips the show while CommonFunction reports no app session. showVideo makes the same
        // check.
        if (!CommonFunction.getInstance().getAppSession()) return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The show result is only logged, and no game callback is sent from here.
                    NendAdInterstitial.NendAdInterstitialShowResult sc = NendAdInterstitial.showAd(activity);
                    Log.d("AdsNend", "NendAdInterstitialShowResult " + sc.name());
                }
            });
        }
    }

    public void registerVideoSpot(final String apiKey, final int spotId, final String apiKeyFullboard, final int spotIdFullBoard, final boolean notifyGame) {
        if (!initialized) return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each video spot starts loading as soon as it is built, and then gets a
                    // full-board fallback from the second api key and spot id.
                    NendVideoSpot spot = new NendVideoSpot(apiKey, spotId, notifyGame);
                    spot.addFallbackBoard(apiKeyFullboard, spotIdFullBoard);
                    videoSpots.add(spot);
                }
            });
        }
    }

    public boolean isVideoReady(int spotId) {
        if (!initialized) return false;

        // -1 means any registered video spot. Example: with spot 101 not loaded and spot 102
        // loaded, -1 and 102 give true, and 101 gives false.
        if (spotId == -1) {
            for (NendVideoSpot spot : videoSpots) {
                if (spot.isReady()) return true;
            }
        } else {
            for (NendVideoSpot spot : videoSpots) {
                if (spot.getSpotId() == spotId && spot.isReady()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void showVideo(final int spotId, final boolean notifyGame) {
        if (!initialized) return;
        if (!CommonFunction.getInstance().getAppSession()) return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first spot with a matching id is shown. An unknown id sends no
                    // callback.
                    for (NendVideoSpot spot : videoSpots) {
                        if (spot.getSpotId() == spotId) {
                            Log.d("AdsNend", "showInterstitialVideo spotId[" + spotId + "]");
                            spot.show(notifyGame);
                            break;
                        }
                    }
                }
            });
        }
    }

    public void registerBoardSpot(final String apiKey, final int spotId, final boolean notifyGame) {
        if (!initialized) return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NendBoardSpot spot = new NendBoardSpot(apiKey, spotId, notifyGame);
                    boardSpots.add(spot);
                }
            });
        }
    }

    public boolean isBoardReady(int spotId) {
        if (!initialized) return false;

        if (spotId == -1) {
            for (NendBoardSpot spot : boardSpots) {
                if (spot.isReady()) return true;
            }
        } else {
            for (NendBoardSpot spot : boardSpots) {
                if (spot.getSpotId() == spotId && spot.isReady()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void showBoard(final int spotId, final boolean notifyGame) {
        if (!initialized) return;

        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (NendBoardSpot spot : boardSpots) {
                        if (spot.getSpotId() == spotId) {
                            Log.d("AdsNend", "showFullBoard spotId[" + spotId + "]");
                            spot.show(notifyGame);
                            break;
                        }
                    }
                }
            });
        }
    }

    //endregion

    private class NendBoardSpot implements NendAdFullBoard.FullBoardAdListener {
        /**
         * The loader is kept so that loads can repeat after a dismissal or a failure. board holds
         * the most recently loaded ad.
         */
        private NendAdFullBoardLoader loader;
        private NendAdFullBoard board;
        private int spotId;
        private boolean canShow;
        /**
         * ready is set by a successful load and cleared when the board is shown or a load fails.
         * canShow is false during the 10 s cooldown after a dismissal.
         */
        private boolean ready;
        private boolean notifyEnabled;

        NendBoardSpot(final String apiKey, final int spotId, final boolean notifyGame) {
            this.spotId = spotId;
            canShow = true;
            notifyEnabled = notifyGame;
            ready = false;

            board = null;
            // The loader uses the application context, and the first load starts during
            // construction.
            loader = new NendAdFullBoardLoader(SmartApplication.getInstance(), spotId, apiKey);
            loadBoard();
        }

        public void release() {
            // Drops the loader and board references. show returns early while board is null, and
            // loadBoard while loader is null.
            loader = null;
            board = null;
        }

        private void loadBoard() {
            if (loader == null) return;
            loader.loadAd(new NendAdFullBoardLoader.Callback() {
                @Override
                public void onSuccess(NendAdFullBoard ad) {
                    // The spot receives the loaded ad's show, click and dismiss events. Unlike
                    // video spots, readiness is reported to the game whatever notifyEnabled holds.
                    ad.setAdListener(NendBoardSpot.this);
                    board = ad;
                    ready = true;
                    CommonFunction.onAdsInterstitialReady();
                }

                @Override
                public void onFailure(NendAdFullBoardLoader.FullBoardAdError errorCode) {
                    // Every error code clears ready, and the board is loaded again 30 s later.
                    ready = false;
                    new CountDownTimer(30000, 1000) {
                        @Override
                        public void onFinish() {
                            loadBoard();
                        }
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                    }.start();
                }
            });
        }

        public int getSpotId() {
            return this.spotId;
        }

        public boolean isReady() {
            return ready;
        }

        public void show(boolean notifyGame) {
            // Returns silently, with no failure callback, until a board has loaded, and again
            // after release.
            if (board == null) return;

            Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                notifyEnabled = notifyGame;
                // The lock is cleared first and taken again only if the board is shown.
                CommonFunction.getInstance().setAppSessionLock(false);

                // Example: a board dismissed 5 s ago may have reloaded, so ready is true, but
                // canShow is still false. The call then fails, and onAdsInterstitialFailed is sent
                // when notifyGame is true.
                if (ready && canShow) {
                    CommonFunction.getInstance().setAppSessionLock(true);
                    ready = false;
                    canShow = false;
                    board.show(activity);
                }
                else {
                    Log.d("AdsNendFullBoard", "not ready..");
                    if (notifyEnabled) CommonFunction.onAdsInterstitialFailed();
                }
            }
        }

        @Override
        public void onShowAd(NendAdFullBoard ad) {
            Log.d("AdsNendFullBoard", "onShowAd");
            CommonFunction.onAdsInterstitialStarted();
        }

        @Override
        public void onClickAd(NendAdFullBoard ad) {
            Log.d("AdsNendFullBoard", "onClickAd");
        }

        @Override
        public void onDismissAd(NendAdFullBoard ad) {
            Log.d("AdsNendFullBoard", "onDismissAd");
            // A new board starts loading at once, but canShow returns only after the 10 s timer
            // below, so a fast reload still waits out the cooldown.
            loadBoard();
            // The reward comes before the closed event, the same order the other spot types use.
            if (notifyEnabled) CommonFunction.onAdsInterstitialReward();
            CommonFunction.onAdsInterstitialClosed();

            CommonFunction.getInstance().setAppSessionLock(false);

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
        }

    }

    private class NendVideoSpot implements NendAdVideoListener {
        private int spotId;
        private boolean canShow;
        private boolean notifyEnabled;
        /**
         * Set when a shown ad starts with notification on. onClosed pays the reward only if it is
         * set, then clears it.
         */
        private boolean rewarded;
        private NendAdInterstitialVideo video;

        NendVideoSpot(String apiKey, int spotId, boolean notifyGame) {
            this.spotId = spotId;
            canShow = true;
            notifyEnabled = notifyGame;
            rewarded = false;

            // Loading starts when the spot is created. Readiness is read from video.isLoaded
            // rather than from a local flag.
            video = new NendAdInterstitialVideo(SmartApplication.getInstance(), this.spotId, apiKey);
            video.setAdListener(this);
            video.loadAd();
        }

        public void release() {
            // video is null afterwards, so isReady, show and addFallbackBoard must not be called
            // on a released spot. onDestroy clears the list right after releasing.
            video.releaseAd();
            video = null;
        }

        public int getSpotId() {
            return this.spotId;
        }

        public boolean isReady() {
            return video.isLoaded();
        }

        public void addFallbackBoard(String apiKey, int spotId) {
            // The SDK call takes the spot id before the api key, the reverse of this method's
            // parameter order.
            video.addFallbackFullboard(spotId, apiKey);
        }

        public void show(boolean notifyGame) {
            Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                notifyEnabled = notifyGame;
                CommonFunction.getInstance().setAppSessionLock(false);

                // A refused show goes through onFailedToPlay, so the game sees the same failure
                // path as an SDK playback failure.
                if (video.isLoaded() && canShow) {
                    CommonFunction.getInstance().setAppSessionLock(true);
                    canShow = false;
                    video.showAd(activity);
                }
                else {
                    onFailedToPlay(video);
                }
            }
        }

        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            // Readiness is reported only when the latest notify choice is true. Until the first
            // show, that is the flag given at registration.
            if (notifyEnabled) CommonFunction.onAdsInterstitialReady();
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            // Load failures are only logged, and no retry is scheduled here.
            Log.d("NendAdSample", "errorCode:" + errorCode);
        }


        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            // Ends the cooldown at once so a later show can try again, and releases the session
            // lock taken for the show.
            canShow = true;
            if (notifyEnabled) {
                rewarded = false;
                CommonFunction.onAdsInterstitialFailed();
            }
            CommonFunction.getInstance().setAppSessionLock(false);
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
            // rewarded is recorded only for shows with notification enabled.
            if (notifyEnabled) rewarded = true;
            CommonFunction.onAdsInterstitialStarted();
        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            if (notifyEnabled) {
                if (rewarded) CommonFunction.onAdsInterstitialReward();
                rewarded = false;
            }
            CommonFunction.onAdsInterstitialClosed();

            CommonFunction.getInstance().setAppSessionLock(false);

            // canShow returns 10 s after close. Shows before then fail through onFailedToPlay.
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
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {

        }
    }
}
