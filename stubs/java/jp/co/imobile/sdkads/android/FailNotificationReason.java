package jp.co.imobile.sdkads.android;

/** Stand-in for the i-mobile SDK's FailNotificationReason, not the real SDK; the stand-in never fails. */
public enum FailNotificationReason {}
