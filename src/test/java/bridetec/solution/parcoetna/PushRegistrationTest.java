/*
 * Starts the content server on the bundled JSON assets, explores the main screen, and waits until
 * the server records a device under the push token Firebase returns. It then checks the device's
 * name, which is the manufacturer followed by the model, and its OS version.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parkserver.ContentServer;

/** Job 5: the main screen gets the push token and registers the device with the content server. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void mainScreenRegistersTheDeviceWithItsToken() throws Exception {
        ContentServer server = App.server(new File("src/main/assets/json"));
        try {
            App.explore();
            String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
            // Registration runs asynchronously, so the test polls the server's device map for this
            // token before reading the entry.
            App.until(() -> server.devices().containsKey(token));
            Map<String, String> device = server.devices().get(token);
            assertEquals(Build.MANUFACTURER + Build.MODEL, device.get("device_name"));
            assertEquals(Build.VERSION.RELEASE, device.get("os_version"));
        } finally {
            server.stop();
        }
    }
}
