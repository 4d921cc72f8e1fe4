/*
 * Covers how the map screen of MainActivity refreshes trails and points from the content server. A
 * refresh can come from a reload tap or from a reminder dialog shown once LAST_UPLOAD in the
 * "ParcoEtna" settings is more than three months old. When the server cannot be reached, the
 * screen falls back to stored data. changedData() copies the bundled JSON into a temporary folder
 * with trail 101 and point 205 edited, and assertChangesArrived() looks for those edits in the
 * local database, the application's trail list and the map overlays. The last test rebuilds the
 * activity while a reload to an absent server is still pending.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Util.Etna_Application;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import parkserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The server's data: the bundled files with point 205 and trail 101 changed, the trail's GeoJSON
     * too (in the post's "geo", where the map's sync reads it).
     */
    private File changedData() throws Exception {
        File dir = tmp.getRoot();
        // Every bundled file is copied so the server has the whole data set, and then only the two
        // edited files are rewritten.
        for (File f : new File("src/main/assets/json").listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        JSONArray trails = new JSONArray(Files.readString(new File(dir, "sentieri.json").toPath()));
        JSONObject trail = trails.getJSONObject(0);
        JSONObject geo = trail.getJSONObject("geo");
        // The first coordinate of the first feature becomes [15.1,37.8], longitude first as
        // GeoJSON orders it, so the map line should then start at latitude 37.8.
        geo.getJSONArray("features").getJSONObject(0).getJSONObject("geometry").getJSONArray("coordinates").put(0, new JSONArray("[15.1,37.8]"));
        // A later modified value and a new title mark trail 101 as changed on the server.
        trail.put("modified", "2024-06-01T08:00:00").getJSONObject("title").put("rendered", "Crater Ridge Loop, new route");
        Files.writeString(new File(dir, "sentieri.json").toPath(), trails.toString());
        JSONArray points = new JSONArray(Files.readString(new File(dir, "allpoi.json").toPath()));
        // Entry 4 must be point 205, since the check reads the new title back from point 205.
        points.getJSONObject(4).put("modified", "2024-06-01T08:00:00").getJSONObject("title").put("rendered", "Birch grove, replanted");
        Files.writeString(new File(dir, "allpoi.json").toPath(), points.toString());
        return dir;
    }

    private View mapScreen() {
        MainActivity main = App.explore().get();
        // The map screen's fragment sits in container_body_percorsi, which holds the reload button
        // and the map the tests use.
        return main.findViewById(R.id.container_body_percorsi);
    }

    private void assertChangesArrived(View screen) throws Exception {
        DatabaseHandler db = new DatabaseHandler(context);
        // Only point 205 is waited for; after that, the trail's json, its GeoJSON, the
        // application's list and the map must already hold the changes.
        App.until(() -> db.getPOI(205).getJson().contains("replanted"));
        assertTrue(db.getSentiero(101).getJson().contains("Crater Ridge Loop, new route"));
        assertTrue(db.getSentiero(101).getGeojson().contains("[15.1,37.8]"));
        assertTrue(Etna_Application.getSentieri().stream().anyMatch(t -> t.getTitolo().equals("Crater Ridge Loop, new route")));
        boolean line = false, marker = false;
        for (Overlay o : ((MapView) screen.findViewById(R.id.map)).getOverlays()) {
            // A line counts only if it is trail 101's and its first point has the new latitude,
            // 37.8; |= keeps a match once it has been found.
            if (o instanceof Polyline && "101".equals(((Polyline) o).getId()))
                line |= ((Polyline) o).getActualPoints().get(0).getLatitude() == 37.8;
            if (o instanceof Marker) marker |= "Birch grove, replanted".equals(((Marker) o).getTitle());
        }
        assertTrue(line);
        assertTrue(marker);
    }

    @Test
    public void reloadBringsChangedTrailGeoJsonAndPoints() throws Exception {
        ContentServer server = App.server(changedData());
        try {
            View screen = mapScreen();
            screen.findViewById(R.id.reload).performClick();
            assertChangesArrived(screen);
        } finally {
            server.stop();
        }
    }

    private SharedPreferences settings() {
        return context.getSharedPreferences("ParcoEtna", Context.MODE_PRIVATE);
    }

    /** Sets the last upload the given months and days (fewer, if negative) before today. */
    private void lastUpload(int months, int days) {
        // For example, (3, 1) stores the date three months and one day ago, and (3, -1) three
        // months less one day, as dd-MM-yyyy.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, -months);
        date.add(Calendar.DAY_OF_MONTH, -days);
        // commit() writes synchronously, so the screen built next reads the new date.
        settings().edit().putString("LAST_UPLOAD", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date.getTime())).commit();
    }

    private Dialog reminder() {
        // The reminder is told apart from other dialogs, such as the progress dialog, by its
        // buttonNo view, and it must still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.buttonNo) != null) return d;
        return null;
    }

    @Test
    public void reminderOkAfterThreeMonthsBringsChangedTrailGeoJsonAndPoints() throws Exception {
        ContentServer server = App.server(changedData());
        try {
            // One day past three months, so exploring shows the reminder.
            lastUpload(3, 1);
            View screen = mapScreen();
            reminder().findViewById(R.id.buttonOk).performClick();
            // OK closes the reminder and runs the same sync that a reload starts.
            assertNull(reminder());
            assertChangesArrived(screen);
            // After a successful sync, LAST_UPLOAD holds today's date.
            assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), settings().getString("LAST_UPLOAD", null));
        } finally {
            server.stop();
        }
    }

    @Test
    public void reminderWaitsThreeMonthsFromFirstRun() {
        // A first run shows no reminder and stores today as the last upload, so the three months
        // count from this point.
        mapScreen();
        assertNull(reminder());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), settings().getString("LAST_UPLOAD", null));
        // One day short of three months still shows no reminder.
        lastUpload(3, -1);
        mapScreen();
        assertNull(reminder());
    }

    @Test
    public void serverDownFallsBackToStoredData() throws Exception {
        // This test starts no content server, so the reload has nothing to reach.
        View screen = mapScreen();
        lastUpload(1, 0);
        String before = settings().getString("LAST_UPLOAD", null);
        // Clearing the application's trails shows that the three found afterwards were read back
        // from stored data.
        Etna_Application.setSentieri(null);
        screen.findViewById(R.id.reload).performClick();
        App.until(() -> !Etna_Application.isIsOnline());
        assertTrue(ShadowToast.showedToast(context.getString(R.string.avvio_funzionamento_off_line)));
        assertEquals(3, Etna_Application.getSentieri().size());
        // A failed sync leaves LAST_UPLOAD unchanged and closes its progress dialog.
        assertEquals(before, settings().getString("LAST_UPLOAD", null));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverDownAnsweringAfterTheScreenIsRebuiltLeavesTheNewScreen() throws Exception {
        ActivityController<MainActivity> main = App.explore();
        main.get().findViewById(R.id.container_body_percorsi).findViewById(R.id.reload).performClick();
        // The reload is still pending when the activity is rebuilt; the sleep and the idle let its
        // failure arrive afterwards, and the new screen must still have its map.
        main.recreate();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.get().findViewById(R.id.container_body_percorsi).findViewById(R.id.map));
    }
}
