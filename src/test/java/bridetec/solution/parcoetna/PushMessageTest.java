/*
 * Builds the app's messaging service and hands it a push message with only a "message" data field.
 * It then checks what reaches the notification manager: exactly one notification, whose content
 * text is the message and whose tap intent ends at the Login screen. Only the last saved intent is
 * compared, so any activities stacked before Login do not affect the result.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bridetec.solution.parcoetna.Activity.Login;
import bridetec.solution.parcoetna.firebase.MyFirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: a push message handed to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageBecomesNotificationThatOpensLogin() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("message", "Sentiero 701 riaperto");
        // The message carries data but no notification payload, so the posted notification's text
        // has to come from the "message" field.
        service.onMessageReceived(new RemoteMessage(data));

        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sentiero 701 riaperto", shadowOf(posted.get(0)).getContentText().toString());
        Intent[] opened = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        assertEquals(Login.class.getName(), opened[opened.length - 1].getComponent().getClassName());
    }
}
