/*
 * Robolectric tests for the map that Percorsi shows after App.explore. They check the trail lines
 * and point markers, the bubbles that open detail screens, the legend filters, the centre buttons,
 * and the compass turned by a simulated orientation sensor. Other tests rewrite a trail's stored
 * geometry, then zoom, so the map redraws from the edited record. One test checks that a nearly
 * straight line loses its inner points; another checks that a broken record leaves the other
 * trails drawn. Static helpers find markers by title, list trail ids and point titles, tap a
 * marker as a finger would, and compare coordinates within a tolerance; TrailFragmentsTest reuses
 * some of them.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Util.Etna_Application;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: the trails map that the Percorsi tab shows after Explore. */
@RunWith(RobolectricTestRunner.class)
public class TrailsMapTest {

    /**
     * The Robolectric application, used for the sensor service, strings and the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mapShowsTrailsAndPointsWhoseBubblesOpenTheirDetail() {
        MainActivity main = App.explore().get();
        MapView map = main.findViewById(R.id.map);
        assertEquals(List.of("101", "102", "103"), trailIds(map));
        assertEquals(List.of("Visitor information point", "Crater shelter", "Summit viewpoint", "Birch grove"), titles(map));
        // Summit viewpoint gets the beacon variant of the viewpoint balloon icon.
        assertEquals(R.drawable.baloon_punti_panoramici_beacon, shadowOf(marker(map, "Summit viewpoint").getIcon()).getCreatedFromResId());

        Intent poi = openBubble(main, map, marker(map, "Crater shelter"), "Crater shelter");
        assertEquals(DettaglioPoi.class.getName(), poi.getComponent().getClassName());
        assertEquals(203, ((Poi) poi.getSerializableExtra("poi")).getId());

        // At zoom 16 each trail also gets a label marker titled with its code. Trail 101's label
        // is 701, with icon s_701, and it is centred so the tap lands inside the map.
        map.getController().setZoom(16.0);
        Marker label = marker(map, "701");
        assertEquals(R.drawable.s_701, shadowOf(label.getIcon()).getCreatedFromResId());
        map.getController().setCenter(label.getPosition());
        Intent trail = openBubble(main, map, label, "Crater Ridge Loop");
        assertEquals(DettaglioSentiero.class.getName(), trail.getComponent().getClassName());
        assertEquals(101, ((Sentiero) trail.getSerializableExtra("sentiero")).getId());
        // Trail 101 is first on the map, so its position extra is 0.
        assertEquals(0, trail.getIntExtra("position", -1));
    }

    @Test
    public void legendShowsFiltersThatChangeWhatTheMapShows() {
        MainActivity main = App.explore().get();
        MapView map = main.findViewById(R.id.map);
        View legend = main.findViewById(R.id.area_legenda);
        // The legend stays hidden until the legenda button is clicked, and a second click hides it
        // again.
        assertEquals(View.GONE, legend.getVisibility());
        main.findViewById(R.id.legenda).performClick();
        assertEquals(View.VISIBLE, legend.getVisibility());

        // radio1 removes every trail line and keeps all four point markers.
        main.findViewById(R.id.radio1).performClick();
        assertEquals(List.of(), trailIds(map));
        assertEquals(4, titles(map).size());

        // Each later click narrows the points further, until radio5 leaves none.
        main.findViewById(R.id.radio2).performClick();
        assertEquals(List.of("Visitor information point", "Summit viewpoint", "Birch grove"), titles(map));
        main.findViewById(R.id.radio3).performClick();
        assertEquals(List.of("Visitor information point", "Summit viewpoint"), titles(map));
        main.findViewById(R.id.radio4).performClick();
        assertEquals(List.of("Visitor information point"), titles(map));
        main.findViewById(R.id.radio5).performClick();
        assertEquals(List.of(), titles(map));
        // Clicking radio2 and radio1 again brings back Crater shelter and all three trails, so
        // these clicks switch a filter back.
        main.findViewById(R.id.radio2).performClick();
        main.findViewById(R.id.radio1).performClick();
        assertEquals(List.of("Crater shelter"), titles(map));
        assertEquals(List.of("101", "102", "103"), trailIds(map));

        main.findViewById(R.id.legenda).performClick();
        assertEquals(View.GONE, legend.getVisibility());
    }

    @Test
    public void centreButtonsAndCompass() throws Exception {
        // The position is cleared, fine location is granted and an orientation sensor is added
        // before explore, so the map starts with no fix but can listen for both.
        Etna_Application.setCurrentLocation(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = context.getSystemService(SensorManager.class);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        MainActivity main = App.explore().get();
        MapView map = main.findViewById(R.id.map);

        // Before any fix arrives, centring on the user only toasts the warning.
        main.findViewById(R.id.ic_center_map).performClick();
        assertTrue(ShadowToast.showedToast(context.getString(R.string.warning_no_position)));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.70);
        fix.setLongitude(15.02);
        // Delivers a GPS fix; idling lets the listeners on the main looper take it before the
        // button is pressed.
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ic_center_map).performClick();
        settle();
        assertNear(37.70, 15.02, map.getMapCenter());
        // The untitled marker is the user's position, moved to the fix.
        assertNear(37.70, 15.02, marker(map, null).getPosition());

        // The volcano button centres the map on fixed coordinates, with no position needed.
        main.findViewById(R.id.ic_center_vulcano).performClick();
        settle();
        assertNear(37.7491936, 14.9718967, map.getMapCenter());

        // An azimuth of 89.6 must end the compass rotation at exactly -90 degrees.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {89.6f, 0f, 0f}).build());
        View compass = main.findViewById(R.id.ic_compas);
        // Polls until the compass view has been given an animation.
        App.until(() -> compass.getAnimation() != null);
        // The target angle is read by reflection from the animation's private mToDegrees field.
        assertEquals(-90f, (float) ReflectionHelpers.getField(compass.getAnimation(), "mToDegrees"), 0f);
    }

    @Test
    public void nearTrailsDropThePointsLyingInLine() {
        MainActivity main = App.explore().get();
        MapView map = main.findViewById(R.id.map);
        // GeoJSON lists longitude first. Four points run east along latitude 37.740, then two more
        // run north along 14.973. Only the start (14.970), the corner (14.973, 37.740) and the end
        // can survive, which gives 3 points.
        new DatabaseHandler(context).updateSentieroGEOJSON(101, "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                + "\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[14.970,37.740],[14.971,37.740],[14.972,37.740],[14.973,37.740],"
                + "[14.973,37.741],[14.973,37.742]]}}]}", "2024-01-01T00:00:00");
        // Zooming makes the map redraw from the edited record.
        map.getController().setZoom(16.0);
        Polyline line = null;
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline && "101".equals(((Polyline) o).getId())) line = (Polyline) o;
        assertEquals(3, line.getActualPoints().size());
        assertNear(37.740, 14.973, line.getActualPoints().get(1));
        // The 701 label sits on the line's first point.
        assertNear(37.740, 14.970, marker(map, "701").getPosition());
    }

    @Test
    public void brokenTrailLeavesTheOthersDrawn() {
        MapView map = App.explore().get().findViewById(R.id.map);
        // Geometry "{}" for trail 101; at both zoom 16 and zoom 12 the other trails must still be
        // drawn.
        new DatabaseHandler(context).updateSentieroGEOJSON(101, "{}", "2024-01-01T00:00:00");
        map.getController().setZoom(16.0);
        assertEquals(List.of("102", "103"), trailIds(map));
        map.getController().setZoom(12.0);
        assertEquals(List.of("102", "103"), trailIds(map));
    }

    @Test
    public void leavingTheMapStopsItsPositionRefresh() {
        MainActivity main = App.explore().get();
        // Switching to the list leaves the map. A next scheduled time of Duration.ZERO means no
        // task is queued on the main looper, so the map's periodic position refresh was removed.
        main.findViewById(R.id.lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Taps the marker, checks its bubble's title and taps the bubble: returns the screen it started. */
    static Intent openBubble(android.app.Activity host, MapView map, Marker marker, String title) {
        // Tapping the marker opens its info window; its title must match before the bubble layout
        // is clicked.
        tap(map, marker);
        View bubble = marker.getInfoWindow().getView();
        assertEquals(title, ((TextView) bubble.findViewById(R.id.bubble_title)).getText().toString());
        bubble.findViewById(R.id.bubble_layout).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** A finger tap on the marker as the map last drew it. */
    private static void tap(MapView map, Marker marker) {
        // Drawing first makes the projection and the marker hit areas match the current zoom and
        // centre.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = map.getProjection().toPixels(marker.getPosition(), null);
        long t = SystemClock.uptimeMillis();
        // Down and up land 4 pixels above the marker's projected point, 50 ms apart.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        // Runs the tap handling that the touch events schedule on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets the map's animation run to its end. */
    static void settle() {
        // Two seconds of looper time is enough for the centring animation to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Returns the first Marker whose title equals the given one, or null if none does. A null
     * title matches the untitled position marker.
     */
    static Marker marker(MapView map, String title) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && java.util.Objects.equals(title, ((Marker) o).getTitle())) return (Marker) o;
        }
        return null;
    }

    /** Titles of the point markers (trail labels have a trail code as title, the position marker none). */
    private static List<String> titles(MapView map) {
        List<String> titles = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            String title = o instanceof Marker ? ((Marker) o).getTitle() : null;
            if (title != null && !title.matches("\\d+")) titles.add(title);
        }
        return titles;
    }

    /**
     * Ids are kept once each, in order of first appearance, in case a trail has several Polyline
     * overlays with the same id.
     */
    static List<String> trailIds(MapView map) {
        List<String> ids = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            String id = o instanceof Polyline ? ((Polyline) o).getId() : null;
            if (id != null && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    /**
     * Both coordinates must match within 5e-4 degrees.
     */
    static void assertNear(double lat, double lon, IGeoPoint p) {
        assertEquals(lat, p.getLatitude(), 5e-4);
        assertEquals(lon, p.getLongitude(), 5e-4);
    }
}
