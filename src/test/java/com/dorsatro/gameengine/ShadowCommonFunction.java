/*
 * Replaces CommonFunction's native callbacks under Robolectric: when CommonFunction calls one, it
 * appends its name and any arguments, space-separated, to one static list, so a test can compare
 * the exact sequence. Nothing here removes entries, so the list keeps growing across calls until a
 * test clears it.
 */
package com.dorsatro.gameengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the game's C++ side, which implements CommonFunction's native callbacks: each call
 * is recorded, in order, for the tests to read. Tests clear CALLS in @Before.
 */
@Implements(CommonFunction.class)
public class ShadowCommonFunction
{
    /**
     * Entries look like "onAdsInterstitialReady" or, with an argument,
     * "onDownloadStateChangedCallback 2"; the list is static, so it outlives each test unless
     * cleared.
     */
    public static final List<String> CALLS = new ArrayList<>();

    /**
     * The arguments print in Java's default form, so total 100, totalDl 40, timeDl 3 and progress
     * 0.4f give "onDownloadProgressCallback 100 40 3 0.4".
     */
    @Implementation
    protected static void onDownloadProgressCallback(long total, long totalDl, long timeDl, float progress) { CALLS.add("onDownloadProgressCallback " + total + " " + totalDl + " " + timeDl + " " + progress); }
    @Implementation
    protected static void onDownloadStateChangedCallback(int state) { CALLS.add("onDownloadStateChangedCallback " + state); }
    @Implementation
    protected static void onAdsVideoStarted() { CALLS.add("onAdsVideoStarted"); }
    @Implementation
    protected static void onAdsVideoClosed() { CALLS.add("onAdsVideoClosed"); }
    @Implementation
    protected static void onAdsVideoReward() { CALLS.add("onAdsVideoReward"); }
    @Implementation
    protected static void onAdsVideoFailed() { CALLS.add("onAdsVideoFailed"); }
    @Implementation
    protected static void onAdsVideoReady() { CALLS.add("onAdsVideoReady"); }
    @Implementation
    protected static void onAdsInterstitialStarted() { CALLS.add("onAdsInterstitialStarted"); }
    @Implementation
    protected static void onAdsInterstitialClosed() { CALLS.add("onAdsInterstitialClosed"); }
    @Implementation
    protected static void onAdsInterstitialReward() { CALLS.add("onAdsInterstitialReward"); }
    @Implementation
    protected static void onAdsInterstitialFailed() { CALLS.add("onAdsInterstitialFailed"); }
    @Implementation
    protected static void onAdsInterstitialReady() { CALLS.add("onAdsInterstitialReady"); }
    /**
     * Both strings are joined as given, so a null argument is recorded as "null".
     */
    @Implementation
    protected static void onCommonCallback(String name, String arg) { CALLS.add("onCommonCallback " + name + " " + arg); }
}
