/*
 * Robolectric tests for the trail detail screen, opened the way a user reaches it: App.explore
 * seeds a MainActivity, the Percorsi list is opened, and a trail row is tapped. The tests check
 * what the screen shows: texts, collapsible sections, the gallery pager, and the map's line and
 * markers. Some tests first rewrite stored records through DatabaseHandler so the screen meets
 * missing points, empty points or absent geometry. The favourite star is checked against both the
 * database row and the in-memory trail list kept by Etna_Application. openFromList is
 * package-visible so other tests can reach the same screen.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.PoiDB;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.Util.Etna_Application;

import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the trail detail, opened from the trails list as the app does. */
@RunWith(RobolectricTestRunner.class)
public class TrailDetailTest {

    /**
     * The Robolectric application, so a DatabaseHandler built on it reads and writes the same
     * store the activities use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Percorsi's list button, then a tap on the given row of the list (trails come first). */
    static DettaglioSentiero openFromList(MainActivity main, int row) {
        // Registers Picasso's content provider before the detail is built, so Picasso has a
        // context when the screen loads its gallery images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The row is passed as both position and id; because trails are listed before points, rows
        // 0 to 2 open trails.
        TrailsListTest.openList(main).performItemClick(null, row, row);
        // Builds and returns the activity from the intent that main started for the tapped row.
        return App.follow(main, DettaglioSentiero.class).get();
    }

    /**
     * Reports which drawable resource the star icon was created from, so tests can compare it with
     * R.drawable.star_empty or star_full.
     */
    private static int star(DettaglioSentiero detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.preferito)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the first row of a linked list and returns the screen it started, if any. */
    private static Intent tapFirst(DettaglioSentiero detail, int list) {
        ((ListView) detail.findViewById(list)).performItemClick(null, 0, 0);
        // Returns null when the tap started nothing. Each call consumes the intent it returns, so
        // a later call only sees screens started after it.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void showsTheTrailWithSectionsThatOpenAndCloseGalleryAndMap() {
        // Row 0 is trail 101, the first trail in the list.
        DettaglioSentiero detail = openFromList(App.explore().get(), 0);
        // The loading dialog must already be closed once the screen is ready.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Crater Ridge Loop", PoiDetailTest.text(detail, R.id.text_label));
        assertEquals("6.2 km", PoiDetailTest.text(detail, R.id.info_lunghezza));
        assertTrue(PoiDetailTest.text(detail, R.id.descrizione_testo).startsWith("A loop along the rim"));
        // Each triple is the header to click, the +/- sign view, and the content it shows or
        // hides.
        int[][] sections = {{R.id.header_info, R.id.info_, R.id.content_info}, {R.id.header_decrizione, R.id.descrizione_, R.id.descrizione_testo}};
        for (int[] s : sections) {
            // The checks run three rounds: collapsed ("+", GONE), opened by the first click ("-",
            // VISIBLE), closed again by the second. The third click reopens the section without
            // being checked.
            for (String sign : new String[]{"+", "-", "+"}) {
                assertEquals(sign, PoiDetailTest.text(detail, s[1]));
                assertEquals(sign.equals("-") ? View.VISIBLE : View.GONE, detail.findViewById(s[2]).getVisibility());
                detail.findViewById(s[0]).performClick();
            }
        }

        // The pager is the carousel's first child; its count of 2 is the number of gallery images
        // for this trail.
        ViewPager gallery = (ViewPager) ((ViewGroup) detail.findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(2, gallery.getAdapter().getCount());

        // The map's overlays are scanned once: the last Polyline found is kept as the trail, and
        // every Marker contributes its title.
        Polyline trail = null;
        Set<String> markers = new HashSet<>();
        for (Overlay o : ((MapView) detail.findViewById(R.id.map)).getOverlays()) {
            if (o instanceof Polyline) trail = (Polyline) o;
            if (o instanceof Marker) markers.add(((Marker) o).getTitle());
        }
        // The line's first point must be the trail's start, within 1e-6 degrees.
        GeoPoint start = trail.getActualPoints().get(0);
        assertEquals(37.74114, start.getLatitude(), 1e-6);
        assertEquals(14.99325, start.getLongitude(), 1e-6);
        // More than two points shows the line was not cut down to its two ends.
        assertTrue(trail.getActualPoints().size() > 2);
        assertTrue(markers.containsAll(Arrays.asList("Summit road car park", "Lava tube cave", "Crater shelter")));
    }

    @Test
    public void linkedTrailsParkingCavesAndSheltersOpenTheirDetail() {
        DettaglioSentiero detail = openFromList(App.explore().get(), 0);
        // The linked-trails section starts closed; clicking its header shows its list.
        detail.findViewById(R.id.header_sentieri).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sentieri_list).getVisibility());

        // The first linked trail opens as trail 102, with position 0 in its intent.
        Intent trail = tapFirst(detail, R.id.sentieri_list);
        assertEquals(DettaglioSentiero.class.getName(), trail.getComponent().getClassName());
        assertEquals(102, ((Sentiero) trail.getSerializableExtra("sentiero")).getId());
        assertEquals(0, trail.getIntExtra("position", -1));

        // Pairs of a linked list and the id of the point its first row must open.
        int[][] points = {{R.id.parcheggi_list, 206}, {R.id.grotte_list, 202}, {R.id.rifugi_list, 203}};
        for (int[] p : points) {
            Intent poi = tapFirst(detail, p[0]);
            assertEquals(DettaglioPoi.class.getName(), poi.getComponent().getClassName());
            assertEquals(p[1], ((Poi) poi.getSerializableExtra("poi")).getId());
        }
    }

    @Test
    public void linkedPointsWithoutInformationSaySo() throws Exception {
        // The seed data is loaded first, so the edits below replace stored records and the detail
        // opened afterwards reads the edited ones.
        MainActivity main = App.explore().get();
        DatabaseHandler db = new DatabaseHandler(context);
        SentieroDB stored = db.getSentiero(101);
        JSONObject trail = new JSONObject(stored.getJson());
        // ID 999 points to a point that is not in the store.
        JSONArray missing = new JSONArray("[{\"ID\":999,\"post_title\":\"Gone\"}]");
        // Parking and shelters link only to the absent point; caves link to point 205, which is
        // emptied below.
        trail.getJSONObject("acf").put("parcheggi", missing).put("rifugi", missing)
                .put("grotte", new JSONArray("[{\"ID\":205,\"post_title\":\"Birch grove\"}]"));
        db.updateSentiero(101, trail.toString(), stored.getModificato());
        PoiDB birch = db.getPOI(205);
        JSONObject empty = new JSONObject(birch.getJson());
        // With no text and no latitude, point 205 is left with nothing to show, even though it is
        // stored.
        empty.getJSONObject("content").put("rendered", "");
        empty.getJSONObject("acf").put("latitudine", "");
        db.UpdatePoi(205, empty.toString(), birch.getModificato());

        DettaglioSentiero detail = openFromList(main, 0);
        // Drops the intent that launched the detail, so a null from tapFirst means the tap itself
        // started nothing.
        shadowOf(detail).clearNextStartedActivities();
        for (int list : new int[]{R.id.parcheggi_list, R.id.grotte_list, R.id.rifugi_list}) {
            // Cleared on each pass, so each toast check covers only that list's tap.
            ShadowToast.reset();
            assertNull(tapFirst(detail, list));
            assertTrue(ShadowToast.showedToast(detail.getString(R.string.nessuna_informazione_poi_selezionato)));
        }
    }

    @Test
    public void trailWithoutStoredGeometryKeepsItsButtonsAndItsRefreshEndsWithTheScreen() {
        MainActivity main = App.explore().get();
        // With no known position, the centre-on-me button has to warn instead of moving the map.
        Etna_Application.setCurrentLocation(null);
        DatabaseHandler db = new DatabaseHandler(context);
        // Geometry "{}" has no features; the screen must still open and close its dialog.
        db.updateSentieroGEOJSON(101, "{}");
        openFromList(main, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second open with geometry set to null, reached through the same list tap.
        db.updateSentieroGEOJSON(101, null);
        TrailsListTest.openList(main).performItemClick(null, 0, 0);
        ActivityController<DettaglioSentiero> screen = App.follow(main, DettaglioSentiero.class);
        DettaglioSentiero detail = screen.get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Centring on the trail must not fail when the trail has no line; centring on the user
        // toasts the missing-position warning.
        detail.findViewById(R.id.ic_center_percorso).performClick();
        detail.findViewById(R.id.ic_center_map).performClick();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.warning_no_position)));

        // Overlays are copied while the screen is open. After it closes and the location moves to
        // 37.72, 14.98, none of those markers may sit at the new latitude, which shows the
        // position refresh stopped with the screen.
        List<Overlay> overlays = new ArrayList<>(((MapView) detail.findViewById(R.id.map)).getOverlays());
        App.closeThenMoveTo(screen, 37.72, 14.98);
        for (Overlay o : overlays) {
            assertFalse(o instanceof Marker && ((Marker) o).getPosition().getLatitude() == 37.72);
        }
    }

    @Test
    public void starAddsAndRemovesTheTrailFromFavourites() {
        DettaglioSentiero detail = openFromList(App.explore().get(), 0);
        DatabaseHandler db = new DatabaseHandler(context);
        // Trail 101 starts out not a favourite.
        assertEquals(R.drawable.star_empty, star(detail));

        detail.findViewById(R.id.preferito).performClick();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.sentiero_aggiunto_preferiti)));
        assertEquals(R.drawable.star_full, star(detail));
        // The star updates the stored row and also the first trail in the in-memory list.
        assertEquals(1, db.getSentiero(101).getPreferito());
        assertEquals(1, Etna_Application.getSentieri().get(0).getPreferito());

        // A second tap reverses both stores and shows the removal toast.
        detail.findViewById(R.id.preferito).performClick();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.sentiero_tolto_preferiti)));
        assertEquals(R.drawable.star_empty, star(detail));
        assertEquals(0, db.getSentiero(101).getPreferito());
        assertEquals(0, Etna_Application.getSentieri().get(0).getPreferito());
    }

    @Test
    public void trailWithoutLinksOrGalleryHidesThemAndItsStarMarksItsListEntry() {
        // Row 2 is trail 103, which has no gallery and no links except caves.
        DettaglioSentiero detail = openFromList(App.explore().get(), 2);
        assertEquals("Lava Flow Trail", PoiDetailTest.text(detail, R.id.text_label));
        for (int id : new int[]{R.id.carouselView, R.id.header_sentieri, R.id.header_parcheggi, R.id.header_rifugi}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }
        // The caves header stays visible because this trail links one cave.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.header_grotte).getVisibility());

        detail.findViewById(R.id.preferito).performClick();
        // The favourite lands on trail 103 and on index 2 of the in-memory list, the row the
        // screen was opened from.
        assertEquals(1, new DatabaseHandler(context).getSentiero(103).getPreferito());
        assertEquals(1, Etna_Application.getSentieri().get(2).getPreferito());
    }
}
