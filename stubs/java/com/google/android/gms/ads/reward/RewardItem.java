// Stand-in for the AdMob SDK's RewardItem (the game reads nothing from it); not the real SDK.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
