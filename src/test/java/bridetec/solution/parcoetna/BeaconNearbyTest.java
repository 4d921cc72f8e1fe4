/*
 * Drives MainActivity's beacon ranging callback by hand: each test takes the last RangeNotifier
 * registered on the process-wide BeaconManager, feeds it a built Beacon, and looks for a showing
 * dialog that has a poi_name view. Setup declares the Bluetooth LE feature, clears range notifiers
 * and the seen-beacon list, then opens MainActivity through App.explore. The tests cover the offer
 * and its OK and No buttons, and the silencing of a minor once it has been offered. They also
 * cover a second explore after the in-memory beacon maps are set to null.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Util.Constants;
import bridetec.solution.parcoetna.Util.Etna_Application;

import java.util.ArrayList;
import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: a ranged park beacon offers its point of interest through MainActivity's RangeNotifier. */
@RunWith(RobolectricTestRunner.class)
public class BeaconNearbyTest {

    private BeaconManager beaconManager;
    private MainActivity main;

    @Before
    public void startWithBluetoothLe() {
        // Declares the LE feature on the shadow package manager before App.explore builds
        // MainActivity further down this method.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // the library's manager and the seen list are process-wide: start each test from a fresh process' state
        beaconManager = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        // Notifiers left from earlier tests would otherwise stay on the shared manager, and
        // range() would hand the sighting to whichever was added last.
        beaconManager.removeAllRangeNotifiers();
        // An empty list means no minor counts as already seen when each test begins.
        Etna_Application.setList_beacon_visti(new ArrayList<>());
        main = App.explore().get();
    }

    /** Hands a sighting to the RangeNotifier the app registered last, returns the beacon dialog if it shows. */
    private Dialog range(String uuid, String minor) {
        // Walks the whole collection and keeps its final element, the notifier added last; if none
        // is registered, notifier stays null and the call below throws NullPointerException.
        RangeNotifier notifier = null;
        for (RangeNotifier registered : beaconManager.getRangingNotifiers()) notifier = registered;
        // id1 is the UUID, id2 is fixed at "1" and id3 is the minor, so the tests vary only UUID
        // and minor.
        Beacon beacon = new Beacon.Builder().setId1(uuid).setId2("1").setId3(minor).build();
        // The notifier receives a one-element list in a region whose identifiers are all null.
        notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), new Region("myBeaons", null, null, null));
        // Shown dialogs pile up across calls, so only one still showing and holding poi_name
        // counts; null means nothing was offered.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.poi_name) != null) return dialog;
        }
        return null;
    }

    @Test
    public void parkBeaconOffersItsPointAndOkOpensIt() {
        // Minor 1 under the park UUID resolves to the point titled Summit viewpoint, whose id 204
        // is checked after OK.
        Dialog dialog = range(Constants.GENERAL_UUID, "1");
        assertEquals("Summit viewpoint", ((TextView) dialog.findViewById(R.id.poi_name)).getText().toString());

        dialog.findViewById(R.id.buttonOk).performClick();
        assertFalse(dialog.isShowing());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DettaglioPoi.class.getName(), detail.getComponent().getClassName());
        assertEquals(204, ((Poi) detail.getSerializableExtra("poi")).getId());

        assertNull("a seen beacon is not offered again", range(Constants.GENERAL_UUID, "1"));
    }

    @Test
    public void onlyKnownParkBeaconsAreOfferedAndNoSilencesThem() {
        assertNull("unknown minor", range(Constants.GENERAL_UUID, "99"));
        assertNull("another UUID", range("11111111-2222-3333-4444-555555555555", "1"));

        Dialog dialog = range(Constants.GENERAL_UUID, "1");
        // Clears earlier starts so the null check below only sees what No might have started.
        shadowOf(main).clearNextStartedActivities();
        dialog.findViewById(R.id.buttonNo).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull("No silences the minor", range(Constants.GENERAL_UUID, "1"));
    }

    @Test
    public void laterStartFromSqliteStillOffersTheBeacon() {
        // a later start is a new process: nothing is left from the first start's load
        Etna_Application.setPoi_with_beacon(null);
        Etna_Application.setIdMinorBeacon(null);
        main = App.explore().get();
        // If no dialog shows, range returns null and isShowing throws, failing the test.
        assertTrue(range(Constants.GENERAL_UUID, "1").isShowing());
    }
}
