package bridetec.solution.parcoetna.Beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Answers the restart action that BeaconService broadcasts when it is destroyed by starting the
 * service again.
 */
public class RestartBeaconService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BeaconService.class));
    }
}
