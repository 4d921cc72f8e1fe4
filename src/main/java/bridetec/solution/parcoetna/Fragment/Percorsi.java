/*
 * Shows the trails screen as a header with a map/list toggle over a body container, filling the
 * body with a child fragment. On each view creation the map child is placed first; tapping a
 * toggle button swaps in a new map or list child and moves the active background to that button.
 * The connection state read once from Etna_Application decides whether an offline banner or the
 * notifications button is shown. The notifications and profile buttons open activities instead of
 * changing the body.
 */
package bridetec.solution.parcoetna.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import bridetec.solution.parcoetna.Activity.Notifiche;
import bridetec.solution.parcoetna.Activity.Profilo;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_fragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Percorsi#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Percorsi extends Extra_fragment {
    View view;

    /**
     * mappa and lista work as a two-segment switch: each click sets both backgrounds, so exactly
     * one of them carries the active shape.
     */
    Button mappa,lista, profilo, notifiche;
    LinearLayout off_line;
    /**
     * Set to the child fragment manager, so the map and list fragments are owned by this fragment
     * and go with it.
     */
    FragmentManager fragmentManager;

    public Percorsi() {
        // Required empty public constructor
    }

    /**
     * The argument Bundle is empty; the fragment needs no parameters.
     */
    public static Percorsi newInstance() {
        Percorsi fragment = new Percorsi();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_percorsi, container, false);

        mappa = (Button)view.findViewById(R.id.mappa);
        lista = (Button)view.findViewById(R.id.lista);
        profilo = (Button)view.findViewById(R.id.profile);
        notifiche = (Button)view.findViewById(R.id.notifiche);

        off_line = (LinearLayout)view.findViewById(R.id.off_line);

        // The online flag is read only here, so a change in connectivity is seen only when the
        // view is created again.
        if(Etna_Application.isIsOnline()) {
            off_line.setVisibility(View.GONE);
            profilo.setVisibility(View.GONE);
            notifiche.setVisibility(View.VISIBLE);
        }
        else
        {
            off_line.setVisibility(View.VISIBLE);
            profilo.setVisibility(View.GONE);
            notifiche.setVisibility(View.GONE);
        }

        mappa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Visualizzazione_Mappa mappaFG = Visualizzazione_Mappa.newInstance();
                fragmentManager = getChildFragmentManager();
                // replace() removes whatever child sits in the container before adding the new
                // one, so repeated taps never stack fragments; a fresh instance is built even if
                // the map is already shown.
                fragmentManager.beginTransaction().replace(R.id.container_body_percorsi, mappaFG).commit();

                mappa.setBackgroundResource(R.drawable.shape_home_radio_left_active);
                lista.setBackgroundResource(R.drawable.shape_home_radio_right);
            }
        });

        lista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Visualizzazione_Lista listaFG = Visualizzazione_Lista.newInstance();
                fragmentManager = getChildFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body_percorsi, listaFG).commit();

                mappa.setBackgroundResource(R.drawable.shape_home_radio_left);
                lista.setBackgroundResource(R.drawable.shape_home_radio_right_active);
            }
        });

        profilo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profilo = new Intent(getContext(), Profilo.class);
                startActivity(profilo);
            }
        });

        notifiche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notifiche = new Intent(getContext(), Notifiche.class);
                startActivity(notifiche);
            }
        });

        // Loads the map as the default body; because it uses replace(), recreating the view does
        // not leave two children in the container.
        Visualizzazione_Mappa mappaFG = Visualizzazione_Mappa.newInstance();
        fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container_body_percorsi, mappaFG).commit();

        return view;
    }

    /**
     * Overrides the Extra_fragment hook with no action.
     */
    @Override
    protected void manageResult() {

    }
}
