// Stand-in for the AdMob SDK's MobileAds (initialize, rewarded video instance); not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static Context rewardedVideoContext;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String appId) {
        Log.d("AdMob", "MobileAds.initialize appId=" + appId);
    }

    // One shared instance per application context.
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null || rewardedVideoContext != context) {
            rewardedVideoContext = context;
            rewardedVideoAd = new RewardedVideoAd(context);
        }
        return rewardedVideoAd;
    }
}
