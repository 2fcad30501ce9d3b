// Stand-in for AdMob's own mediation adapter class, used only as the key of its extras bundle; not the real SDK.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
