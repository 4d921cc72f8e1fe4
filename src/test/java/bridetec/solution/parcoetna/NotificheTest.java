/*
 * Opens the Notifiche screen from MainActivity's notifiche button and checks its list of notices.
 * The first test writes notifiche.json into a temporary folder and serves it through ContentServer
 * on the port of the parcoetna.server property. It then waits with App.until for the response to
 * fill the list, and stops the server in finally even when an assertion fails. The second test
 * starts no ContentServer; it expects a toast starting with error_request, no progress dialog
 * showing and no adapter on the list.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.Notifiche;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import parkserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NotificheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Percorsi's notifiche button, as the user taps it online. */
    private Notifiche open() {
        MainActivity main = App.explore().get();
        main.findViewById(R.id.notifiche).performClick();
        return App.follow(main, Notifiche.class).get();
    }

    @Test
    public void showsServerNotificationsAndBackCloses() throws Exception {
        // Two entries with contenuto and data; rows show them in titolo and date, in file order.
        Files.writeString(tmp.newFile("notifiche.json").toPath(), "[{\"contenuto\":\"Summit road closed\",\"data\":\"2024-05-01 14:30:00\"},"
                + "{\"contenuto\":\"New shelter open\",\"data\":\"2024-04-20 09:05:00\"}]");
        ContentServer server = App.server(tmp.getRoot());
        try {
            Notifiche notifiche = open();
            ListView list = notifiche.findViewById(R.id.list_notifiche);
            // The response arrives asynchronously, so the adapter stays null until App.until has
            // idled the main looper long enough, up to 10 s.
            App.until(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Summit road closed", ((TextView) row.findViewById(R.id.titolo)).getText().toString());
            // The data string appears exactly as sent, with no reformatting.
            assertEquals("2024-05-01 14:30:00", ((TextView) row.findViewById(R.id.date)).getText().toString());
            notifiche.findViewById(R.id.imageBack).performClick();
            assertTrue(notifiche.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedRequestSaysSo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Notifiche notifiche = open();
        // No ContentServer is started in this test, so the request to the configured port gets no
        // service.
        App.until(() -> ShadowToast.getLatestToast() != null);
        // startsWith lets the error text be followed by further detail.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.error_request)));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(null, ((ListView) notifiche.findViewById(R.id.list_notifiche)).getAdapter());
    }
}
