package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt): package name,
 * version and expansion-file paths, computed from the Context that Cocos2dxActivity hands it.
 */
public class Cocos2dxHelper
{
    private static Context sContext = null;

    public static void init(Activity activity)
    {
        sContext = activity.getApplicationContext();
    }

    public static String getCocos2dxPackageName()
    {
        return sContext.getPackageName();
    }

    private static PackageInfo packageInfo()
    {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion()
    {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    /** The main expansion file main.<versionCode>.<package>.obb in the app's OBB folder, or null. */
    public static File getObbFile()
    {
        PackageInfo info = packageInfo();
        if (info == null) {
            return null;
        }
        File obb = new File(sContext.getObbDir(), "main." + info.versionCode + "." + sContext.getPackageName() + ".obb");
        return obb.exists() ? obb : null;
    }

    /** Where the game reads its assets: the expansion file when asked for and present, else the APK. */
    public static String getAssetsPath(boolean fromObb)
    {
        File obb = fromObb ? getObbFile() : null;
        return obb != null ? obb.getPath() : sContext.getApplicationInfo().sourceDir;
    }
}
