package jp.co.imobile.sdkads.android;

/** Stand-in for the i-mobile SDK's FailNotificationReason, not the real SDK; the stand-in fails only offline. */
public enum FailNotificationReason { NO_NETWORK }
