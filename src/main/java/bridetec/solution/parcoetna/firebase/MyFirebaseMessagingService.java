/*
 * Receives Firebase Cloud Messaging messages and shows each one as a system notification whose
 * text is the "message" entry of the data payload. onMessageReceived logs the sender and any
 * notification body, then calls sendNotification for every message. sendNotification builds a
 * notification that opens Login in a cleared task, creates channel "1" on Android O and later, and
 * posts it with an id taken from the time of day. Errors while building or posting are logged and
 * not rethrown.
 */
package bridetec.solution.parcoetna.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import bridetec.solution.parcoetna.Activity.Login;
import bridetec.solution.parcoetna.R;

import java.util.Calendar;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag used by onMessageReceived; sendNotification logs its errors under its own tag.
     */
    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // i messaggi di soli dati non hanno una notifica
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }

        // Runs for every message, even one with a notification part; the text comes only from the
        // data map, so a message without a "message" key passes null.
        sendNotification(remoteMessage.getData().get("message"));
    }

    private void sendNotification(String text) {

        try {

            // Tapping the notification opens Login; the flags start it in a new task and clear any
            // existing one.
            Intent intent = new Intent(this, Login.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addNextIntentWithParentStack(intent);
            // Gets a PendingIntent containing the entire back stack
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);


            // The user's default notification sound is used.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder;

            // The two builders differ only in the accent colour, added on Lollipop and later; both
            // use channel id "1", which matches the channel created below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                builder = new NotificationCompat.Builder(this, "1")
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle("Parco Etna")
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
            else
                builder = new NotificationCompat.Builder(this, "1")
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle("Parco Etna")
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent)
                        .setColor(Color.parseColor("#efc96c"));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Worked example: at 13:05:07.250 the id is ((13*60+5)*60+7)*1000+250 = 47,107,250;
            // the largest value, 86,399,999 just before midnight, fits in an int.
            Calendar c = Calendar.getInstance();
            int millisecondo = c.get(Calendar.MILLISECOND);
            int minuto = c.get(Calendar.MINUTE);
            int ora = c.get(Calendar.HOUR_OF_DAY);
            // The id is the time of day in milliseconds, so messages posted at different times of
            // the same day keep their own notification.
            int timing = ((ora * 60 + minuto) * 60 + c.get(Calendar.SECOND)) * 1000 + millisecondo;

            // The channel is created on every call before notify, because on Android O and later a
            // notification posted to a channel that does not exist is not shown.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                String id;
                NotificationChannel mChannel;
                id = "1";

                mChannel = new NotificationChannel(id, "parcoetna", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription("canale parcoetna");
                mChannel.setShowBadge(true);
                mChannel.canShowBadge();
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);

                // The pattern alternates pause and vibration in milliseconds, starting with a
                // pause: wait 100, vibrate 200, wait 300, vibrate 400, wait 500.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

                notificationManager.createNotificationChannel(mChannel);

            }

            notificationManager.notify(timing, builder.build());
        } catch (Exception ex) {
            // Any failure, such as a missing NotificationManager, ends here, so a bad message
            // never crashes the service.
            Log.d("NOTIFICHE", "Errore Notifica: " + ex.getMessage());
        }
    }

}
