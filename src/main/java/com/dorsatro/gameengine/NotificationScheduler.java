/*
 * Keeps a list of named local notifications, each with a small integer id, and arms one RTC_WAKEUP
 * alarm per name whose PendingIntent carries the id, text and name as extras. The list is parsed
 * from preferences on every call and written back after each change, so the singleton caches
 * nothing. Scheduling or cancelling by name first looks the name up in that list to find its id.
 * The id is also the PendingIntent request code, which is how a later cancel finds the same alarm.
 * init creates the default notification channel on Android O and later.
 */
package com.dorsatro.gameengine;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Pair;

import com.dorsatro.worldsdiver.SmartApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Schedules local notifications as alarms whose broadcasts reach NotificationReceiver. The pending
 * list ("identifier,id:" entries) and the on/off switch live in default shared preferences, where
 * NotificationReceiver reads them.
 */
public class NotificationScheduler
{
    /**
     * Created lazily by getInstance; the only other fields are the two constant preference key
     * names.
     */
    private static NotificationScheduler instance = null;

    /**
     * Boolean switch written by registerNotifications and unregisterNotifications.
     */
    private final String notifRegKey = "NotifReg";
    /**
     * Serialized list where each entry is identifier, comma, id, colon, e.g. "daily,0:bonus,1:";
     * an identifier must contain neither ',' nor ':' to parse back.
     */
    private final String notifListKey = "NotifList";

    public static synchronized NotificationScheduler getInstance()
    {
        if (instance == null) {
            instance = new NotificationScheduler();
        }
        return instance;
    }

    /**
     * Every system call goes through the application object, so this returns null until
     * SmartApplication.onCreate has run.
     */
    private Context context()
    {
        return SmartApplication.getInstance();
    }

    private SharedPreferences prefs()
    {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    public void init()
    {
        // Notification channels exist only from API 26; earlier versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = context();
            NotificationChannel channel = new NotificationChannel(
                context.getString(com.dorsatro.worldsdiver.R.string.default_notification_channel_id),
                context.getString(com.dorsatro.worldsdiver.R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public List<Pair<String, String>> getNotificationList()
    {
        List<Pair<String, String>> entries = new ArrayList<>();
        // An absent key reads as "", which yields an empty list.
        String rawEntries = prefs().getString(notifListKey, "");
        if (!rawEntries.isEmpty()) {
            // The trailing ':' written by saveNotificationList leaves an empty last piece, which
            // String.split drops, so "a,0:b,1:" gives exactly two entries.
            for (String rawEntry : rawEntries.split(":")) {
                String[] e = rawEntry.split(",");
                entries.add(new Pair<>(e[0], e[1]));
            }
        }
        return entries;
    }

    private void saveNotificationList(List<Pair<String, String>> entries)
    {
        StringBuilder builder = new StringBuilder();
        for (Pair<String, String> entry : entries) {
            // Every entry ends in ':', including the last; an empty list is saved as "".
            builder.append(entry.first).append(",").append(entry.second).append(":");
        }
        // apply writes to disk later but updates the in-memory preferences at once, so the next
        // getNotificationList already sees the change.
        prefs().edit().putString(notifListKey, builder.toString()).apply();
    }

    public boolean checkNotificationsPermission()
    {
        return NotificationManagerCompat.from(context()).areNotificationsEnabled();
    }

    public boolean registerNotifications()
    {
        prefs().edit().putBoolean(notifRegKey, true).apply();
        // The switch is stored as on even when the system has notifications turned off; the return
        // value only reports that system setting.
        return checkNotificationsPermission();
    }

    public void unregisterNotifications()
    {
        prefs().edit().putBoolean(notifRegKey, false).apply();
    }

    private PendingIntent alarmIntent(int id, String identifier, String contents)
    {
        Intent intent = new Intent(context(), NotificationReceiver.class);
        intent.putExtra("NotifID", String.valueOf(id));
        intent.putExtra("NotifMsg", contents);
        intent.putExtra("NotifTag", identifier);
        // The request code is the entry id and the target class is fixed, so alarms differ only by
        // id. PendingIntent matching ignores extras, so FLAG_UPDATE_CURRENT puts new text into an
        // alarm rescheduled under the same id.
        return PendingIntent.getBroadcast(context(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fires at the next hour:minute in local time, one day later with afterTheFirstDay. An
     * identifier scheduled again keeps its id, so its entry and alarm are replaced.
     */
    public void scheduleNotification(String identifier, String contents, int hour, int minute, boolean afterTheFirstDay, int icon)
    {
        List<Pair<String, String>> entries = getNotificationList();
        // Scans for the identifier while keeping one past the largest id seen before it. With
        // entries a→0 and b→3, a new c gets max(0+1, 3+1) = 4, while b stops at its match and
        // keeps 3. An empty list gives 0.
        int id = 0;
        int index = -1;
        for (int i = 0; i < entries.size(); i++) {
            int entryId = Integer.valueOf(entries.get(i).second);
            if (entries.get(i).first.equals(identifier)) {
                index = i;
                id = entryId;
                break;
            }
            id = Math.max(id, entryId + 1);
        }
        // Only a new identifier is appended; a known one keeps its position and its id.
        if (index < 0) {
            entries.add(new Pair<>(identifier, String.valueOf(id)));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Uses today's hour:minute if it is still ahead, otherwise tomorrow's. At 21:00, hour 9
        // gives 9:00 the next day, and afterTheFirstDay pushes that to the day after. A time
        // exactly equal to now also moves on a day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (afterTheFirstDay) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // set arms a one-shot alarm; the list is saved only after the alarm has been armed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent(id, identifier, contents));
        saveNotificationList(entries);
    }

    public boolean isNotificationScheduled(String identifier)
    {
        for (Pair<String, String> entry : getNotificationList()) {
            if (entry.first.equals(identifier)) {
                return true;
            }
        }
        return false;
    }

    public String getScheduledNotifications()
    {
        // Returns the raw serialized string in the NotifList format, not the parsed list.
        return prefs().getString(notifListKey, "");
    }

    public void cancelNotification(String identifier)
    {
        List<Pair<String, String>> entries = getNotificationList();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).first.equals(identifier)) {
                // Only the first entry with that identifier is cancelled and removed; an unknown
                // identifier changes nothing, though the same list is still written back.
                cancelAlarm(Integer.valueOf(entries.get(i).second));
                entries.remove(i);
                break;
            }
        }
        saveNotificationList(entries);
    }

    public void cancelAllNotifications()
    {
        for (Pair<String, String> entry : getNotificationList()) {
            cancelAlarm(Integer.valueOf(entry.second));
        }
        saveNotificationList(new ArrayList<Pair<String, String>>());
    }

    private void cancelAlarm(int id)
    {
        // Null extras still match the armed alarm, because only the id and the target class take
        // part in PendingIntent matching.
        PendingIntent pendingIntent = alarmIntent(id, null, null);
        ((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        pendingIntent.cancel();
    }
}
