/*
 * Checks MainActivity's bottom tabs and its location handling. Five parallel arrays describe each
 * tab index, and assertTab checks one index against all of them. answer plays the system
 * permission screen by reading the last permission request and returning one result for every
 * name. The tests cover tab switching and the compass listener going away on leaving the trails
 * tab. They also cover the GPS dialog and location updates after a grant, and a denial with and
 * without the rationale.
 */
package bridetec.solution.parcoetna;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import bridetec.solution.parcoetna.Fragment.Credits;
import bridetec.solution.parcoetna.Fragment.Percorsi;
import bridetec.solution.parcoetna.Fragment.Preferiti;
import bridetec.solution.parcoetna.Fragment.Storia;
import bridetec.solution.parcoetna.Util.Etna_Application;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** Job 4: the main screen's tabs, the location permission, the GPS dialog and the current location. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Index t in every one of these five arrays describes the same tab, so their orders must stay
     * aligned.
     */
    private static final int[] MENUS = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4};
    private static final int[] TABS = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};
    private static final int[] IDLE = {R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4};
    private static final int[] ACTIVE = {R.drawable.tab_1_active, R.drawable.tab_2_active, R.drawable.tab_3_active, R.drawable.tab_4_active};
    private static final Class<?>[] FRAGMENTS = {Percorsi.class, Storia.class, Preferiti.class, Credits.class};

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    private static void assertTab(MainActivity main, int active) {
        assertEquals(FRAGMENTS[active], main.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        for (int t = 0; t < 4; t++) {
            View tab = main.findViewById(MENUS[t]).findViewById(TABS[t]);
            // getCreatedFromResId gives the drawable resource each tab background came from, so
            // exactly the active index must show its _active resource.
            assertEquals("tab " + (t + 1), t == active ? ACTIVE[t] : IDLE[t], shadowOf(tab.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void eachTabShowsItsFragmentAndIsTheOnlyActiveOne() {
        MainActivity main = App.explore().get();
        assertTab(main, 0);
        // Visits tabs 1, 2, 3 and back to 0, so every tab is both activated and left at least
        // once.
        for (int n : new int[]{1, 2, 3, 0}) {
            main.findViewById(MENUS[n]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTab(main, n);
        }
    }

    @Test
    public void leavingTheTrailsTabStopsItsMapCompass() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // The orientation sensor must exist before explore, so that a registered listener is there
        // for the first assertion.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MainActivity main = App.explore().get();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        main.findViewById(R.id.menu2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to tab index 1 must remove every sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Answers the app's last permission request as the system's permission screen does; returns what was asked. */
    private List<String> answer(MainActivity main, int result) {
        // The permission request arrives as a start-for-result whose intent lists the names in
        // this extra, so the last such start is the one answered.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // On grant the shadow application also gets the permissions, so later permission checks
        // agree with the delivered result.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(names);
        // Returning RESULT_OK with the names and results extras lets the activity handle it as the
        // answer to its permission request.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return Arrays.asList(names);
    }

    @Test
    public void grantedLocationWithGpsOffAsksForGpsAndKeepsTheFix() {
        // Clears any fix left in the process-wide Etna_Application by earlier tests.
        Etna_Application.setCurrentLocation(null);
        // GPS off is what leads to the gps_enable dialog after the grant.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> screen = App.explore();
        MainActivity main = screen.get();
        assertTrue(answer(main, PackageManager.PERMISSION_GRANTED).contains(ACCESS_FINE_LOCATION));

        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gps.isShowing());
        assertEquals(main.getString(R.string.gps_enable), shadowOf(gps).getMessage());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.75);
        fix.setLongitude(15.0);
        // The first listener registered on the LocationManager receives the fix, and the
        // application must keep that very object.
        shadowOf(lm).getRequestLocationUpdateListeners().get(0).onLocationChanged(fix);
        assertSame(fix, Etna_Application.getCurrentLocation());

        screen.pause().stop().destroy();
        // Destroying the screen must remove all location listeners.
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void storageWithoutLocationAsksForLocationAndANoForGoodReadsNoFix() {
        Etna_Application.setCurrentLocation(null);
        // A last known network location exists, yet after the denial the current location must
        // stay null.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        // With storage granted beforehand, the request must still include ACCESS_FINE_LOCATION.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        MainActivity main = App.explore().get();
        assertTrue(answer(main, PackageManager.PERMISSION_DENIED).contains(ACCESS_FINE_LOCATION));
        assertNull(Etna_Application.getCurrentLocation());
    }

    @Test
    public void refusedLocationIsExplainedAndAskedAgain() {
        MainActivity main = App.explore().get();
        // Set after explore and before the denial, so the rationale flag is in place when the
        // denial is handled and the permessi dialog shows.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        answer(main, PackageManager.PERMISSION_DENIED);

        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permessi), shadowOf(why).getMessage());
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the rationale asks again; after the second denial no location listener may be
        // registered.
        assertTrue(answer(main, PackageManager.PERMISSION_DENIED).contains(ACCESS_FINE_LOCATION));
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }
}
