/*
 * Checks that CommonFunction's device and app queries read live values from the Robolectric
 * environment. Each test changes a value and asks again, proving nothing is cached. It also checks
 * that showAlert builds a dialog whose buttons cancel it or open the given link, and that nothing
 * is shown without an activity. alert() shows the dialog, runs the main looper and checks the
 * title and message. The button tests then work on the dialog it returns.
 */
package com.dorsatro.gameengine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Device and app information and showAlert, through CommonFunction. */
public class DeviceInfoTest extends AppTestBase
{
    /**
     * Looked up on every call, so each query goes to the singleton created by the current test's
     * setup.
     */
    private static CommonFunction cf() { return CommonFunction.getInstance(); }

    @Test
    public void answersComeFromTheDevice()
    {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The mutable package record lets the test change the versionName. The next
        // getPackageVersion sees "2.3", so the version is read on each call.
        PackageInfo own = pm.getInternalMutablePackageInfo("com.dorsatro.worldsdiver");
        assertEquals("com.dorsatro.worldsdiver", cf().getPackageName());
        assertEquals("1.0", cf().getPackageVersion());
        own.versionName = "2.3";
        assertEquals("2.3", cf().getPackageVersion());

        ShadowBuild.setVersionRelease("9");
        assertEquals("9", cf().getOSVersion());
        ShadowBuild.setModel("Pixel 9");
        assertEquals("Pixel 9", cf().getModelName());
        ShadowBuild.setModel("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123");
        // A 30-character model name comes back cut to its first 25 characters.
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY", cf().getModelName());

        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            assertEquals("JP", cf().getRegion());
            Locale.setDefault(new Locale("fr"));
            // The region is the default locale's country. A language-only locale such as "fr" has
            // none, so "" is returned.
            assertEquals("", cf().getRegion());
        } finally {
            // The default locale is JVM-wide and would leak into later tests if it were not
            // restored.
            Locale.setDefault(old);
        }

        long t = cf().getCurrentTime();
        // The time is in whole seconds: the shadow clock's milliseconds divided by 1000.
        assertEquals(ShadowSystem.currentTimeMillis() / 1000, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // idleFor moves the shadow clock 90 s ahead, so the answer grows by exactly 90.
        assertEquals(t + 90, cf().getCurrentTime());

        PackageInfo other = new PackageInfo();
        other.packageName = "jp.example.puzzlegame";
        pm.installPackage(other);
        // Matching is on a fragment of an installed package name. "puzzle" is inside
        // "jp.example.puzzlegame", while no installed package contains "racing".
        assertTrue(cf().isAppInstalled("puzzle"));
        assertFalse(cf().isAppInstalled("racing"));

        // The default screen is not a tablet, but the large and xlarge size qualifiers both count
        // as one.
        assertFalse(cf().isTablet());
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(cf().isTablet());
        RuntimeEnvironment.setQualifiers("xlarge");
        assertTrue(cf().isTablet());

        // False in this test environment, where Google API services are not reported available.
        assertFalse(cf().isGoogleApiAvailable());

        assertFalse(cf().isChinaRelease());
        own.applicationInfo.metaData.putBoolean("china_build", true);
        // The answer comes from the china_build flag in the app's own metadata, read on each call.
        assertTrue(cf().isChinaRelease());

        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(CommonFunction.hasNetworkConnection());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // Only a CONNECTED network counts. One still CONNECTING, or no active network at all,
        // gives false.
        assertFalse(CommonFunction.hasNetworkConnection());
        cm.setActiveNetworkInfo(null);
        assertFalse(CommonFunction.hasNetworkConnection());
    }

    private static AlertDialog alert(String negative, String positive)
    {
        cf().showAlert("Update", "A new version is out", negative, positive, "market://details?id=com.dorsatro.worldsdiver");
        // showAlert posts its dialog, so the looper must run before the latest dialog can be read.
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Update", shadowOf(d).getTitle());
        assertEquals("A new version is out", shadowOf(d).getMessage());
        return d;
    }

    @Test
    public void alertButtonsDoWhatTheySay()
    {
        AlertDialog d = alert("Later", "Update");
        boolean[] cancelled = {false};
        d.setOnCancelListener(dialog -> cancelled[0] = true);
        assertEquals("Later", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(cancelled[0]);
        assertFalse(d.isShowing());
        // The negative button cancels rather than only dismissing, so the cancel listener fires,
        // and it starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        d = alert("", "Update");
        // An empty negative label hides that button instead of showing a blank one.
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Update", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The positive button opens the given link as an ACTION_VIEW intent.
        assertEquals(Uri.parse("market://details?id=com.dorsatro.worldsdiver"), view.getData());

        d = alert("Later", null);
        // A null positive label hides the positive button, while the negative one stays visible.
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        controller.pause().stop().destroy();
        cf().showAlert("Update", "A new version is out", "Later", "Update", "market://details?id=x");
        idle();
        // After the activity is destroyed, showAlert shows nothing: the latest dialog is still the
        // one from before.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }
}
