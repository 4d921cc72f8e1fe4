/*
 * Hosts the beacon screen: a two-tab toggle that swaps a map fragment and a list fragment into a
 * container inside its own layout, plus buttons that open the profile and notifications
 * activities. Each tab click replaces the child fragment and swaps button backgrounds and text
 * colors, so the pressed tab looks active.
 */
package bridetec.solution.parcoetna.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import bridetec.solution.parcoetna.Activity.Notifiche;
import bridetec.solution.parcoetna.Activity.Profilo;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Extra_fragment;

public class Beacon extends Extra_fragment {

    View view;
    Button mappa, lista, profilo, notifiche;
    FragmentManager fragmentManager;

    public static Beacon newInstance() {
        return new Beacon();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_beacon, container, false);
        mappa = (Button) view.findViewById(R.id.mappa);
        lista = (Button) view.findViewById(R.id.lista);

        mappa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh instance on each click, so the map view is built again rather than
                // restored.
                Beacon_Mappa fragment = Beacon_Mappa.newInstance();
                // The container is in this fragment's own layout, so its child fragment manager
                // places the fragment there.
                fragmentManager = getChildFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body_percorsi, fragment).commit();
                // The active tab gets the active shape and white text, the other the idle shape
                // and the #849887 text color; the list listener mirrors this.
                mappa.setBackgroundResource(R.drawable.shape_home_radio_left_active);
                lista.setBackgroundResource(R.drawable.shape_home_radio_right);
                mappa.setTextColor(Color.parseColor("#ffffff"));
                lista.setTextColor(Color.parseColor("#849887"));
            }
        });

        lista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Beacon_Lista fragment = Beacon_Lista.newInstance();
                fragmentManager = getChildFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body_percorsi, fragment).commit();
                mappa.setBackgroundResource(R.drawable.shape_home_radio_left);
                lista.setBackgroundResource(R.drawable.shape_home_radio_right_active);
                mappa.setTextColor(Color.parseColor("#849887"));
                lista.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        profilo = (Button) view.findViewById(R.id.profile);
        notifiche = (Button) view.findViewById(R.id.notifiche);

        profilo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent new_intent = new Intent(getContext(), Profilo.class);
                startActivity(new_intent);
            }
        });

        notifiche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent new_intent = new Intent(getContext(), Notifiche.class);
                startActivity(new_intent);
            }
        });

        // Places the map in the container each time the view is created, so coming back to this
        // fragment always starts on the map tab, whatever tab was chosen before.
        Beacon_Mappa fragment = Beacon_Mappa.newInstance();
        fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container_body_percorsi, fragment).commit();

        return view;
    }

    /**
     * Overrides the Extra_fragment hook with no action.
     */
    @Override
    protected void manageResult() {

    }
}
