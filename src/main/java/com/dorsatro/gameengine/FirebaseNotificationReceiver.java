/*
 * Handles incoming Firebase Cloud Messaging messages and token refreshes. When the stored
 * "NotifReg" preference is false, every message is dropped. Otherwise a data payload schedules a
 * job through FirebaseJobDispatcher, and a notification payload is posted as a system notification
 * whose tap opens AppActivity with the data entries as extras. A message carrying both runs both
 * paths. A new token is logged and passed to sendRegistrationToServer.
 */
package com.dorsatro.gameengine;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dorsatro.worldsdiver.AppActivity;
import com.dorsatro.worldsdiver.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseNotificationReceiver extends FirebaseMessagingService {

    /**
     * Read with a default of true, so messages are handled until something stores false under this
     * key; this class never writes it.
     */
    private final String notificationPrefKey = "NotifReg";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean notificationFlag = pref.getBoolean(notificationPrefKey, true);

        if (!notificationFlag) {
            Log.d("FirebaseNotification", "onMessageReceived return [OFF / no permission]");
            return;
        }

        Log.d("FirebaseNotification", "From: " + remoteMessage.getFrom());

        // A data-only message schedules the job without posting any notification.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseNotification", "Message data payload: " + remoteMessage.getData());
            
            scheduleDataJob();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseNotification", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            showNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FirebaseNotification", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleDataJob() {
        // Builds a new dispatcher for each message and schedules MyJobService under the fixed tag
        // "my-job-tag".
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void showNotification(RemoteMessage remoteMessage) {

        Log.d("FirebaseNotification", "a firebase notification.... dbug...");

        RemoteMessage.Notification aNotification = remoteMessage.getNotification();

        Bundle bundle = new Bundle();
        Map<String, String> messageDataMap = remoteMessage.getData();
        // Each data entry becomes an extra of the launch intent, so AppActivity can read the
        // payload by key.
        for (Map.Entry<String, String> entry : messageDataMap.entrySet()) {
            bundle.putCharSequence(entry.getKey(), entry.getValue());
        }

        Intent intent = new Intent(this, AppActivity.class);
        // If AppActivity is already in the task, the activities above it are cleared instead of a
        // new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once; FLAG_UPDATE_CURRENT puts this
        // message's extras in a pending one that was not tapped yet.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request Code */,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String title = aNotification.getTitle();
        // A missing or empty title falls back to the app name.
        if ((title == null) || title.isEmpty()) {
            title = getString(R.string.app_name);
        }

        String msg = aNotification.getBody();
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_notification_small)
                        .setColor(ContextCompat.getColor(this, R.color.cyberorange))
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since Android Oreo a notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel id again keeps its user settings, so calling this for
            // every message is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 means each new message replaces the previous one instead of adding
        // another notification.
        int notificationId = 0;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void sendRegistrationToServer(String token) {
    }
}
