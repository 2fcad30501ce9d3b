package com.dorsatro.gameengine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorsatro.worldsdiver.AppActivity;
import com.dorsatro.worldsdiver.GameShareManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: fresh singletons, the natives' record cleared, AppActivity
 * created, started and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    private NetworkInfo network;

    @Before
    public void startApp() throws Exception
    {
        for (Class<?> c : new Class<?>[] {CommonFunction.class, AdsManager.class, AdManager.class, AdBannerManager.class,
                ConsentManager.class, NendAdManager.class, ImobileAdManager.class, ApkxExpansionManager.class,
                NotificationScheduler.class, GameShareManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ShadowCommonFunction.CALLS.clear();
        ShadowLog.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** What the stand-ins logged under tag, in order. */
    protected static List<String> log(String tag)
    {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
        return l;
    }

    /** True while the session lock holds: a change to the session is then ignored. */
    protected static boolean locked()
    {
        CommonFunction cf = CommonFunction.getInstance();
        boolean session = cf.getAppSession();
        cf.setAppSession(!session);
        boolean locked = cf.getAppSession() == session;
        cf.setAppSession(session);
        return locked;
    }

    /** Takes the device's network away, or gives the one it had back. */
    protected void online(boolean on)
    {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Runs what is posted on the main looper, as the app's UI thread would. */
    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
