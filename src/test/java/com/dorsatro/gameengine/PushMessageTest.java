/*
 * Drives FirebaseNotificationReceiver with RemoteMessages built from bundles, with no activity
 * running. A message with a notification part posts one notification on the default channel, and
 * tapping it opens AppActivity with the message data as extras. Any data also schedules
 * MyJobService through FirebaseJobDispatcher. The JobDispatcher and MyJobService log tags record
 * scheduling, start and finish. A NotifReg preference of false blocks both the notification and
 * the job, and an empty title falls back to the app name.
 */
package com.dorsatro.gameengine;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dorsatro.worldsdiver.AppActivity;
import com.dorsatro.worldsdiver.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** FCM messages reaching FirebaseNotificationReceiver while the game is not running. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // title null: no notification part; data as key, value pairs
    private void receive(String title, String... data)
    {
        Bundle b = new Bundle();
        if (title != null) {
            // These gcm.n keys are how RemoteMessage finds a notification part in its bundle;
            // without them the message is data only.
            b.putString("gcm.n.e", "1");
            b.putString("gcm.n.title", title);
            b.putString("gcm.n.body", "Body");
        }
        // Data must come in pairs: an odd count reads past the end of the array and throws.
        for (int i = 0; i < data.length; i += 2) {
            b.putString(data[i], data[i + 1]);
        }
        // The service goes through its creation lifecycle first, then the message is handed to it
        // directly.
        Robolectric.setupService(FirebaseNotificationReceiver.class).onMessageReceived(new RemoteMessage(b));
    }

    /**
     * Joins the text of every log line for the tag, each followed by a newline, so checks can
     * match whole lines; the result is empty when nothing was logged.
     */
    private String log(String tag)
    {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
            s.append(i.msg).append('\n');
        }
        return s.toString();
    }

    @Test
    public void notificationIsPostedWithItsData()
    {
        receive("News", "stage", "7");
        // The post is looked up as id 0 with no tag, and the second message below must replace it
        // under the same id.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("News", shadowOf(n).getContentTitle());
        assertEquals("Body", shadowOf(n).getContentText());
        assertNotNull(nm.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("7", tap.getStringExtra("stage"));
        // a second message before the first is tapped: its tap carries the second message's data
        receive("Gift", "reward", "shell_pack", "amount", "3");
        tap = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Arrays.asList("shell_pack", "3"), Arrays.asList(tap.getStringExtra("reward"), tap.getStringExtra("amount")));
        // with data too, the job is scheduled as well
        assertTrue(log("JobDispatcher").contains("schedule tag=my-job-tag"));
        // Scheduling ends in a recorded start of MyJobService; the service is not run by this
        // alone.
        assertEquals(MyJobService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void dataMessageRunsTheJob()
    {
        receive(null, "stage", "7");
        assertEquals(0, shadowOf(nm).size());
        // Exactly one line: only scheduling has happened, because the started service has not run
        // yet.
        assertEquals("schedule tag=my-job-tag service=" + MyJobService.class.getName() + "\n", log("JobDispatcher"));
        Intent started = shadowOf(app).getNextStartedService();
        // Builds the service from the recorded intent, which carries the job tag, and runs
        // onStartCommand with start id 1.
        MyJobService job = Robolectric.buildService(MyJobService.class, started).create().startCommand(0, 1).get();
        assertEquals("onStartJob my-job-tag\n", log("MyJobService"));
        // onStartJob returning false makes the job finish at once without reschedule, so the
        // service stops itself.
        assertTrue(log("JobDispatcher").endsWith("finished tag=my-job-tag reschedule=false\n"));
        assertTrue(shadowOf(job).isStoppedBySelf());
    }

    @Test
    public void emptyTitleAndNotifRegRules()
    {
        // With NotifReg false, a message with both a title and data gives no notification, no
        // service start and no scheduling log.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("NotifReg", false).apply();
        receive("Off", "stage", "8");
        assertEquals(0, shadowOf(nm).size());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("", log("JobDispatcher"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("NotifReg", true).apply();
        // No title text and no data: the notification title falls back to app_name.
        receive("");
        assertEquals(app.getString(R.string.app_name), shadowOf(shadowOf(nm).getNotification(0)).getContentTitle());

        Robolectric.setupService(FirebaseNotificationReceiver.class).onNewToken("tok");
        assertTrue(log("FirebaseNotification").contains("Refreshed token: tok"));
    }
}
