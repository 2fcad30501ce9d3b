/*
 * Posts a local notification when a scheduled broadcast arrives, then removes that notification's
 * entry from a pending list kept in default SharedPreferences. An on/off preference is checked
 * first, and the id must parse from the "NotifID" string extra. Tapping the notification opens
 * AppActivity with a marker extra.
 */
package com.dorsatro.gameengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Pair;

import com.dorsatro.worldsdiver.AppActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver
{
	/**
	 * Defaults to true, so notifications are shown until something stores false.
	 */
	private final String notifRegKey = "NotifReg";
	/**
	 * Entries are written as "first,second" pairs, each followed by ':', with the notification id
	 * in the second field; for example "a,3:b,7:".
	 */
	private final String notifListKey = "NotifList";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean regNotif = prefs.getBoolean(notifRegKey, true);
		if (regNotif == false)
		{
			Log.d("NotificationReceiver", "onReceive return [OFF / no permission]");
			return;
		}

		String action = intent.getAction();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int notifId;
		try
		{
			// A missing extra also throws NumberFormatException here, so it takes the same early
			// return.
			notifId = Integer.valueOf(intent.getStringExtra("NotifID"));
		}
		catch (NumberFormatException e)
		{
			Log.e("NotificationReceiver", "Intent do not have valid NotifID, return.");
			return;
		}
		String msg = intent.getStringExtra("NotifMsg");
		String tag = intent.getStringExtra("NotifTag");

		Intent activityIntent = new Intent(context, AppActivity.class);
		activityIntent.putExtra("NotificationReceiver", true);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using the id as the request code gives each id its own PendingIntent, and
		// FLAG_CANCEL_CURRENT replaces any earlier one with that id.
		PendingIntent pi = PendingIntent.getActivity(context, notifId, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// On Android O and later a channel id is required, so the builder takes one from
		// resources.
		NotificationCompat.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
			new NotificationCompat.Builder(context, context.getString(com.dorsatro.worldsdiver.R.string.default_notification_channel_id)) :
			new NotificationCompat.Builder(context);
		Notification noti = builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.dorsatro.worldsdiver.R.mipmap.ic_launcher))
								   .setSmallIcon(com.dorsatro.worldsdiver.R.mipmap.ic_notification_small)
								   .setColor(ContextCompat.getColor(context, com.dorsatro.worldsdiver.R.color.cyberorange))
								   .setContentTitle(context.getString(com.dorsatro.worldsdiver.R.string.app_name))
								   .setContentText(msg)
								   .setWhen(System.currentTimeMillis())
								   .setAutoCancel(true)
								   .setSound(uri)
								   .setContentIntent(pi)
								   .build();
		// Posting with an id already in use replaces that earlier notification.
		nm.notify(notifId, noti);

		// Remove fired notification from pending list.
		List<Pair<String, String>> entries = new ArrayList<>();
		String rawEntries = prefs.getString(notifListKey, "");
		if (rawEntries != null && rawEntries.isEmpty() == false)
		{
			// split drops the trailing empty piece, so "a,3:b,7:" yields just "a,3" and "b,7".
			for (String rawEntry : rawEntries.split(":"))
			{
				String[] e = rawEntry.split(",");
				entries.add(new Pair<>(e[0], e[1]));
			}
		}
		for (Iterator<Pair<String, String>> iter = entries.iterator(); iter.hasNext(); )
		{
			Pair<String, String> entry = iter.next();
			// Only the first entry with a matching id is removed; firing id 7 on "a,3:b,7:" leaves
			// "a,3:".
			if (Integer.valueOf(entry.second) == notifId)
			{
				iter.remove();
				break;
			}
		}
		StringBuilder pendingList = new StringBuilder();
		for (Pair<String, String> entry : entries)
		{
			pendingList.append(entry.first).append(",").append(entry.second).append(":");
		}
		// The list is rewritten even when nothing matched; apply saves it asynchronously.
		prefs.edit().putString(notifListKey, pendingList.toString()).apply();
	}
}
