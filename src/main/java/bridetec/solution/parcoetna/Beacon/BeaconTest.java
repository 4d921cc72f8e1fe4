package bridetec.solution.parcoetna.Beacon;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bridetec.solution.parcoetna.R;

/**
 * Opened by the "beacon found" notification: shows the Beacon fragment with the points of
 * interest on its map and in its list.
 */
public class BeaconTest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_test);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, bridetec.solution.parcoetna.Fragment.Beacon.newInstance()).commit();
    }
}
