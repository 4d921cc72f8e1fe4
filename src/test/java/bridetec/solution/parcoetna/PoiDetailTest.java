/*
 * Drives DettaglioPoi the way a user reaches it: a row of the trails list on MainActivity is
 * tapped, and the detail screen it starts is built. The first test takes a shelter point through
 * its collapsible sections, its trail list, map centring on a position fix and on the point, and
 * then closes the screen and moves the fix to see that the position marker stops updating. The
 * second test edits points 204 and 205 in the local database before exploring again, so the screen
 * shows only the sections the edited data fills. A point left with no content and no latitude
 * starts no detail screen. The tap, open, toggles and text helpers serve both tests, and
 * ProfiloTest uses text as well.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Util.Etna_Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 10: a point's detail, opened from its row in the trails list. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shelterDetailShowsItsDataTrailsAndMap() {
        // With no fix set, the first centre-map tap below must fall into the no-position warning.
        Etna_Application.setCurrentLocation(null);
        MainActivity main = App.explore().get();
        tap(main, "Crater shelter");
        ActivityController<DettaglioPoi> screen = App.follow(main, DettaglioPoi.class);
        DettaglioPoi poi = screen.get();
        assertEquals("Crater shelter", text(poi, R.id.text_label));
        // The beacon icon is gone for this shelter but visible for the summit viewpoint in the
        // next test, so it follows the point's data.
        assertEquals(View.GONE, poi.findViewById(R.id.icon_beacon).getVisibility());

        toggles(poi, R.id.header_decrizione, R.id.descrizione_testo, R.id.descrizione_);
        assertEquals("A stone shelter at the start of the crater loop.", text(poi, R.id.descrizione_testo).trim());
        // The shelter has no second description, so that header is hidden; the next test gives
        // point 204 one to make it appear.
        assertEquals(View.GONE, poi.findViewById(R.id.header_decrizione2).getVisibility());

        toggles(poi, R.id.header_info_rifugio, R.id.content_info_rifugio, R.id.rif_);
        assertEquals("Nicolosi", text(poi, R.id.info_comune));
        assertEquals("8 bunks", text(poi, R.id.info_capienza));
        assertEquals("Cistern not drinkable", text(poi, R.id.info_disponibilita_idrica));
        assertEquals("Yes fireplace", text(poi, R.id.info_cucina));

        toggles(poi, R.id.header_sentieri, R.id.sentieri_list, R.id.sentieri_);
        ListView trails = poi.findViewById(R.id.sentieri_list);
        // The shelter links two trails; tapping row 1 must start DettaglioSentiero with the
        // Sentiero whose id is 102 as the "sentiero" extra.
        assertEquals(2, trails.getAdapter().getCount());
        shadowOf(trails).performItemClick(1);
        Intent trail = shadowOf(poi).getNextStartedActivity();
        assertEquals(DettaglioSentiero.class.getName(), trail.getComponent().getClassName());
        assertEquals(102, ((Sentiero) trail.getSerializableExtra("sentiero")).getId());

        MapView map = poi.findViewById(R.id.map);
        // The map opens at zoom 14, centred on the point, and the point's own marker is the first
        // overlay.
        assertEquals(14.0, map.getZoomLevelDouble(), 0);
        TrailsMapTest.assertNear(37.7405, 14.993, map.getMapCenter());
        TrailsMapTest.assertNear(37.7405, 14.993, ((Marker) map.getOverlays().get(0)).getPosition());

        poi.findViewById(R.id.ic_center_map).performClick();
        // Without a fix, the tap shows the warning toast instead of moving the map.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.warning_no_position)));
        Location fix = new Location("gps");
        fix.setLatitude(37.72);
        fix.setLongitude(14.98);
        Etna_Application.setCurrentLocation(fix);
        poi.findViewById(R.id.ic_center_map).performClick();
        TrailsMapTest.settle();
        TrailsMapTest.assertNear(37.72, 14.98, map.getMapCenter());
        // The position marker is read as the last overlay, added after the point's marker at index
        // 0, and it now sits on the fix.
        TrailsMapTest.assertNear(37.72, 14.98, ((Marker) map.getOverlays().get(map.getOverlays().size() - 1)).getPosition());
        // The beacon button brings the centre back to the point's own coordinates.
        poi.findViewById(R.id.ic_center_beacon).performClick();
        TrailsMapTest.settle();
        TrailsMapTest.assertNear(37.7405, 14.993, map.getMapCenter());

        // once the screen is gone its position refresh no longer runs
        Marker position = (Marker) map.getOverlays().get(map.getOverlays().size() - 1);
        // After closing, the fix moves to 37.76, 15.01, but the kept marker must stay at the old
        // fix, 37.72, 14.98.
        App.closeThenMoveTo(screen, 37.76, 15.01);
        TrailsMapTest.assertNear(37.72, 14.98, position.getPosition());
    }

    @Test
    public void eachPointShowsOnlyWhatItHas() throws Exception {
        // A first explore comes before the database reads, so that points 204 and 205 can be
        // loaded here and edited.
        App.explore();
        DatabaseHandler db = new DatabaseHandler(context);
        JSONObject view = new JSONObject(db.getPOI(204).getJson());
        // Point 204 gets a second description containing HTML markup and an empty trails field;
        // the screen then shows the text without the tags and hides the trail section.
        view.getJSONObject("acf").put("descrizione_2", "<b>Second</b> text").put("sentieri", "");
        db.UpdatePoi(204, view.toString(), "changed");
        JSONObject grove = new JSONObject(db.getPOI(205).getJson());
        // Point 205 loses its content and its latitude, which together leave it nothing to show.
        grove.getJSONObject("content").put("rendered", "");
        grove.getJSONObject("acf").put("latitudine", "");
        db.UpdatePoi(205, grove.toString(), "changed");
        // Exploring again rebuilds the list from the edited records.
        MainActivity main = App.explore().get();

        DettaglioPoi viewpoint = open(main, "Summit viewpoint");
        assertEquals(View.VISIBLE, viewpoint.findViewById(R.id.icon_beacon).getVisibility());
        assertEquals(View.GONE, viewpoint.findViewById(R.id.header_info_rifugio).getVisibility());
        assertEquals(View.GONE, viewpoint.findViewById(R.id.header_sentieri).getVisibility());
        toggles(viewpoint, R.id.header_decrizione2, R.id.descrizione2_testo, R.id.descrizione2_);
        assertEquals("Second text", text(viewpoint, R.id.descrizione2_testo));
        assertEquals(View.GONE, viewpoint.findViewById(R.id.header_decrizione3).getVisibility());

        // a point with nothing to show opens no detail and says so
        assertNull(tap(main, "Birch grove"));
        assertTrue(ShadowToast.showedToast(context.getString(R.string.nessuna_informazione_poi_selezionato)));
    }

    /** Taps the point's row in the trails list; returns the screen started, if any. */
    private static Intent tap(MainActivity main, String title) {
        ListView list = TrailsListTest.openList(main);
        // Clearing first means the returned intent belongs to this tap alone, not to an activity
        // started earlier.
        shadowOf(main).clearNextStartedActivities();
        // The row is found by its title text, so the test does not depend on the order of the
        // list.
        shadowOf(list).performItemClick(TrailsListTest.rows(list).indexOf(title));
        // peek leaves the intent queued, so open() can still follow it; a null result means the
        // tap started nothing.
        return shadowOf(main).peekNextStartedActivity();
    }

    private static DettaglioPoi open(MainActivity main, String title) {
        tap(main, title);
        return App.follow(main, DettaglioPoi.class).get();
    }

    /** The header opens its section ("-") and closes it ("+"), then opens it for reading. */
    private static void toggles(Activity screen, int header, int content, int symbol) {
        assertEquals(View.GONE, screen.findViewById(content).getVisibility());
        screen.findViewById(header).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(content).getVisibility());
        assertEquals("-", text(screen, symbol));
        screen.findViewById(header).performClick();
        assertEquals(View.GONE, screen.findViewById(content).getVisibility());
        assertEquals("+", text(screen, symbol));
        screen.findViewById(header).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
