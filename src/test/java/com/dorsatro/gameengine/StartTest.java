/*
 * Launches AppActivity and expects SmartApplication to point at it with a root layout and
 * CommonFunction's app session to be active. It then takes the activity through pause, stop and
 * destroy, and expects the session to be off and the current activity to be cleared.
 */
package com.dorsatro.gameengine;

import com.dorsatro.worldsdiver.SmartApplication;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The program's start: AppActivity launched as Android would (AppTestBase), then stopped and destroyed. */
public class StartTest extends AppTestBase
{
    @Test
    public void launchReachesCommonFunctionAndManagers()
    {
        SmartApplication app = SmartApplication.getInstance();
        // Printed for the test output only; nothing is asserted from it.
        System.out.println("started: " + activity + " in " + app + ", root layout " + app.getRootLayout());
        assertSame(activity, app.getCurrentActivity());
        assertNotNull(app.getRootLayout());
        assertTrue(CommonFunction.getInstance().getAppSession());

        controller.pause().stop().destroy();
        assertFalse(CommonFunction.getInstance().getAppSession());
        assertNull(app.getCurrentActivity());
    }
}
