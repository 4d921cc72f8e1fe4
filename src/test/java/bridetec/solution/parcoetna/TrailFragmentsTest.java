/*
 * Robolectric tests that place the trail list fragment and the trail map fragment, each on its
 * own, in a bare AppCompatActivity instead of MainActivity. For the list they check the no-trails
 * dialog, the row count and the intent a row tap starts. For the map they check the drawn trails,
 * a trail label's bubble, and that a trail with broken geometry is left out while the others, the
 * position marker and the compass remain. They reuse the marker, bubble and trail-id helpers of
 * TrailsMapTest. host attaches a fragment synchronously and then runs the main looper's pending
 * work, so each check sees a fully built view.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Fragment.Percorsi_Lista;
import bridetec.solution.parcoetna.Fragment.Percorsi_Mappa;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Util.Etna_Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 23: the trail list and trail map fragments, each placed in an activity. */
@RunWith(RobolectricTestRunner.class)
public class TrailFragmentsTest {

    @Test
    public void trailListShowsTheTrailsAndOpensOne() {
        // With no trails in memory, the list fragment shows a dialog carrying the nopercorsi text.
        Etna_Application.setSentieri(null);
        host(Percorsi_Lista.newInstance());
        Dialog none = ShadowDialog.getLatestDialog();
        assertTrue(none.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nopercorsi), ((TextView) none.findViewById(R.id.content_dialog)).getText().toString());

        // After explore seeds the trails, a fresh host shows the list.
        App.explore();
        AppCompatActivity activity = host(Percorsi_Lista.newInstance());
        ListView list = activity.findViewById(R.id.list_sentieri);
        // The fragment lists only the three trails, unlike the MainActivity list, which also lists
        // points.
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 opens trail 103 and passes its row as the position extra.
        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DettaglioSentiero.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, ((Sentiero) detail.getSerializableExtra("sentiero")).getId());
        assertEquals(2, detail.getIntExtra("position", -1));
    }

    @Test
    public void trailMapShowsTheTrailsWithBubblesThatOpenThem() {
        App.explore();
        AppCompatActivity activity = host(Percorsi_Mappa.newInstance());
        MapView map = activity.findViewById(R.id.map);
        // The map draws trails 101, 102 and 103, in that order.
        assertEquals(List.of("101", "102", "103"), TrailsMapTest.trailIds(map));

        // At zoom 15 the label marker titled 702 is on the map. Centring on it keeps the tap
        // inside the view, and its bubble opens trail 102.
        map.getController().setZoom(15.0);
        Marker label = TrailsMapTest.marker(map, "702");
        map.getController().setCenter(label.getPosition());
        Intent detail = TrailsMapTest.openBubble(activity, map, label, "Pine Wood Path");
        assertEquals(DettaglioSentiero.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, ((Sentiero) detail.getSerializableExtra("sentiero")).getId());
    }

    @Test
    public void trailMapSkipsABrokenTrailAndKeepsPositionAndCompassAcrossZoom() {
        App.explore();
        // Trail 101's stored geometry becomes "{}", with no features, before the map is built.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).updateSentieroGEOJSON(101, "{}", "2024-01-01T00:00:00");
        MapView map = host(Percorsi_Mappa.newInstance()).findViewById(R.id.map);
        assertEquals(List.of("102", "103"), TrailsMapTest.trailIds(map));
        // Redrawing at a new zoom must still skip 101 and keep the rest.
        map.getController().setZoom(15.0);
        assertEquals(List.of("102", "103"), TrailsMapTest.trailIds(map));
        // The position marker is the one with a null title; it and the compass overlay must
        // survive the zoom.
        assertNotNull(TrailsMapTest.marker(map, null));
        assertTrue(map.getOverlays().stream().anyMatch(o -> o instanceof CompassOverlay));
    }

    /**
     * setup() brings the activity to resumed; commitNow attaches the fragment without waiting;
     * idling the main looper runs the work the fragment posts while starting.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }
}
