/*
 * Checks what tapping Explore does with the app's data. The first run writes three trails and six
 * points into SQLite and into Etna_Application's lists, and a later run reads the trails back from
 * SQLite. A stored trail whose JSON is empty neither closes AfterSplash nor leaves a dialog up. A
 * missing network marks the app offline and shows a toast.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.Util.Etna_Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartLoadsBundledDataIntoSqlite() {
        App.explore();
        DatabaseHandler db = new DatabaseHandler(context);
        assertEquals(3, db.getSentieri("en").size());
        assertEquals(6, db.getPOI("en").size());
        // The stored GeoJSON of trail 101 must hold a LineString geometry.
        assertTrue(db.getSentiero(101).getGeojson().contains("LineString"));
        assertEquals(3, Etna_Application.getSentieri().size());
        assertEquals(6, Etna_Application.getPoi().size());
        assertEquals(9, Etna_Application.getSentieriPoi().size());
        assertTrue(Etna_Application.isIsOnline());
    }

    @Test
    public void laterStartReadsSqlite() throws Exception {
        App.explore();
        DatabaseHandler db = new DatabaseHandler(context);
        SentieroDB stored = db.getSentiero(101);
        JSONObject json = new JSONObject(stored.getJson());
        json.getJSONObject("title").put("rendered", "Changed in SQLite");
        // Changes only title.rendered in the stored JSON and passes back the stored modification
        // value unchanged.
        db.updateSentiero(101, json.toString(), stored.getModificato());

        App.explore();
        // The first in-memory trail shows the edited title, so the second explore took it from
        // SQLite.
        assertEquals("Changed in SQLite", Etna_Application.getSentieri().get(0).getTitolo());
    }

    @Test
    public void storedTrailThatNoLongerReadsLeavesExploreOpenAndUsable() {
        App.explore();
        DatabaseHandler db = new DatabaseHandler(context);
        // An empty JSON string leaves trail 101 unreadable on the next load.
        db.updateSentiero(101, "", db.getSentiero(101).getModificato());
        AfterSplash afterSplash = App.afterSplash();
        afterSplash.findViewById(R.id.btn_esplora).performClick();
        // Explore must neither finish AfterSplash nor leave the latest dialog showing.
        assertFalse(afterSplash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineStartSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        App.explore();
        assertFalse(Etna_Application.isIsOnline());
        assertTrue(ShadowToast.showedToast(context.getString(R.string.avvio_funzionamento_off_line)));
    }
}
