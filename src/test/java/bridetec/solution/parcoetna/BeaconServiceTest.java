/*
 * Checks the beacon service that exploring the app starts: setup confirms MainActivity asked for
 * BeaconService, then builds it from that same intent and delivers a start command. enterRegion
 * calls the service's own MonitorNotifier to simulate entering the region and returns the single
 * notification posted. The tests follow that notification's content intent to the BeaconTest
 * screen. They check that destroying the service removes its notifier and leads to a new start
 * request. They also check that the screen's map markers and its list each open DettaglioPoi for
 * the chosen point.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Beacon.BeaconService;
import bridetec.solution.parcoetna.Beacon.BeaconTest;
import bridetec.solution.parcoetna.Model.Poi;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Jobs 20 and 21: the beacon service MainActivity starts, its notification and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BeaconService> service;

    @Before
    public void mainStartsTheService() {
        // Must precede App.explore below, which creates MainActivity within this method.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Keeps monitoring notifiers from earlier tests off the process-wide manager.
        BeaconManager.getInstanceForApplication(app).removeAllMonitorNotifiers();
        App.explore();
        // getNextStartedService removes the intent it returns, so a later call in a test sees only
        // starts made after this one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1; after create and startCommand the service is among the manager's
        // monitoring notifiers, as destroyedServiceIsStartedAgain asserts.
        service = Robolectric.buildService(BeaconService.class, started).create().startCommand(0, 1);
    }

    /** Hands "region entered" to the MonitorNotifier the service added, returns the notification it posted. */
    private Notification enterRegion() {
        // Only the notifier that is the service object itself is called, so any other notifier on
        // the shared manager stays untouched.
        for (MonitorNotifier notifier : BeaconManager.getInstanceForApplication(app).getMonitoringNotifiers()) {
            if (notifier == service.get()) notifier.didEnterRegion(new Region("myBeaons", null, null, null));
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be posted; none or a second one fails here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void enteringRegionNotifiesAndOpensBeaconScreen() {
        Notification notification = enterRegion();
        assertEquals("Beacon Trovato", shadowOf(notification).getContentText().toString());
        // getSavedIntents returns the intents the PendingIntent was built from, and the last
        // element is checked as the activity it opens.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(BeaconTest.class.getName(), opened[opened.length - 1].getComponent().getClassName());
    }

    @Test
    public void destroyedServiceIsStartedAgain() {
        BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        assertTrue(manager.getMonitoringNotifiers().contains(service.get()));
        service.destroy();
        // Destroy must unregister the service from the manager.
        assertFalse(manager.getMonitoringNotifiers().contains(service.get()));
        // Idling runs anything queued on the main looper by the destroy, so the start request can
        // be read right after.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void beaconScreenMapAndListOpenThePoints() {
        Intent[] opened = shadowOf(enterRegion().contentIntent).getSavedIntents();
        // Opens the screen with exactly the intent the notification carries.
        BeaconTest screen = Robolectric.buildActivity(BeaconTest.class, opened[opened.length - 1]).setup().get();
        // Lets work queued on the main looper during setup run before the map is read.
        shadowOf(Looper.getMainLooper()).idle();

        MapView map = screen.findViewById(R.id.map);
        List<String> titles = new ArrayList<>();
        Marker summit = null;
        for (Overlay overlay : map.getOverlays()) {
            // Untitled markers and other overlay types are ignored; the count of six matches the
            // six points ExploreTest finds after loading.
            if (overlay instanceof Marker && ((Marker) overlay).getTitle() != null) {
                titles.add(((Marker) overlay).getTitle());
                if (((Marker) overlay).getTitle().equals("Summit viewpoint")) summit = (Marker) overlay;
            }
        }
        assertEquals(6, titles.size());
        // Shows the summit marker's bubble, then clicks its bubble_layout; if no marker is titled
        // Summit viewpoint, summit is null and this throws.
        summit.showInfoWindow();
        summit.getInfoWindow().getView().findViewById(R.id.bubble_layout).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DettaglioPoi.class.getName(), detail.getComponent().getClassName());
        assertEquals("Summit viewpoint", ((Poi) detail.getSerializableExtra("poi")).getTitolo());

        // The lista button switches the screen to its list; idling lets that switch finish before
        // list_poi is read.
        screen.findViewById(R.id.lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.list_poi);
        assertEquals(6, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DettaglioPoi.class.getName(), detail.getComponent().getClassName());
        // Comparing with adapter item 1 proves the click opens the tapped row, not the first one.
        assertEquals(((Poi) list.getAdapter().getItem(1)).getId(), ((Poi) detail.getSerializableExtra("poi")).getId());
    }
}
