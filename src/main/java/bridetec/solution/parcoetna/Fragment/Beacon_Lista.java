/*
 * Shows the points of interest held by Etna_Application in a list and opens the detail activity
 * for the tapped item. If the shared list is null, a dialog with the nobeacon text appears
 * instead. The dialog is built on every view creation and dismissed when the view is destroyed.
 */
package bridetec.solution.parcoetna.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Adapter.AdapterPoi;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;

import java.util.List;

public class Beacon_Lista extends Fragment {
    View view;
    AdapterPoi adapter;
    ListView list_poi;
    List<Poi> lista_poi;
    Dialog dialog_no_poi;

    public static Beacon_Lista newInstance() {
        return new Beacon_Lista();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_beacon__lista, container, false);
        // Built before the null check so onDestroyView always has a dialog to dismiss.
        dialog_no_poi = new Dialog(getContext());
        dialog_no_poi.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the bluetooth dialog layout; only its text is replaced with the nobeacon string
        // below.
        dialog_no_poi.setContentView(R.layout.diaolog_bluetooth);
        dialog_no_poi.setCanceledOnTouchOutside(false);
        Button buttonOk = (Button) dialog_no_poi.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_no_poi.dismiss();
            }
        });
        TextView titolo_dialog = (TextView) dialog_no_poi.findViewById(R.id.content_dialog);
        titolo_dialog.setText(R.string.nobeacon);

        list_poi = (ListView) view.findViewById(R.id.list_poi);
        lista_poi = Etna_Application.getPoi();
        // Only null counts as missing: an empty list gets an empty adapter and no dialog.
        if(lista_poi != null) {
            adapter = new AdapterPoi(getActivity().getApplicationContext(), lista_poi);
            list_poi.setAdapter(adapter);

            list_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the tapped item from the same list handed to the adapter, so positions
                    // match as long as the adapter shows that list in order.
                    Poi poi = lista_poi.get(position);
                    Intent new_intent = new Intent(getContext(), DettaglioPoi.class);
                    new_intent.putExtra("poi", poi);
                    startActivity(new_intent);
                }
            });
        } else {
            dialog_no_poi.show();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to this view; a new view shows it again if there is still no list.
        dialog_no_poi.dismiss();
    }
}
