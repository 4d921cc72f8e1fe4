/*
 * Shows the history screen from the fragment_storia_offline layout and wires its profile and
 * notification buttons to open the Profilo and Notifiche activities. Both buttons end up hidden
 * whatever Etna_Application.isIsOnline() returns.
 */
package bridetec.solution.parcoetna.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.Notifiche;
import bridetec.solution.parcoetna.Activity.Profilo;
import bridetec.solution.parcoetna.Model.Story;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_fragment;

/**
 * Use the {@link Storia#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Storia extends Extra_fragment {

    View view;

    TextView contenuto;
    ImageView item_image;
    Story storia;

    Button profilo, notifiche;

    /**
     * Takes no arguments, so every instance built here starts in the same state.
     */
    public static Storia newInstance() {
        return new Storia();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hook required by Extra_fragment; this screen has no result to handle.
     */
    @Override
    protected void manageResult() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_storia_offline, container, false);

        profilo = (Button) view.findViewById(R.id.profile);
        notifiche = (Button) view.findViewById(R.id.notifiche);

        // Each button starts its activity with a plain explicit intent that carries no extras.
        profilo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Profilo.class);
                startActivity(intent);
            }
        });

        notifiche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Notifiche.class);
                startActivity(intent);
            }
        });

        if(Etna_Application.isIsOnline()){
            profilo.setVisibility(View.GONE);
            notifiche.setVisibility(View.GONE);

        }else{
            profilo.setVisibility(View.GONE);
            notifiche.setVisibility(View.GONE);
        }

        return view;
    }
}
