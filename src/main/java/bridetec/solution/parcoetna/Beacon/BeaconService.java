/*
 * Runs as a background Android service that binds to the shared AltBeacon manager in
 * BeaconNotification and posts a system notification whenever a monitored beacon region is
 * entered. onCreate binds, the library then calls onBeaconServiceConnect, where this service
 * registers itself as monitor notifier, and didEnterRegion feeds sendNotification. onDestroy
 * undoes both steps in reverse order and sends a restart broadcast. onTaskRemoved schedules a
 * restart of the same service through AlarmManager, so the service tries to keep running after the
 * app's task is closed.
 */
package bridetec.solution.parcoetna.Beacon;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import bridetec.solution.parcoetna.Activity.Login;
import bridetec.solution.parcoetna.R;

import java.util.Calendar;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class BeaconService extends Service implements BeaconConsumer, MonitorNotifier {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // bind registers this service as a BeaconConsumer; the library answers asynchronously with
        // onBeaconServiceConnect, so the notifier is added there and not here.
        BeaconNotification.beaconManager.bind(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("SERVICE CALLED ------------------------------------------------->");
        // START_STICKY asks the system to recreate the service after it is killed; on that restart
        // onStartCommand may get a null intent, which this method never reads.
        return START_STICKY;
    }


    @Override
    public void onBeaconServiceConnect() {
        BeaconNotification.beaconManager.addMonitorNotifier(this);
    }

    @Override
    public void didEnterRegion(Region region) {
        // Fires on each entry into any region monitored by the shared manager, while exits and
        // state changes are ignored.
        sendNotification("Beacon Trovato");
    }

    @Override
    public void didExitRegion(Region region) {
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
    }

    /**
     * Builds a plain notification that opens Login; the id passed to notify is fixed at 1, so each
     * call replaces the previous notification from this method instead of stacking.
     */
    public void showNotification(String title, String message) {
        try {
            Intent notificationIntent = new Intent(this, Login.class);
            // SINGLE_TOP reuses Login if it is already on top of its task instead of starting a
            // second copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent intent = PendingIntent.getActivities(this, 0, new Intent[]{notificationIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(intent);
            Notification notification = builder.build();
            // OR-ing the flag adds the default sound without clearing other defaults already set.
            notification.defaults |= Notification.DEFAULT_SOUND;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(1, notification);
        } catch (Exception e) {
            Log.e("BeaconService", e.getMessage());
        }
    }

    public void startBroadcasting() { sendBroadcast(new Intent("bridetec.solution.parcoetna.Beacon.RestartBeaconService")); }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate and onBeaconServiceConnect took, so a restarted service does not
        // add a second notifier.
        BeaconNotification.beaconManager.removeMonitorNotifier(this);
        BeaconNotification.beaconManager.unbind(this);
        startBroadcasting();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Schedule a restart of this service one second after the task is removed
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setAction("");
        // FLAG_ONE_SHOT lets this pending intent fire only once, which is all a single restart
        // needs.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService =(AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts time since boot and does not wake the device, so the restart can
        // wait until the device is awake again.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+1000, restartServicePendingIntent);
    }

    /**
     * Posts a notification with the given text that opens BeaconTest on top of the parent
     * activities declared for it.
     */
    private void sendNotification(String message) {
        try {
            Intent intent = new Intent(this, BeaconTest.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adding the parent stack means pressing back from BeaconTest leads through its
            // declared parents.
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder;
            // Both branches build the same notification; only Lollipop and later also get the
            // accent color.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                notificationBuilder = new NotificationCompat.Builder(this,"1")
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle("Parco Etna")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
            else {
                notificationBuilder = new NotificationCompat.Builder(this,"1")
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle("Parco Etna")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setColor(Color.parseColor("#efc96c"));
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Calendar calendar = Calendar.getInstance();
            int mSec = calendar.get(Calendar.MILLISECOND);
            int min = calendar.get(Calendar.MINUTE);
            int hour = calendar.get(Calendar.HOUR);

            // Mixes the current time into the id so successive notifications usually stack: at
            // 3:15 and 400 ms the id is 3 + 15 + 400 = 418. HOUR runs 0 to 11, so ids range from 0
            // to 1069, and when two times give the same sum the newer notification replaces the
            // older.
            int id_notifica = hour + min + mSec;


            //caso Oreo
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = "parcoetna";
                String description = "canale parcoetna";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel("1", name, importance);
                mChannel.setDescription(description);
                mChannel.setShowBadge(true);
                mChannel.canShowBadge();
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationManager.notify(id_notifica, notificationBuilder.build());
        }catch (Exception e){
            // Any failure while building or posting is only logged, so a region entry never stops
            // the service.
            Log.d("NOTIFICHE", "Errore Notifica: "+e.getMessage());
        }
    }
}
