/*
 * Places sponsored banners over the app's root layout at positions and sizes given in
 * reference-screen coordinates, and keeps a list of them keyed by an integer id. initialize must
 * run first; after that, every public call is posted to the current Activity's UI thread, so the
 * list and the views are only touched there and in posting order. Each BannerAd owns one
 * FrameLayout container holding an ADG view. When a native ad arrives, the container also gets a
 * hand-built layout sized from the same scale multiplier. The banner stays invisible until
 * showBanner.
 */
package com.dorsatro.gameengine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsatro.worldsdiver.SmartApplication;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.ADGSettings;
import com.socdm.d.adgeneration.nativead.ADGInformationIconView;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdBannerManager {

    // public

    // singleton
    static private AdBannerManager instance = null;

    /**
     * Lazily creates the single shared manager; the method is synchronized so two first calls at
     * once still yield one instance.
     */
    static public synchronized AdBannerManager getInstance() {
        if (instance == null) {
            instance = new AdBannerManager();
        }
        return instance;
    }

    private AdBannerManager() {
    }

    private boolean initialized = false;

    /**
     * Every other public method returns silently until this has run once, because banners stays
     * null before then. Repeat calls are ignored, and geolocation is turned off in the SDK's
     * global settings.
     */
    public synchronized void initialize() {

        // init once
        if (initialized) {
            return;
        }

        banners = new ArrayList<>();

        ADGSettings.setGeolocationEnabled(false);

        initialized = true;
    }

    // pause/resume

    public void resume() {

        // check init
        if (!initialized) {
            return;
        }

        Log.d("AdsBannerAdGeneration", "onResume");

        // With no current Activity the request is dropped, not queued, so a resume during a screen
        // change is lost.
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // Each banner sets paused to false and restarts its ADG view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BannerAd ad : banners) {
                    ad.resume();
                }
            }
        });
    }

    /**
     * Marks each banner paused and stops its view; while paused, the failure callback will not
     * restart loading.
     */
    public void pause() {

        // check init
        if (!initialized) {
            return;
        }

        Log.d("AdsBannerAdGeneration", "onPause");

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BannerAd ad : banners) {
                    ad.pause();
                }
            }
        });
    }

    /**
     * Destroys every banner's view, then empties the list. initialized stays true, so addBanner
     * can be used again afterwards, while showBanner and hideBanner for the old ids find nothing.
     */
    public void onDestroy() {

        // check init
        if (!initialized) {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BannerAd ad : banners) {
                    ad.destroy();
                }
                banners.clear();
            }
        });
    }

    // add/remove

    public void addBanner(
            final int adId,
            final String locationId,
            final float x,
            final float y,
            final float adWidthDp,
            final float adHeightDp,
            final float referenceWidth,
            final float referenceHeight,
            final float screenWidth,
            final float screenHeight,
            final boolean usePartsResponse) {

        // check init
        if (!initialized) {
            return;
        }
        // x and y are in reference coordinates, with y measured up from the bottom; the screen
        // sizes are in pixels. The banner is only built later on the UI thread, so this call
        // returns before anything exists.
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner is built asynchronously on the UI thread. A showBanner for the same
                // adId posted afterwards still finds it, because UI-thread Runnables run in
                // posting order. Duplicate adIds are accepted, but show and hide only ever reach
                // the first match. onDestroy empties the list.
                BannerAd ad = new BannerAd(adId, locationId, x, y, adWidthDp, adHeightDp, referenceWidth, referenceHeight, screenWidth, screenHeight, usePartsResponse);
                banners.add(ad);
            }
        });
    }

    // show/hide

    public void showBanner(final int adId) {

        // check init
        if (!initialized) {
            return;
        }
        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first banner with a matching id is shown; an unknown id does nothing.
                for (BannerAd ad : banners) {
                    if (ad.getAdId() == adId) {
                        ad.show();
                        break;
                    }
                }
            }
        });
    }

    public void hideBanner(final int adId) {

        // check init
        if (!initialized) {
            return;
        }

        Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding only toggles visibility; the view keeps loading and stays attached.
                for (BannerAd ad : banners) {
                    if (ad.getAdId() == adId) {
                        ad.hide();
                        break;
                    }
                }
            }
        });
    }

    // -------------------------- private ----------------------------

    private class BannerAd {

        /**
         * Set by pause and cleared by resume; the failure listener reads it to decide whether it
         * may restart loading.
         */
        private boolean paused = false;

        private int adId;
        private float xPosition;
        private float yPosition;
        private float adWidthDp;
        private float adHeightDp;
        private float referenceWidth;
        private float referenceHeight;
        private float screenWidth;
        private float screenHeight;
        private boolean visible;

        private FrameLayout container;

        private ADG adView;

        /**
         * Builds the whole banner in one pass: it sizes it, configures and starts the ADG view,
         * attaches it to the root layout and leaves it invisible. It must run on the UI thread,
         * because it creates and attaches views.
         */
        BannerAd(
                int adId,
                String locationId,
                float x,
                float y,
                final float adWidthDp,
                final float adHeightDp,
                final float referenceWidth,
                final float referenceHeight,
                final float screenWidth,
                final float screenHeight,
                boolean usePartsResponse) {

            // The application, not the Activity, is used as the Context for all views and SDK
            // calls.
            Context context = SmartApplication.getInstance();

            // prevent paused
            paused = false;

            // remember
            this.adId = adId;
            xPosition = x;
            yPosition = y;
            this.adWidthDp = adWidthDp;
            this.adHeightDp = adHeightDp;
            this.referenceWidth = referenceWidth;
            this.referenceHeight = referenceHeight;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

            visible = false;

            container = new FrameLayout(context);
            // The banner starts hidden and only appears through show().
            container.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);

            // convert the ad size to pixels
            float adWidthPx = DisplayUtils.dpToPx(context, (int) adWidthDp);
            float adHeightPx = DisplayUtils.dpToPx(context, (int) adHeightDp);

            // scale the ad relative to the reference screen size

            float multiplier;

            // The screen dimension used sets the banner's on-screen span to
            // adWidthDp*2/referenceWidth of the screen width, or the height equivalent. For
            // example, 1080x1920 gives a ratio of 1.78, so the width branch runs: with
            // referenceWidth 1280, adWidthDp 320 and adWidthPx 960, multiplier =
            // 1080*(640/1280)/960 = 0.5625.
            if ((screenHeight / screenWidth) < 1.5F) {
                // wide aspect ratio, scale by height
                multiplier = (screenHeight * (adHeightDp * 2F / referenceHeight));
                multiplier /= adHeightPx;
            } else {
                multiplier = (screenWidth * (adWidthDp * 2F / referenceWidth));
                multiplier /= adWidthPx;
            }

            // Continuing the example, the width is 960*0.5625 = 540 px and, with adHeightPx 150,
            // the height is 84 px. The int casts truncate.
            int finalAdWidth = (int) (adWidthPx * multiplier);
            int finalAdHeight = (int) (adHeightPx * multiplier);

            adView = new ADG(context);
            adView.setLocationId(locationId);

            // Converts the final pixel width back to dp for the SDK frame. For example, 540 px at
            // density 3 is 180 dp, so adScale = 180 / 320 = 0.5625 and the frame height is ceil(50
            // * 0.5625) = 29 dp.
            float widthForDpi = finalAdWidth / context.getResources().getDisplayMetrics().density;

            float adScale = widthForDpi  / adWidthDp;

            // The ADG frame is given in dp and is rounded up, so it is never smaller than the
            // scaled pixel size.
            adView.setAdFrameSize(ADG.AdFrameSize.FREE.setSize((int) Math.ceil(widthForDpi), (int) Math.ceil(adHeightDp * adScale)));
            adView.setAdScale(adScale);

            adView.setReloadWithVisibilityChanged(false);
            adView.setFillerRetry(false);
            adView.setUsePartsResponse(usePartsResponse);
            adView.setInformationIconViewDefault(false);

            // will set based on package debug build metadata
            boolean isDebug = false;
            try {
                // isDebug reads the manifest meta-data flag debug_build; if the package lookup
                // throws, it stays false and test mode is off.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                isDebug = bundle.getBoolean("debug_build", false);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            adView.setEnableTestMode(isDebug);

            // Loading starts here; the listener is attached further down.
            adView.start();

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The same params object sizes the ADG view inside the container and the container
            // inside the root layout.
            params.width = finalAdWidth;
            params.height = finalAdHeight;

            // Centres the banner horizontally on x. For example, x 640 of 1280 on a 1080 px screen
            // gives 540 - 270 = 270. finalAdWidth/2 is integer division.
            container.setX((x / referenceWidth * screenWidth) - (finalAdWidth / 2));
            // Flips y so it counts from the bottom and centres vertically. With screen and
            // reference height 1920, y 100 and height 84, Y = 1920 - 42 - 100 = 1778.
            container.setY(this.screenHeight - (finalAdHeight / 2) - (y / referenceHeight * screenHeight));

            // scale used by the native ad layout
            final float scale = multiplier;

            // The listener's native layout uses scale, which is the same multiplier as the banner,
            // so text and bars shrink or grow with it.
            adView.setAdListener(new ADGListener() {

                // interface

                @Override
                public void onReceiveAd() {
                    // Called when ads have been delivered

                    Log.d("AdsBannerAdGeneration", "onReceiveAd");
                }

                @Override
                public void onReceiveAd(Object nativeAd) {

                    // wrap the native ad in a custom view

                    Log.d("AdsBannerAdGeneration", "onReceiveAd native ad");

                    final ADG adg = adView;

                    // Only ADGNativeAd objects get a custom view; other object types are logged
                    // and ignored.
                    if(adg != null && nativeAd instanceof ADGNativeAd){
                        final ADGNativeAd ad = (ADGNativeAd) nativeAd;

                        // This local container shadows the field; BannerAd.this.container below is
                        // the banner's own outer view.
                        FrameLayout container = buildNativeAdView(ad, context);

                        // ad click to natively open it
                        ad.setClickEvent(context, container, null);

                        adg.setAutomaticallyRemoveOnReload(container);

                        // The native layout is stacked inside the outer container on top of the
                        // ADG view.
                        BannerAd.this.container.addView(container, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }

                @Override
                public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
                    // Called when ad acquisition failed

                    Log.d("AdsBannerAdGeneration", "onFailedToReceiveAd" + " locationid[" + adView.getLocationId() + "] code[" + code + "]");

                    boolean resume = false;

                    // EXCEED_LIMIT, NEED_CONNECTION and NO_AD leave resume false, so these codes
                    // never restart loading. Any other code restarts it, unless the banner is
                    // paused.
                    switch (code) {
                        case EXCEED_LIMIT:
                            break;

                        case NEED_CONNECTION:
                        case NO_AD:
                            break;
                        default:
                            resume = true;
                            break;
                    }

                    // retry on other errors unless paused
                    if (!paused) {
                        // The ADG field is copied to a local before the null check and the start
                        // call.
                        final ADG adg = adView;
                        if(resume && adg != null){
                            adg.start();
                        }
                    }
                }

                @Override
                public void onClickAd() {
                    // Called when ad is clicked

                    Log.d("AdsBannerAdGeneration", "onClickAd");
                }

                // Builds a vertical stack of a 34 dp top bar (icon, title, sponsored label), a 30
                // dp description bar, a 154 dp main image with the information icon, and a 32 dp
                // bottom bar (sponsored label and call-to-action). Every size goes through
                // scaleDp. The local adView here is a FrameLayout and shadows the ADG field.
                private FrameLayout buildNativeAdView(final ADGNativeAd nativeAd, Context context) {

                    // root view

                    FrameLayout adView = new FrameLayout(context);
                    // The white root fills whatever its parent gives it; the inner column sets the
                    // actual ad size.
                    adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT));
                    adView.setBackgroundColor(Color.WHITE);

                    final LinearLayout nativeAdView = new LinearLayout(context);

                    // The inner column is the ad's dp size times scale, so it matches the banner's
                    // pixel size computed in the constructor.
                    nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(scaleDp(context, (int) adWidthDp) , scaleDp(context, (int) adHeightDp)));
                    nativeAdView.setOrientation(LinearLayout.VERTICAL);

                    adView.addView(nativeAdView);

                    // top

                    RelativeLayout topBar = new RelativeLayout(context);
                    // The bar heights add up to 250 dp before scaling.
                    topBar.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            scaleDp(context, 34)));

                    // add top bar directly to the whole view
                    nativeAdView.addView(topBar);

                    // icon

                    final ImageView iconView = new ImageView(context);
                    iconView.setId(View.generateViewId());

                    RelativeLayout.LayoutParams iconParams =
                            new RelativeLayout.LayoutParams(scaleDp(context, 30), scaleDp(context, 30));
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

                    iconParams.setMargins(scaleDp(context, 4), scaleDp(context, 4), 0, 0);
                    iconView.setLayoutParams(iconParams);

                    topBar.addView(iconView);

                    // The icon is fetched in the background; the listener sets the bitmap once it
                    // arrives, after this method has returned.
                    if(nativeAd.getIconImage() != null) {

                        String imageUrl = nativeAd.getIconImage().getUrl();

                        BitmapLoadTask.BitmapLoadListener listener = new BitmapLoadTask.BitmapLoadListener() {
                            @Override
                            public void onLoaded(Bitmap image) {
                                iconView.setImageBitmap(image);
                            }
                        };

                        BitmapLoadTask loadTask = new BitmapLoadTask(listener);
                        // Starting to load Bitmap
                        loadTask.execute(imageUrl);
                    }

                    ////////
                    // title

                    final TextView titleText = new TextView(context);
                    titleText.setId(View.generateViewId());
                    // Placeholder text remains when the ad has no title.
                    titleText.setText("Title");
                    titleText.setTextColor(Color.BLACK);
                    // setTextSize(float) takes sp, so 12 sp is scaled by the same multiplier as
                    // the layout.
                    titleText.setTextSize(12F * scale);

                    RelativeLayout.LayoutParams titleTextParam =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    titleTextParam.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
                    titleTextParam.addRule(RelativeLayout.END_OF, iconView.getId());
                    titleTextParam.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                    titleTextParam.setMargins(scaleDp(context, 4), 0, scaleDp(context, 4), 0);

                    titleText.setLayoutParams(titleTextParam);

                    topBar.addView(titleText);

                    if(nativeAd.getTitle() != null){
                        // The title is cut to one line with an ellipsis before the ad text is set.
                        limitLines(titleText, 1);
                        titleText.setText(nativeAd.getTitle().getText());
                    }

                    ////////////////

                    {
                        final TextView sponsoredText = new TextView(context);
                        sponsoredText.setId(View.generateViewId());
                        sponsoredText.setText("Sponsored");
                        sponsoredText.setTextColor(0xFFDADADA);
                        sponsoredText.setTextSize(10F * scale);

                        RelativeLayout.LayoutParams sponsoredTextParam =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The top sponsored label sits under the title, bottom-aligned with the
                        // icon.
                        sponsoredTextParam.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());

                        sponsoredTextParam.addRule(RelativeLayout.ALIGN_START, titleText.getId());
                        sponsoredTextParam.addRule(RelativeLayout.ALIGN_LEFT, titleText.getId());

                        sponsoredText.setLayoutParams(sponsoredTextParam);

                        topBar.addView(sponsoredText);
                    }

                    // middle

                    RelativeLayout middleBar = new RelativeLayout(context);
                    middleBar.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            scaleDp(context, 30)));

                    nativeAdView.addView(middleBar);

                    // description

                    final TextView descriptionText = new TextView(context);
                    descriptionText.setId(View.generateViewId());
                    descriptionText.setText("Description");
                    descriptionText.setTextColor(0xFFDADADA);
                    descriptionText.setTextSize(11F * scale);

                    RelativeLayout.LayoutParams descriptionTextParam =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    descriptionTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    descriptionTextParam.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    descriptionTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    descriptionTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    descriptionTextParam.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);

                    descriptionTextParam.setMargins(scaleDp(context, 4), 0, scaleDp(context, 4), 0);

                    descriptionText.setLayoutParams(descriptionTextParam);

                    middleBar.addView(descriptionText);

                    // The description is limited to two lines; without a description the
                    // placeholder stays.
                    if(nativeAd.getDesc() != null){

                        limitLines(descriptionText, 2);

                        descriptionText.setText(nativeAd.getDesc().getValue());
                    }

                    // body

                    RelativeLayout mainImageLayout = new RelativeLayout(context);
                    mainImageLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            scaleDp(context, 154)));

                    nativeAdView.addView(mainImageLayout);

                    // The image is fitted inside the 154 dp area, keeping its aspect ratio.
                    final ImageView mainImage = new ImageView(context);
                    mainImage.setId(View.generateViewId());

                    RelativeLayout.LayoutParams mainImageParam =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mainImageParam.setMargins(scaleDp(context, 4), 0, scaleDp(context, 4), 0);
                    mainImage.setLayoutParams(mainImageParam);

                    mainImage.setAdjustViewBounds(true);
                    mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    mainImageLayout.addView(mainImage);

                    {
                        if (nativeAd.getMainImage() != null) {

                            String imageUrl = nativeAd.getMainImage().getUrl();

                            BitmapLoadTask.BitmapLoadListener listener = new BitmapLoadTask.BitmapLoadListener() {
                                @Override
                                public void onLoaded(Bitmap image) {
                                    mainImage.setImageBitmap(image);
                                }
                            };

                            BitmapLoadTask loadTask = new BitmapLoadTask(listener);
                            // Starting to load Bitmap
                            loadTask.execute(imageUrl);
                        }
                    }

                    // information icon

                    ADGInformationIconView information = new ADGInformationIconView(context, nativeAd);

                    // The information icon is pinned to the main image's top-right corner as a 30
                    // dp square.
                    RelativeLayout.LayoutParams informationParams =
                            new RelativeLayout.LayoutParams(scaleDp(context, 30), scaleDp(context, 30));

                    informationParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    informationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    informationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

                    information.setLayoutParams(informationParams);

                    mainImageLayout.addView(information);

                    // bottom

                    RelativeLayout bottomBar = new RelativeLayout(context);
                    bottomBar.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            scaleDp(context, 32)));

                    nativeAdView.addView(bottomBar);

                    {
                        // The second sponsored label sits at the bottom-left of the bottom bar, 10
                        // dp above its bottom edge.
                        final TextView sponsoredText = new TextView(context);
                        sponsoredText.setId(View.generateViewId());
                        sponsoredText.setText("Sponsored");
                        sponsoredText.setTextColor(0xFFDADADA);
                        sponsoredText.setTextSize(10F * scale);

                        RelativeLayout.LayoutParams sponsoredTextParam =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, scaleDp(context, 14));
                        sponsoredTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        sponsoredTextParam.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                        sponsoredTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        sponsoredTextParam.setMargins(scaleDp(context, 4), 0, 0, scaleDp(context, 10));

                        sponsoredText.setLayoutParams(sponsoredTextParam);

                        bottomBar.addView(sponsoredText);
                    }

                    // cta button

                    final TextView ctaText = new TextView(context);
                    ctaText.setId(View.generateViewId());
                    ctaText.setText("Install Now");
                    ctaText.setTextColor(0xFF0B90FF);
                    ctaText.setTextSize(14F * scale);
                    ctaText.setTypeface(Typeface.DEFAULT_BOLD);

                    RelativeLayout.LayoutParams ctaTextParam =
                            new RelativeLayout.LayoutParams(scaleDp(context, 114), scaleDp(context, 26));
                    ctaTextParam.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    ctaTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    ctaTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    ctaTextParam.setMargins(0, 0, scaleDp(context, 4), scaleDp(context, 4));

                    ctaText.setGravity(Gravity.CENTER);
                    ctaText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    ctaText.setLayoutParams(ctaTextParam);

                    bottomBar.addView(ctaText);

                    {
                        if(nativeAd.getCtatext() != null && nativeAd.getCtatext().getValue() != null){
                            limitLines(ctaText, 1);
                            ctaText.setText(nativeAd.getCtatext().getValue());
                        }
                    }

                    // The CTA also gets its own click event, in addition to the whole container
                    // registered in onReceiveAd.
                    nativeAd.setClickEvent(ctaText);

                    int fillColor = Color.WHITE;
                    // The border takes the CTA's text colour. The 3 px stroke and 15 px radius are
                    // raw pixels and are not scaled.
                    int strokeColor = ctaText.getTextColors().getDefaultColor();
                    int strokeWidth = 3;
                    int roundRadius = 15;

                    // Create a new gradient drawable
                    GradientDrawable gd = new GradientDrawable();
                    // Specify the interior color
                    gd.setColor(fillColor);
                    // Specify the corner radius
                    gd.setCornerRadius(roundRadius);
                    // Specify the border color and width
                    gd.setStroke(strokeWidth, strokeColor);

                    ctaText.setBackground(gd);

                    return adView;
                }

                // Converts dp to pixels with the banner scale and rounds half up. For example, 34
                // dp at scale 0.5625 and density 3 gives 57.375 + 0.5 = 57.875, which becomes 57
                // px.
                private int scaleDp(Context context, int dp){
                    Resources r = context.getResources();
                    int px = (int) (dp * scale * r.getDisplayMetrics().density + 0.5f);
                    return px;
                }

                // Turns off single-line mode so that maxLines and the end ellipsis take effect.
                private void limitLines(TextView text, int maxLines){
                    text.setSingleLine(false);
                    text.setMaxLines(maxLines);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                }
            });

            // The ADG view fills the container at the final pixel size.
            container.addView(adView, params);

            // With no root layout the container stays detached, so show() changes its visibility
            // with nothing on screen.
            FrameLayout parentView = SmartApplication.getInstance().getRootLayout();
            if (parentView != null) {
                parentView.addView(container, params);
            }

            // This resets visibility after setup, so a banner is hidden until showBanner.
            visible = false;
            container.setVisibility(View.INVISIBLE);
        }

        // callbacks

        public void resume() {
            // Clears paused first so that later failures may restart loading again.
            paused = false;

            ADG adg = adView;
            if (adg != null) {
                adg.start();
            }
        }

        public void pause() {
            // Setting paused before the view is stopped keeps the failure callback from restarting
            // it.
            paused = true;

            ADG adg = adView;
            if (adg != null) {
                adg.stop();
            }
        }

        public void destroy() {
            // onDestroy drops the banner from the list after this, so no later call reaches it.
            adView.destroyAdView();
        }

        // show/hide

        public int getAdId() {
            return adId;
        }

        /**
         * After making the container visible, it asks the ADG view to lay out again at its
         * now-visible size.
         */
        public void show() {
            visible = true;
            container.setVisibility(View.VISIBLE);

            ADG adg = adView;
            if (adg != null) {
                adg.requestLayout();
            }
        }

        /**
         * Hiding leaves the view loading and attached; only showBanner brings it back.
         */
        public void hide() {
            visible = false;
            container.setVisibility(View.INVISIBLE);
        }

    }

    // container layout

    private List<BannerAd> banners = null;

}
