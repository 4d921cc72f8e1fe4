package bridetec.solution.parcoetna.Beacon;

import org.altbeacon.beacon.BeaconManager;

/**
 * Holds the app's BeaconManager for BeaconService, which binds to it and listens to the regions the
 * app monitors. MainActivity sets it before it starts the service.
 */
public class BeaconNotification {

    public static BeaconManager beaconManager;
}
