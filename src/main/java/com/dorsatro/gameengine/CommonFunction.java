/*
 * Provides one shared facade that forwards app lifecycle events, permission answers, device
 * queries and game requests to the expansion-file, notification, share, consent and ad managers.
 * Lifecycle hooks fan out to several managers at once, while most other methods are thin wrappers
 * that pass their arguments through unchanged. The class itself keeps little state: an init flag,
 * a session flag that a lock can freeze, and a controller that is built later on the UI thread. UI
 * work goes through the current activity from SmartApplication, and several methods return early
 * when that activity is null. The static native methods at the end lead back into native code.
 */
package com.dorsatro.gameengine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dorsatro.worldsdiver.GameShareManager;
import com.dorsatro.worldsdiver.SmartApplication;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce.Currency;
import com.igaworks.commerce.IgawCommerce.IgawPaymentMethod;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CommonFunction
{
	/**
	 * Log tag used when a Nend spot id cannot be parsed as an integer.
	 */
	private static final String TAG = "CommonFunction";

	/**
	 * Created lazily by getInstance under the class lock and kept for the life of the process.
	 */
	private static CommonFunction _instance = null;
	/**
	 * Passed to requestPermissions by grantPermissionReadExternal and matched again in
	 * onRequestPermissionsResult, so the two codes must stay distinct.
	 */
	private final int REQUEST_READ_EXTERNAL_STORAGE = 1001;
	private final int REQUEST_WRITE_EXTERNAL_STORAGE = 1002;

	/**
	 * Set only after both managers have initialized, so initInstance runs their init once per
	 * process.
	 */
	private boolean _inited = false;
	/**
	 * While true, setAppSession ignores every call, including the one from onStop, so _appSession
	 * stays frozen at its last value.
	 */
	private boolean _appSessionLock = false;
	/**
	 * Starts true and becomes false in onStop unless locked; in this class only an explicit
	 * setAppSession(true) makes it true again.
	 */
	private boolean _appSession = true;
	/**
	 * Null until the runnable posted by initAID builds it; the other AID methods do nothing while
	 * it is null.
	 */
	private jp.a.a.b _aidSdkController = null;

	/**
	 * Private so that getInstance is the only way to obtain the shared object.
	 */
	private CommonFunction()
	{

	}

	/**
	 * Synchronized on the class, so two threads making the first call at the same time still get
	 * one shared instance.
	 */
	public static synchronized CommonFunction getInstance()
	{
	    if (_instance == null)
	    {
	        _instance = new CommonFunction();
	    }
	    return _instance;
	}

	/**
	 * The expansion manager is initialized before the notification scheduler. Because the method
	 * is synchronized and checks _inited, a second call returns at once.
	 */
	public synchronized void initInstance()
	{
		if (_inited) {
			return;
		}

		// If either init throws, _inited stays false and the next initInstance call runs both
		// inits again.
		ApkxExpansionManager.getInstance().init();
		NotificationScheduler.getInstance().init();

		_inited = true;
	}

	public void onCreate(Bundle savedInstanceState)
	{    
	}

	public void onSaveInstanceState(Bundle outState)
	{    
	}

    /**
     * Only AdManager takes part in start; the other ad managers are paused and resumed through
     * pauseAdsLoading and resumeAdsLoading.
     */
    public void onStart() 
    {
        AdManager.getInstance().start();
    }

    /**
     * AdManager resumes before the expansion manager; no other ad manager is resumed here.
     */
    public void onResume()
    {
    	AdManager.getInstance().resume();
        ApkxExpansionManager.getInstance().onResume();
    }

    public void onPause()
    {
    	AdManager.getInstance().pause();
    }

    /**
     * The session is marked inactive before any manager stops, so getAppSession reads false from
     * this point on unless the lock is set.
     */
    public void onStop()
    {
        setAppSession(false);
        AdManager.getInstance().stop();

        ApkxExpansionManager.getInstance().onStop();
    }

    /**
     * Destroys the five ad managers this class uses, with AdManager destroyed last.
     */
    public void onDestroy()
    {   
    	AdsManager.getInstance().onDestroy();
	    AdBannerManager.getInstance().onDestroy();
        ImobileAdManager.getInstance().onDestroy();
        NendAdManager.getInstance().onDestroy();
    	AdManager.getInstance().destroy();
    }    

    /**
     * Every activity result goes to the share manager unfiltered; it is not checked against this
     * class's permission request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        GameShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the two storage request codes are handled; any other code is ignored. A denial asks for
     * the same permission again while Android would still show its prompt (not after "don't ask
     * again"); an empty answer asks nothing. A grant calls
     * checkExpansionFiles, and its result is not used here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Make sure it's one of our storage permission requests
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE)
        {
            // The platform delivers empty result arrays when the request is interrupted or another
            // one is still open; asking again then would be answered empty again, so it is not asked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                checkExpansionFiles();
            }
            else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(SmartApplication.getInstance().getCurrentActivity(), permissions[0]))
            {
                // The new request's answer returns to this same method, so each denial asks again
                // until the user grants or the rationale check turns false.
                grantPermissionReadExternal();
            }
        } 
        else if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE)
        {
            // Mirrors the read branch with the write request code and permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                checkExpansionFiles();
            }
            else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(SmartApplication.getInstance().getCurrentActivity(), permissions[0]))
            {
                grantPermissionWriteExternal();
            }
        }
    }

    /**
     * Typically paired with setAppSession: lock first to keep the session state through a
     * following onStop.
     */
    public void setAppSessionLock(boolean lock) {
        
        _appSessionLock = lock;
    }

    /**
     * Has no effect while _appSessionLock is true; for example, after setAppSessionLock(true),
     * onStop leaves _appSession as it was.
     */
    public void setAppSession(boolean active) {

        if (_appSessionLock) {
            return;
        }
        _appSession = active;
    }

    /**
     * Returns true from creation until the first unlocked onStop or setAppSession(false).
     */
    public boolean getAppSession() {

        return _appSession;
    }

    /**
     * Checks against the application context rather than an activity, so it works even when no
     * activity is in front.
     */
    public boolean checkPermissionReadExternal()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(SmartApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * With no current activity nothing is requested and no answer arrives; otherwise the answer
     * comes back to onRequestPermissionsResult under REQUEST_READ_EXTERNAL_STORAGE.
     */
    public void grantPermissionReadExternal() 
    {
        Activity appActivity = SmartApplication.getInstance().getCurrentActivity();
        if (appActivity != null) {
            ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Same check as the read variant, written as a single comparison.
     */
    public boolean checkPermissionWriteExternal()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(SmartApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * As with the read request, a null activity means no prompt and no callback.
     */
    public void grantPermissionWriteExternal() 
    {
        Activity appActivity = SmartApplication.getInstance().getCurrentActivity();
        if (appActivity != null) {
            ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Only reports whether an OBB file is present; it never starts a download, which
     * downloadExpansionFiles does.
     */
    public boolean checkExpansionFiles()
    {
        ApkxExpansionManager manager = ApkxExpansionManager.getInstance();
        return manager.hasObbFile();
    }

    public void downloadExpansionFiles()
    {
        ApkxExpansionManager.getInstance().startDownload();
    }

    /**
     * Launched with the application context and the given ad unit id.
     */
    public void showAdMobTestSuite(String adUnitId)
    {
        MediationTestSuite.launch(SmartApplication.getInstance(), adUnitId);
    }

    public String getPackageName()
    {
        return Cocos2dxHelper.getCocos2dxPackageName();
    }

    public String getPackageVersion()
    {
        return Cocos2dxHelper.getVersion();
    }

     public String getOSVersion()
    {
        // Returns the Android release string of the device.
        return String.valueOf(android.os.Build.VERSION.RELEASE);
    }

    /**
     * Caps the model name at 25 characters: a 30-character model returns its first 25, and one of
     * exactly 25 comes back whole.
     */
    public String getModelName()
    {
        String model = android.os.Build.MODEL;
        if (model.length() >= 25) {
            return model.substring(0, 25);
        }
        return model;
    }

    /**
     * Country of the default locale; when the locale carries no country, the result is the empty
     * string.
     */
    public String getRegion()
    {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country;
    }

    /**
     * Whole seconds since the epoch; integer division drops the milliseconds, so 1700000000999 ms
     * becomes 1700000000.
     */
    public long getCurrentTime()
    {
        long now = System.currentTimeMillis() / 1000; 
        return now;
    }

    /**
     * Walks every installed package and matches by substring, so asking for "com.x" also returns
     * true when only "com.x.pro" is installed.
     */
    public boolean isAppInstalled(String packageName)
    {
        Context context = SmartApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        java.util.List<PackageInfo> packs = pm.getInstalledPackages(0);

        for (PackageInfo pi : packs) {
            if (pi.packageName.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isTablet()  
    {  
        // Masks out the size bits of screenLayout; both LARGE and XLARGE count as tablets because
        // their values are at or above LARGE.
        return (SmartApplication.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True only when Play services report SUCCESS; any other status, such as one that needs an
     * update, gives false.
     */
    public boolean isGoogleApiAvailable()
    {
        GoogleApiAvailability adapi = GoogleApiAvailability.getInstance(); 
        int ret = adapi.isGooglePlayServicesAvailable(SmartApplication.getInstance());
        return (ret == ConnectionResult.SUCCESS);
    }

    /**
     * Reads the boolean manifest meta-data "china_build"; a missing key gives false, and a failed
     * package lookup is printed and also gives false.
     */
    public boolean isChinaRelease()
    {
        boolean china = false;
        try {
            Context context = SmartApplication.getInstance();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = appInfo.metaData;
            china = aBundle.getBoolean("china_build", false);
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        return china;
    }

    /**
     * The notification methods from here on forward unchanged to NotificationScheduler, which
     * initInstance initializes.
     */
    public List<Pair<String, String>> getNotificationList() {
        return NotificationScheduler.getInstance().getNotificationList();
    }

    public boolean checkNotificationsPermission() {
        return NotificationScheduler.getInstance().checkNotificationsPermission();
    }

    public boolean registerNotifications() {
        return NotificationScheduler.getInstance().registerNotifications();
    }

    public void unregisterNotifications() {
        NotificationScheduler.getInstance().unregisterNotifications();
    }

    /**
     * The identifier is the key that isNotificationScheduled and cancelNotification use later for
     * the same entry.
     */
    public void scheduleNotification(String identifier, String contents, int hour, int minute, boolean afterTheFirstDay, int icon)
    {
        NotificationScheduler scheduler = NotificationScheduler.getInstance();
        scheduler.scheduleNotification(identifier, contents, hour, minute, afterTheFirstDay, icon);
    }

    public boolean isNotificationScheduled(String identifier)
    {
        NotificationScheduler scheduler = NotificationScheduler.getInstance();
        return scheduler.isNotificationScheduled(identifier);
    }

    public String getScheduledNotifications()
    {
        NotificationScheduler scheduler = NotificationScheduler.getInstance();
        return scheduler.getScheduledNotifications();
    }

    public void cancelNotification(String identifier)
    {
        NotificationScheduler scheduler = NotificationScheduler.getInstance();
        scheduler.cancelNotification(identifier);    
    }

    public void cancelAllNotifications()
    {
        NotificationScheduler scheduler = NotificationScheduler.getInstance();
        scheduler.cancelAllNotifications();
    }

    // ---------- GameShare ----------

    public void initGameShare()
    {
        // The share methods forward to GameShareManager.
        GameShareManager.getInstance().init();
    }

    public void setGameShareInfo(String message, String caption, String URL, String imageData)
    {
        // The four strings go to the share manager unchanged; showGameShare takes no arguments, so
        // the content it shares is decided inside that manager.
        GameShareManager.getInstance().setShareInfo(message, caption, URL, imageData);
    }

    public void showGameShare()
    {
        GameShareManager.getInstance().showShare();
    }

    public void showGameShareMail(String subject, String message, String path)
    {
        // Subject, body and path are passed on as they are for the mail share.
        GameShareManager.getInstance().showShareMail(subject, message, path);
    }

    public void showGameShareWeibo()
    {
        
    }

    public void showGameShareLine()
    {
        
    }

    public void showGameShareFacebook()
    {
        
    }

    public void showGameShareTwitter()
    {
        
    }

    public void showGameShareInstagram()
    {
        
    }

    // ---------- ads consent ---------

    public void initAdsConsent()
    {
        // The three consent methods forward to ConsentManager; this class does not enforce any
        // order between initialize, requestConsentInfo and showConsentForm.
        ConsentManager.getInstance().initialize();
    }

    public void updateAdsConsentInfo()
    {
        ConsentManager.getInstance().requestConsentInfo();
    }

    public void showAdsConsentForm()
    {
        ConsentManager.getInstance().showConsentForm();
    }

    // ---------- ads controll ---------

    public void pauseAdsLoading()
    {
        // Pauses four ad managers; NendAdManager is not paused here, and it is only touched by
        // lifecycle code in onDestroy.
        AdsManager adsManager = AdsManager.getInstance();
        adsManager.onPause();

        AdBannerManager gen = AdBannerManager.getInstance();
        gen.pause();

        ImobileAdManager imobile = ImobileAdManager.getInstance();
        imobile.pause();

        AdManager adfurikun = AdManager.getInstance();
        adfurikun.pause();
    }

    public void resumeAdsLoading()
    {
        // Resumes the same four managers that pauseAdsLoading pauses, in the same order.
        AdsManager adsManager = AdsManager.getInstance();
        adsManager.onResume();

        AdBannerManager gen = AdBannerManager.getInstance();
        gen.resume();

        ImobileAdManager imobile = ImobileAdManager.getInstance();
        imobile.resume();

        AdManager adfurikun = AdManager.getInstance();
        adfurikun.resume();
    }

    // ---------- common ----------

    public void showAlert(String title, String message, String buttonNegative, String buttonPositive, String nativeURL)
    {
        // Without a current activity no dialog is shown. The dialog is built inside runOnUiThread,
        // so this method can be called from any thread.
        final Activity activity = SmartApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);

                // An empty or null label leaves that button out; if both labels are empty, the
                // dialog has no buttons and is closed with back or a touch outside.
                if (!TextUtils.isEmpty(buttonNegative)) {
                    builder.setNegativeButton(buttonNegative, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }

                    });

                }

                if (!TextUtils.isEmpty(buttonPositive)) {
                    builder.setPositiveButton(buttonPositive, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The positive button opens nativeURL with ACTION_VIEW, so any app
                            // registered for that URI, such as a browser or store, can handle it.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(nativeURL));
                            activity.startActivity(intent);
                        }

                    });

                }

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    public void initLoadingIndicator()
    {

    }

    public void showLoadingIndicator(String val)
    {

    }

    public void hideLoadingIndicator()
    {

    }

// ---------- admob ----------

    public void initAdmob(String appId)
    {
        // The AdMob methods forward to AdsManager; banner placement and sizing are worked out
        // there from the values passed in.
        AdsManager.getInstance().initialize(appId);
    }

    public void createAdmobBanner(int type, String adUnitName, float x, float y, float designWidth, float designHeight, float baseWidth, float baseHeight, float screenWidth, float screenHeight, boolean isMediumRectangle)
    {
        // All eleven values, including the design, base and screen sizes, pass through unchanged;
        // type is the key later used by show and hide.
        AdsManager.getInstance().addBanner(type, adUnitName, x, y, designWidth, designHeight, baseWidth, baseHeight, screenWidth, screenHeight, isMediumRectangle);
    }

    public void createAdmobNative()
    {
        
    }

    public void showAdmobBanner(int type)
    {
        AdsManager.getInstance().showBanner(type);
    }

    public void hideAdmobBanner(int type)
    {
        AdsManager.getInstance().hideBanner(type);
    }

    public void createAdmobInterstitial(String adUnitName, boolean showRewardOnLoad)
    {
        // The ad unit name is the key that isAdmobInterstitialReady and showAdmobInterstitial look
        // up.
        AdsManager.getInstance().addInterstitial(adUnitName, showRewardOnLoad);
    }

    public boolean isAdmobInterstitialReady(String adUnitName)
    {
        return AdsManager.getInstance().isInterstitialReady(adUnitName);
    }

    /**
     * Only passes reward to showInterstitial for this unit. What happens after that is decided
     * inside AdsManager.
     */
    public void showAdmobInterstitial(String adUnitName, boolean reward)
    {
        AdsManager.getInstance().showInterstitial(adUnitName, reward);
    }

    public void createAdmobVideo(String adUnitName)
    {   
        // Loading takes a unit name, but the ready check and show below take none, so which video
        // they act on is decided inside AdsManager.
        AdsManager.getInstance().loadRewardedVideo(adUnitName);
    }

    public boolean isAdmobVideoReady()
    {
        return AdsManager.getInstance().isRewardedVideoReady();
    }

    public void showAdmobVideo()
    {
        AdsManager.getInstance().showRewardedVideo();
    }

// ---------- ade generation ----------

    public void initAdGeneration()
    {
        // The ad generation methods forward to AdBannerManager, keyed by banner type in the same
        // way as the AdMob banners.
        AdBannerManager.getInstance().initialize();
    }

    public void createAdGenerationBanner(int type, String adUnitName, float x, float y, float adWidthDp, float adHeightDp, float referenceWidth, float referenceHeight, float screenWidth, float screenHeight, boolean usePartsResponse)
    {
        // Width and height here are in dp, and the reference and screen sizes are passed so
        // AdBannerManager can place the banner.
        AdBannerManager.getInstance().addBanner(type, adUnitName, x, y, adWidthDp, adHeightDp, referenceWidth, referenceHeight, screenWidth, screenHeight, usePartsResponse);
    }

    public void showAdGenerationBanner(int type)
    {
        AdBannerManager.getInstance().showBanner(type);
    }

    public void hideAdGenerationBanner(int type)
    {
        AdBannerManager.getInstance().hideBanner(type);
    }

// ---------- mintegral ----------

    public void initMintegral(String mintegralAppId, String mintegralAppkey)
    {
        
    }

    public void createMintegralBanner(int type, String zoneId, float sizeW, float sizeH, float x, float y, float anchorX, float anchorY, float adjustX, float adjustY) 
    {
    
    }

    public void showMintegralBanner(int type)
    {
        
    }

    public void hideMintegralBanner(int type)
    {
        
    }

    public void createMintegralInterstitial(String unitId, String zoneId, boolean autoHide) 
    {
        
    }

    public boolean isMintegralInterstitialReady()
    {
        return false;
    }   

    public void showMintegralInterstitial(boolean isBlack)
    {
        
    }

    public void createMintegralVideo(String zoneId) 
    {

    }
    public boolean isMintegralVideoReady() {
        return false;
    }

    public void showMintegralVideo() 
    {
        
    }

// ---------- a i d ----------

    public void initAID(final String appId)
    {
        // The controller is assigned later on the UI thread, so right after this returns it may
        // still be null, and the other AID calls then do nothing.
        if (_aidSdkController == null) {
            final Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    try {
                        // A constructor failure is printed and leaves the field null, so every
                        // later AID call stays a no-op.
                        _aidSdkController = new jp.a.a.b(appId, activity);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void showAIDDialog()
    {
        if (_aidSdkController != null) {
            final Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    try
                    {
                        // a is called with ON_EXIT only when e returns false; an exception from
                        // either call is printed and dropped.
                        if (!_aidSdkController.e()) {
                            _aidSdkController.a(jp.a.a.b.f.ON_EXIT);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void startAIDLoading()
    {
        if (_aidSdkController != null) {
            final Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    // Runs on the UI thread after the null check, just like the dialog call.
                    _aidSdkController.a();
                }
            });
        }
    }

    public void stopAIDLoading()
    {
        if (_aidSdkController != null) 
        {
            final Activity activity = SmartApplication.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    // Posted to the UI thread in the same way as startAIDLoading.
                    _aidSdkController.b();
                }
            });
        }
    }

// ---------- nend ----------

    public void initNend()
    {
        // The Nend methods forward to NendAdManager after parsing each spot id string with
        // Integer.parseInt.
        NendAdManager.getInstance().init();
    }

    public void createNendInterstitial(String apiKey, String spotId) 
    {
        try {
            // A null or non-numeric spotId such as "12a" throws NumberFormatException, which is
            // logged, and nothing is loaded.
            NendAdManager.getInstance().loadInterstitial(apiKey, Integer.parseInt(spotId));
        }
        catch(NumberFormatException e)  {
             Log.d(TAG, "createNendInterstitial failed, spotId is not vaild.");
        }
    }

    public void showNendInterstitial()
    {
        NendAdManager.getInstance().showInterstitial();
    }

    /**
     * Both spotId and spotIdFullBoard must parse. If either fails, nothing is created, and the log
     * names only spotId.
     */
    public void createNendInterstitialVideo(String apiKey, String spotId, String apiKeyFullboard, String spotIdFullBoard, boolean notifyGame) 
    {
        try {
            NendAdManager.getInstance().registerVideoSpot(apiKey, Integer.parseInt(spotId), apiKeyFullboard, Integer.parseInt(spotIdFullBoard), notifyGame);
        }
        catch(NumberFormatException e)  {
             Log.d(TAG, "createInterstitialVideo failed, spotId is not vaild.");
        }
    }

    public boolean isNendInterstitialVideoReady(String spotId) 
    {
        boolean bReady = false;

        try {
            // An unparsable id is asked about as -1 instead of returning false directly, so its
            // answer is whatever NendAdManager reports for -1.
            bReady = NendAdManager.getInstance().isVideoReady(Integer.parseInt(spotId));
        }
        catch(NumberFormatException e)  {
            bReady = NendAdManager.getInstance().isVideoReady(-1);
        }

        return bReady;
    }

    public void showNendInterstitialVideo(String spotId, boolean notifyGame)
    {
        try {
            // A bad spotId is logged and the video is not shown; notifyGame is passed on only when
            // parsing succeeds.
            NendAdManager.getInstance().showVideo(Integer.parseInt(spotId), notifyGame);
        }
        catch(NumberFormatException e)  {
             Log.d(TAG, "showNendInterstitialVideo failed, spotId is not vaild.");
        }
    }

    public void createNendFullBoard(String apiKey, String spotId, boolean notifyGame) 
    {
        try {
            // Registers a full-board spot under the parsed id; a parse failure is logged and
            // nothing is registered.
            NendAdManager.getInstance().registerBoardSpot(apiKey, Integer.parseInt(spotId), notifyGame);
        }
        catch(NumberFormatException e)  {
             Log.d(TAG, "createNendFullBoard failed, spotId is not vaild.");
        }
    }

    /**
     * Like isNendInterstitialVideoReady, an unparsable spotId falls back to id -1.
     */
    public boolean isNendFullBoardReady(String spotId) 
    {
        boolean bReady = false;

        try {
            bReady = NendAdManager.getInstance().isBoardReady(Integer.parseInt(spotId));
        }
        catch(NumberFormatException e)  {
            bReady = NendAdManager.getInstance().isBoardReady(-1);
        }

        return bReady;
    }

    public void showNendFullBoard(String spotId, boolean notifyGame)
    {
        try {
            // Shows the board registered under the parsed id; as elsewhere, a parse failure only
            // logs.
            NendAdManager.getInstance().showBoard(Integer.parseInt(spotId), notifyGame);
        }
        catch(NumberFormatException e)  {
             Log.d(TAG, "showNendFullBoard failed, spotId is not vaild.");
        }
    }

// ---------- imobile ----------

    public void initImobile(String appId, String appToken)
    {
        // The imobile methods forward to ImobileAdManager and keep spot ids as strings, with no
        // parsing.
        ImobileAdManager.getInstance().init(appId, appToken);
    }

    public void createImobile(String spotId, boolean notifyGame)
    {
        // The spotId given here is the key that isImobileReady and showImobile look up.
        ImobileAdManager.getInstance().registerSpot(spotId, notifyGame);
    }

    public boolean isImobileReady(String spotId)
    {
        return ImobileAdManager.getInstance().isSpotReady(spotId);
    }

    public void showImobile(String spotId, boolean notifyGame)
    {
        ImobileAdManager.getInstance().showSpot(spotId, notifyGame);
    }

// ---------- adfurikun ----------

    public void initAdfurikun()
    {
        // AdManager is also driven by the lifecycle hooks above (start, resume, pause, stop,
        // destroy) and by the ad pause and resume methods.
        AdManager.getInstance().init();
    }

    public void createAdfurikunInterstitial(String adUnitId, boolean rewarded)
    {
        // rewarded is stored per unit, and showAdfurikunInterstitial also receives its own
        // rewarded flag.
        AdManager.getInstance().addInterstitial(adUnitId, rewarded);
    }

    public boolean isAdfurikunInterstitialReady(String adGroup)
    {
        return AdManager.getInstance().isInterstitialReady(adGroup);
    }

    public void showAdfurikunInterstitial(String adGroup, boolean rewarded)
    {
        AdManager.getInstance().showInterstitial(adGroup, rewarded);
    }

    public void createAdfurikunVideo(String adGroup)
    {   
        // Prepares rewarded video for adGroup through initReward; the ready check and show below
        // take no group.
        AdManager.getInstance().initReward(adGroup);
    }

    public boolean isAdfurikunVideoReady()
    {
        return AdManager.getInstance().isRewardReady();
    }

    public void showAdfurikunVideo()
    {
        AdManager.getInstance().showReward();
    }

    public void createAdfurikunNativeVideo(String adGroup, float x, float y, float contentWidth, float contentHeight, float clientWidth, float clientHeight, float glWidth, float glHeight)
    {
        // Position, content, client and GL sizes pass through unchanged so AdManager can map the
        // game's coordinates onto the view.
        AdManager.getInstance().addNativeAd(adGroup, x, y, contentWidth, contentHeight, clientWidth, clientHeight, glWidth, glHeight);
    } 

    public void showAdfurikunNativeVideo()
    {
        AdManager.getInstance().showNativeAd();
    } 

    public void hideAdfurikunNativeVideo()
    {
        AdManager.getInstance().hideNativeAd();
    } 

// ---------- applovin ----------

    public void initAppLovin()
    {
        
    }

    public void createAppLovinBanner(int type, float sizeW, float sizeH, float x, float y, float anchorX, float anchorY, float adjustX, float adjustY)
    {
        
    }

    public void showAppLovinBanner(int type)
    {
        
    }

    public void hideAppLovinBanner(int type)
    {
        
    }

    public void createAppLovinInterstitial(boolean isBlack)
    {
        
    }

    public boolean isAppLovinInterstitialReady()
    {
        return false;
    }

    public void showAppLovinInterstitial(boolean isBlack)
    {
        
    }

    public void createAppLovinVideo()
    {
        
    }

    public boolean isAppLovinVideoReady()
    {
        return false;
    }

    public void showAppLovinVideo()
    {

    }

// ---------- yomob ----------

    public void initYomob(String appId)
    {
        
    }

    public void createYomobVideo(String adSlotId)
    {
        
    }

    public boolean isYomobVideoReady()
    {
        return false;
    }

    public void showYomobVideo()
    {

    }

    public void showYomobTestView()
    {
        
    }

// ---------- adbrix ----------

    public void adBrixRetention(String tag, Boolean experience)
    {
        // true reports the tag as a first-time experience, false as a retention event.
        if(experience){
            IgawAdbrix.firstTimeExperience(tag);
        } else {
            IgawAdbrix.retention(tag);
        }
    }

    /**
     * value is searched for currency codes in a fixed order and the first match wins; for example,
     * "JPY 120" selects JP_JPY. A value with none of the listed codes, such as "USD", returns
     * without reporting anything, so the US_USD default is never sent.
     */
    public void adBrixIAPTracking(String orderId, String productId, String productName, float productPrice, String value)
    {
        Currency currencyType = Currency.US_USD;
        boolean available = false;

        if (value.contains("KRW")) 
        {      
            currencyType = Currency.KR_KRW;
            available = true;
        }

        else if (value.contains("JPY")) 
        {       
            currencyType = Currency.JP_JPY;
            available = true;
        }

        else if (value.contains("EUR")) 
        {       
            currencyType = Currency.EU_EUR;
            available = true;
        }
            
        else if (value.contains("GBP")) 
        {
            currencyType = Currency.UK_GBP;     
            available = true;
        }

        else if (value.contains("CHY")) 
        {    
            currencyType = Currency.CH_CHY;
            available = true;
        }

        else if (value.contains("TWD")) 
        {           
            currencyType = Currency.TW_TWD;
            available = true;
        }
        else if (value.contains("HKD")) 
        {        
            currencyType = Currency.HK_HKD;
            available = true;
        }

        if(!available) {
            return;
        }

        // Every purchase carries the same three fixed attribute pairs.
        HashMap<String, String> attMap = new HashMap<String, String>();
        attMap.put("att1", "value1");
        attMap.put("att2", "value2");
        attMap.put("att3", "value3");
        IgawCommerceProductAttrModel attrmodel = new IgawCommerceProductAttrModel(attMap);

        // The float price is widened to Double, so 0.99f is reported as 0.9900000095367432. The
        // other amount is fixed at 0.00, the count at 1 and the category at "cat1".
        IgawCommerceProductModel productModel = IgawCommerceProductModel.create(
            productId,
            productName,
            Double.valueOf(productPrice),
            Double.valueOf(0.00),
            1,
            currencyType,
            IgawCommerceProductCategoryModel.create("cat1"),
            attrmodel
        );
        
        // Reported with the application context as a mobile payment.
        IgawAdbrix.purchase(SmartApplication.getInstance(), orderId, productModel, IgawPaymentMethod.MobilePayment);
    }    

// ---------- mobile network ----------    

    public static boolean hasNetworkConnection()
    {
        // Unlike the other methods this one is static and reaches the connectivity service through
        // the current activity.
        ConnectivityManager connectivityManager = (ConnectivityManager)SmartApplication.getInstance().getCurrentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // True only when an active network exists and reports that it is connected; with no active
        // network the result is false.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Declared native, so they are bound through JNI to the app's native library; calling one
     * before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void onDownloadProgressCallback(long total, long totalDl, long timeDl, float progress);
    public static native void onDownloadStateChangedCallback(int state);
    public static native void onAdsVideoStarted();
    public static native void onAdsVideoClosed();
    public static native void onAdsVideoReward();
    public static native void onAdsVideoFailed();
    public static native void onAdsVideoReady();
    public static native void onAdsInterstitialStarted();
    public static native void onAdsInterstitialClosed();
    public static native void onAdsInterstitialReward();
    public static native void onAdsInterstitialFailed();
    public static native void onAdsInterstitialReady();
    public static native void onCommonCallback(String name, String arg);
}
