/*
 * Draws no ad at all: frame size, scale, refresh, test mode and the other setters only log, and
 * onFailedToReceiveAd is never called, unlike the AdGeneration SDK, which renders the ad and
 * reports load failures.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdGeneration SDK's ADG banner view, not the real SDK. start() loads at once and
 * reports to the listener on the main looper: onReceiveAd(), or with parts response
 * onReceiveAd(ADGNativeAd). A tap reports onClickAd(). Logs "<method> <value>" under "AdGeneration".
 */
public class ADG extends FrameLayout {

    public enum AdFrameSize {
        FREE;

        private int width;
        private int height;

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    private String locationId;
    private boolean usePartsResponse;
    private ADGListener listener;
    private final List<View> removeOnReload = new ArrayList<>();

    public ADG(Context context) {
        super(context);
        // Any tap on the empty frame counts as an ad click here, while the real SDK reports clicks
        // on the ad it shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log("click " + locationId);
                if (listener != null) {
                    listener.onClickAd();
                }
            }
        });
    }

    private static void log(String message) {
        Log.d("AdGeneration", message);
    }

    public void setLocationId(String locationId) {
        log("setLocationId " + locationId);
        this.locationId = locationId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setAdFrameSize(AdFrameSize size) {
        log("setAdFrameSize " + size + " " + size.width + "x" + size.height);
    }

    public void setAdScale(float scale) {
        log("setAdScale " + scale);
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
        log("setReloadWithVisibilityChanged " + reload);
    }

    public void setFillerRetry(boolean retry) {
        log("setFillerRetry " + retry);
    }

    public void setUsePartsResponse(boolean use) {
        log("setUsePartsResponse " + use);
        usePartsResponse = use;
    }

    public void setInformationIconViewDefault(boolean show) {
        log("setInformationIconViewDefault " + show);
    }

    public void setEnableTestMode(boolean testMode) {
        log("setEnableTestMode " + testMode);
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    // the view is taken out of its parent when the next ad arrives
    public void setAutomaticallyRemoveOnReload(View view) {
        removeOnReload.add(view);
    }

    public void start() {
        log("start " + locationId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (View view : removeOnReload) {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
                removeOnReload.clear();
                if (listener == null) {
                    return;
                }
                if (usePartsResponse) {
                    listener.onReceiveAd(new ADGNativeAd(locationId, listener));
                } else {
                    listener.onReceiveAd();
                }
            }
        });
    }

    public void stop() {
        log("stop " + locationId);
    }

    public void destroyAdView() {
        log("destroyAdView " + locationId);
    }
}
