/*
 * Checks CommonFunction's local notifications. scheduleNotification sets one RTC_WAKEUP alarm per
 * tag at the given hour and minute, and a true flag is expected to place it a day further out.
 * getScheduledNotifications lists "tag,number:" in schedule order. Rescheduling a listed tag
 * replaces its alarm but keeps its place and number, and new entries take the next number, which
 * is never reused. A fired alarm reaches NotificationReceiver, posts the message and drops the
 * tag, but only while notifications are registered and enabled.
 */
package com.dorsatro.gameengine;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.dorsatro.worldsdiver.AppActivity;
import com.dorsatro.worldsdiver.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications scheduled through CommonFunction and posted by NotificationReceiver at their time. */
public class NotificationTest extends AppTestBase
{
    /**
     * Milliseconds in 24 hours.
     */
    private static final long DAY = 86400000L;

    // Robolectric's wall clock starts in 1970 while java.util.Calendar reads the real one: align them as on a device.
    @Before
    public void realClock() { SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); }

    private CommonFunction cf() { return CommonFunction.getInstance(); }
    private ShadowAlarmManager alarms() { return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)); }
    private NotificationManager nm() { return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE); }
    private int posted() { return shadowOf(nm()).size(); }

    /**
     * Finds the scheduled alarm whose PendingIntent carries the tag as its NotifTag extra, or null
     * when there is none, which the cancel checks rely on.
     */
    private ScheduledAlarm alarm(String tag)
    {
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (tag.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("NotifTag"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * Sends a PendingIntent held from earlier directly, as the alarm would, so delivery can be
     * tested after unregistering.
     */
    private static void fire(PendingIntent pi) throws Exception
    {
        pi.send();
        idle();
    }

    private static void assertTime(ScheduledAlarm a, int hour, int minute, long days)
    {
        // Worked bounds with h = 1 hour: days 1 allows 0 < ahead <= 25 h, the next occurrence, and
        // days 2 allows 23 h < ahead <= 49 h, at least a day beyond it.
        long ahead = a.triggerAtTime - System.currentTimeMillis();
        long h = 3600000L; // a day may be 23 or 25 hours long where clocks change
        assertTrue(ahead > 0 && ahead > (days - 1) * (DAY - h) && ahead <= days * DAY + h);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(a.triggerAtTime);
        assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, c.get(Calendar.MINUTE));
        assertEquals(AlarmManager.RTC_WAKEUP, a.type);
    }

    @Test
    public void scheduledNotificationIsPostedAtItsTime() throws Exception
    {
        cf().scheduleNotification("a", "Dive today", 9, 30, false, 0);
        cf().scheduleNotification("b", "Come back", 21, 5, true, 0);
        assertTrue(cf().isNotificationScheduled("a"));
        assertTrue(cf().isNotificationScheduled("b"));
        assertFalse(cf().isNotificationScheduled("c"));
        // Each entry is tag, comma, number and colon; here a got 0 and b got 1 in schedule order.
        assertEquals("a,0:b,1:", cf().getScheduledNotifications());
        assertEquals(2, cf().getNotificationList().size());
        assertEquals("b", cf().getNotificationList().get(1).first);
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertTime(alarm("a"), 9, 30, 1);
        assertTime(alarm("b"), 21, 5, 2);

        alarms().fireAlarm(alarm("a"));
        idle();
        assertEquals(1, posted());
        Notification n = shadowOf(nm()).getAllNotifications().get(0);
        // The title comes from app_name and the text from the scheduled message, and the post must
        // have created the default channel.
        assertEquals(activity.getString(R.string.app_name), shadowOf(n).getContentTitle());
        assertEquals("Dive today", shadowOf(n).getContentText());
        assertEquals(activity.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertNotNull(nm().getNotificationChannel(n.getChannelId()));
        assertEquals(R.mipmap.ic_notification_small, n.getSmallIcon().getResId());
        assertEquals(ContextCompat.getColor(activity, R.color.cyberorange), n.color);
        // Tapping reopens AppActivity with the NotificationReceiver extra set, on top of the
        // existing task, since the flags are exactly SINGLE_TOP | CLEAR_TOP.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("NotificationReceiver", false));
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
        // Posting removes a from the list, leaving b with its number unchanged.
        assertEquals("b,1:", cf().getScheduledNotifications());
        assertFalse(cf().isNotificationScheduled("a"));
    }

    @Test
    public void rescheduleReplacesAndCancelRemoves() throws Exception
    {
        cf().scheduleNotification("a", "Old", 9, 30, false, 0);
        cf().scheduleNotification("b", "Other", 10, 0, false, 0);
        // a is still listed, so this replaces its alarm in place: there are still two alarms, a
        // keeps number 0, and its time moves to 11:15 two days out.
        cf().scheduleNotification("a", "New", 11, 15, true, 0);
        assertEquals("a,0:b,1:", cf().getScheduledNotifications());
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertTime(alarm("a"), 11, 15, 2);
        alarms().fireAlarm(alarm("a"));
        idle();
        assertEquals("New", shadowOf(shadowOf(nm()).getNotification(0)).getContentText());

        // a was dropped when it fired, so scheduling it again appends it with the next number, 2,
        // and c gets 3.
        cf().scheduleNotification("a", "Again", 9, 30, false, 0);
        cf().scheduleNotification("c", "Third", 9, 30, false, 0);
        assertEquals("b,1:a,2:c,3:", cf().getScheduledNotifications());
        cf().cancelNotification("a");
        assertEquals("b,1:c,3:", cf().getScheduledNotifications());
        // Cancelling removes both the list entry and the alarm.
        assertNull(alarm("a"));
        assertEquals(2, alarms().getScheduledAlarms().size());
        cf().cancelAllNotifications();
        assertEquals("", cf().getScheduledNotifications());
        assertTrue(cf().getNotificationList().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void unregisteredPostsNothingAndReceiverRules() throws Exception
    {
        cf().scheduleNotification("a", "Dive", 9, 30, false, 0);
        PendingIntent pi = alarm("a").operation;
        // The PendingIntent was taken before unregistering, so it can still be delivered, but it
        // must post nothing and leave a listed.
        cf().unregisterNotifications();
        fire(pi);
        assertEquals(0, posted());
        assertEquals("a,0:", cf().getScheduledNotifications());

        // Delivered straight to the receiver with no NotifID, or with the unknown NotifID "x1",
        // while still unregistered: nothing may be posted and the list must not change.
        new NotificationReceiver().onReceive(activity, new Intent().putExtra("NotifMsg", "m"));
        new NotificationReceiver().onReceive(activity, new Intent().putExtra("NotifID", "x1").putExtra("NotifMsg", "m"));
        assertEquals(0, posted());
        assertEquals("a,0:", cf().getScheduledNotifications());

        shadowOf(nm()).setNotificationsEnabled(false);
        // While the system reports notifications disabled, registering fails and the permission
        // check agrees.
        assertFalse(cf().registerNotifications());
        assertFalse(cf().checkNotificationsPermission());
        shadowOf(nm()).setNotificationsEnabled(true);
        assertTrue(cf().registerNotifications());
        // Once registration succeeds, the same held intent posts, and a leaves the list.
        fire(pi);
        assertEquals(1, posted());
        assertEquals("", cf().getScheduledNotifications());
    }
}
