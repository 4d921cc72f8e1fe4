/*
 * Lists the trails held by Etna_Application and opens a trail's detail screen when a row is
 * tapped. When creating its view, the fragment builds a dialog that appears only when no trail
 * list exists (null). onResume fetches the list again into the same field that the item click
 * reads.
 */
package bridetec.solution.parcoetna.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Adapter.AdapterSentieri;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Percorsi_Lista#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Percorsi_Lista extends Fragment {

    View view;

    ListView list_Sentieri;
    /**
     * Read by the click listener at tap time, so it must line up with the rows shown by the
     * adapter.
     */
    List<Sentiero> lista_sentieri;
    AdapterSentieri adapter;

    Dialog dialog_no_percorsi;

    public Percorsi_Lista() {
        // Required empty public constructor
    }

    /**
     * Unlike Percorsi, no argument Bundle is set.
     */
    public static Percorsi_Lista newInstance() {
        Percorsi_Lista fragment = new Percorsi_Lista();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_percorsi_lista, container, false);

        //Dialog shown when no trails are available
        dialog_no_percorsi = new Dialog(getContext());
        dialog_no_percorsi.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the generic one-button dialog layout; only its message text is set below.
        dialog_no_percorsi.setContentView(R.layout.diaolog_bluetooth);
        // Only the OK button closes it, because a touch outside is ignored.
        dialog_no_percorsi.setCanceledOnTouchOutside(false);
        Button button = (Button)dialog_no_percorsi.findViewById(R.id.buttonOk);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_no_percorsi.dismiss();
            }
        });
        //SET MESSAGE FOR DIALOG
        ((TextView)dialog_no_percorsi.findViewById(R.id.content_dialog)).setText(R.string.nopercorsi);


        try
        {
            list_Sentieri = (ListView)view.findViewById(R.id.list_sentieri);
            lista_sentieri = Etna_Application.getSentieri();

            // Only null counts as no data; an empty list gets an adapter and shows nothing, with
            // no dialog.
            if(lista_sentieri != null)
            {
                adapter = new AdapterSentieri(getActivity().getApplicationContext(), lista_sentieri, 1);
                list_Sentieri.setAdapter(adapter);

                list_Sentieri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position indexes the field's current list, which onResume may have
                        // replaced after the adapter was built.
                        Sentiero sentiero_selected = lista_sentieri.get(position);

                        Intent dettaglio = new Intent(getContext(), DettaglioSentiero.class);
                        // The detail activity gets the trail object itself plus its index in the
                        // list.
                        dettaglio.putExtra("sentiero", sentiero_selected);
                        dettaglio.putExtra("position", position);
                        startActivity(dettaglio);
                    }
                });
            }
            else
            {
                dialog_no_percorsi.show();
            }
        }
        catch (Exception e)
        {
            // Any failure while binding the list is only logged; the inflated view is still
            // returned, possibly with no adapter.
            Log.e("Percorsi_Lista", e.getMessage());
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to this view; a new view shows it again if there is still no list.
        dialog_no_percorsi.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the field is refreshed; the adapter keeps the list it was given when the view was
        // created.
        lista_sentieri = Etna_Application.getSentieri();
    }
}
