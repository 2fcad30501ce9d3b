/*
 * Tests expansion files and storage permissions through CommonFunction. checkExpansionFiles looks
 * for the main obb file. downloadExpansionFiles either reports that file present or starts
 * ApkxDownloaderService and connects a client to it. The activity's pause/stop and restart/resume
 * then disconnect and reconnect that client. Download states reach the game as entries in
 * ShadowCommonFunction.CALLS, and the downloader's steps are read from the "Downloader" log. The
 * permission tests feed platform answers to the activity through answer() and use lastRequest() to
 * see whether CommonFunction asked again.
 */
package com.dorsatro.gameengine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Expansion files (ApkxExpansionManager, downloader) and storage permissions, through CommonFunction. */
public class ExpansionTest extends AppTestBase
{
    /**
     * The service's class name, compared with the started component and expected inside the
     * "Downloader" log lines.
     */
    private static final String SVC = ApkxDownloaderService.class.getName();
    private Application app;

    @Before
    public void sdcard()
    {
        // Every test gets an external dir, and a rationale flag of true for both storage
        // permissions. With that flag, a denial leads CommonFunction to ask again.
        ShadowEnvironment.addExternalDir("sdcard");
        app = RuntimeEnvironment.getApplication();
        for (String p : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
            rationale().setShouldShowRequestPermissionRationale(p, true); // Android would ask again
    }

    private static CommonFunction cf() { return CommonFunction.getInstance(); }

    // the downloader service the client binds to (Robolectric resolves a bind when it is asked)
    private ServiceController<ApkxDownloaderService> bindable()
    {
        // The service is created and its binder registered for the bind intent, so the client's
        // bind succeeds. The returned controller lets a test deliver the start command by hand.
        ServiceController<ApkxDownloaderService> sc = Robolectric.buildService(ApkxDownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ApkxDownloaderService.class),
                new ComponentName(app, ApkxDownloaderService.class), sc.get().onBind(null));
        return sc;
    }


    @Test
    public void presentObbIsFoundAndNotDownloaded() throws Exception
    {
        // Robolectric keeps the first external dir for the whole run: the file is removed again
        File obb = new File(app.getObbDir(), "main.1.com.dorsatro.worldsdiver.obb");
        // The file is named main.1.<package>.obb in the app's obb dir, the name
        // checkExpansionFiles looks for.
        assertTrue(obb.getParentFile().isDirectory() || obb.getParentFile().mkdirs());
        assertTrue(obb.createNewFile());
        try {
            assertTrue(cf().checkExpansionFiles());
            cf().downloadExpansionFiles();
            idle();
            assertNull(shadowOf(app).getNextStartedService());
            assertEquals(Arrays.asList("present " + obb.getName()), log("Downloader"));
            // A present file starts no service and sends no download state to the game.
            assertTrue(ShadowCommonFunction.CALLS.isEmpty());
        } finally {
            obb.delete();
        }
    }

    @Test
    public void missingObbIsDownloadedAndTheRefusedLicenceReachesTheGame()
    {
        ServiceController<ApkxDownloaderService> sc = bindable();
        assertFalse(cf().checkExpansionFiles());
        cf().downloadExpansionFiles();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SVC, started.getComponent().getClassName());
        // The start command is delivered by hand with the intent the manager started, flags 0 and
        // start id 1.
        sc.withIntent(started).startCommand(0, 1);
        idle();
        // the service only reaches the client through the messenger the manager hands it on connection
        assertEquals(Arrays.asList("onDownloadStateChangedCallback 15"), ShadowCommonFunction.CALLS);
        // The licence refusal and its state come before the client finishes connecting. The game
        // still receives that state exactly once.
        assertEquals(Arrays.asList("required main.1.com.dorsatro.worldsdiver.obb, starting " + SVC, "connect " + SVC,
                "start " + SVC, "licence check: refused", "state 15", "connected " + SVC, "state 15"), log("Downloader"));
    }

    @Test
    public void resumeAndStopConnectTheClientOnceItExists()
    {
        controller.pause().stop();
        controller.restart().resume();
        // Before any download the client does not exist, so the lifecycle calls log nothing.
        assertTrue(log("Downloader").isEmpty());

        bindable();
        cf().downloadExpansionFiles();
        idle();
        ShadowLog.clear();
        ShadowCommonFunction.CALLS.clear();
        controller.pause().stop();
        assertEquals(Arrays.asList("disconnect " + SVC), log("Downloader"));
        controller.restart().resume();
        idle();
        // The log was not cleared after the stop, so the first "disconnect" is the same one.
        // Resuming then reconnects, and the game is sent the current state.
        assertEquals(Arrays.asList("disconnect " + SVC, "connect " + SVC, "connected " + SVC, "state 1"), log("Downloader"));
        assertEquals(Arrays.asList("onDownloadStateChangedCallback 1"), ShadowCommonFunction.CALLS);
    }

    @Test
    public void storagePermissionsAreCheckedAskedAndAnswered()
    {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertFalse(cf().checkPermissionReadExternal());
        assertFalse(cf().checkPermissionWriteExternal());
        shadowOf(app).grantPermissions(perms[0]);
        assertTrue(cf().checkPermissionReadExternal());
        // Read and write are checked separately: granting read alone leaves write refused.
        assertFalse(cf().checkPermissionWriteExternal());
        shadowOf(app).grantPermissions(perms[1]);
        assertTrue(cf().checkPermissionWriteExternal());

        // The first round asks for read with code 1001, the second for write with code 1002.
        for (int i = 0; i < 2; i++) {
            int code = 1001 + i;
            String[] p = {perms[i]};
            if (i == 0) cf().grantPermissionReadExternal(); else cf().grantPermissionWriteExternal();
            PermissionsRequest asked = lastRequest(code, perms[i]);
            answer(code, p, PERMISSION_GRANTED);
            // A granted answer leaves the request alone, so no new request is made.
            assertSame(asked, shadowOf(activity).getLastRequestedPermission());
            answer(code, p, PERMISSION_DENIED);
            PermissionsRequest again = lastRequest(code, perms[i]);
            // A denial while the rationale flag is true produces a new request for the same
            // permission and code.
            assertNotSame(asked, again);
            answer(code, null); // interrupted: not asked again
            // An answer with no data, the interrupted case, is not followed by another request.
            assertSame(again, lastRequest(code, perms[i]));
            rationale().setShouldShowRequestPermissionRationale(perms[i], false); // "don't ask again"
            answer(code, p, PERMISSION_DENIED);
            // With the rationale flag false, a denial is accepted and nothing is asked again.
            assertSame(again, lastRequest(code, perms[i]));
            answer(code, p, PERMISSION_GRANTED);
        }
        PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        answer(1003, perms, PERMISSION_DENIED, PERMISSION_DENIED);
        // An answer for an unknown code, 1003 here, is ignored even though both permissions were
        // denied.
        assertSame(last, shadowOf(activity).getLastRequestedPermission());

        controller.pause().stop().destroy();
        cf().grantPermissionReadExternal();
        cf().grantPermissionWriteExternal();
        // Once the activity is destroyed, neither grant call requests anything.
        assertSame(last, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aRequestWhileOneIsOpenIsAnsweredEmptyAndNotAskedAgain()
    {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        cf().grantPermissionReadExternal();
        PermissionsRequest open = lastRequest(1001, read);
        cf().grantPermissionWriteExternal(); // Android answers it at once, empty
        lastRequest(1002, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The platform logs that only one request can be open at a time. The write request still
        // shows as the latest request.
        assertEquals(1, log("Activity").stream().filter(m -> m.startsWith("Can request only one set")).count());
        answer(1001, new String[] {read}, PERMISSION_DENIED);
        // Denying the first request after this still makes a fresh read request.
        assertNotSame(open, lastRequest(1001, read));
    }

    // the platform's answer to a permission request, as Activity.dispatchActivityResult gets it (null: interrupted)
    private void answer(int code, String[] perms, int... results)
    {
        // Sent as the platform does, as an activity result whose intent extras hold the permission
        // names and results. Null data stands for an interrupted request.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, perms == null ? null
                : new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private ShadowApplicationPackageManager rationale()
    {
        // The package manager's shadow is where the rationale flags live.
        return Shadow.extract(app.getPackageManager());
    }

    private PermissionsRequest lastRequest(int code, String perm)
    {
        // Checks that the latest request carries exactly this code and this one permission, and
        // returns it for identity checks.
        PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, r.requestCode);
        assertArrayEquals(new String[] {perm}, r.requestedPermissions);
        return r;
    }
}
