/*
 * Shows trails and points of interest in one list and lets the user filter them with five toggles.
 * One toggle covers trails, and the others cover POIs of type PoiType.rifugi, naturalistici,
 * panoramici and poitruck. The data comes from Etna_Application.getSentieriPoi(). LoadSentieriPoi
 * copies the entries that pass the active toggles into a new list and sets their header flags.
 * Each toggle click flips its flag, swaps its drawable and replaces the adapter with a freshly
 * built list. Tapping a row opens the trail or POI detail activity, or shows a toast when
 * ut.checkContentPOI rejects the POI. If the shared list is null when the view is created, a
 * dialog is shown instead.
 */
package bridetec.solution.parcoetna.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Adapter.AdapterSentieriPoi;
import bridetec.solution.parcoetna.Model.SentieroPoi;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_fragment;
import bridetec.solution.parcoetna.Util.PoiType;
import bridetec.solution.parcoetna.Util.Util;

import java.util.ArrayList;
import java.util.List;

public class Visualizzazione_Lista extends Extra_fragment {

    /**
     * Assigned in onCreateView after the toggle listeners are installed. Those listeners only run
     * after onCreateView returns, so it is set by then.
     */
    ListView list_Sentieri;
    /**
     * Reference to the application-wide list; it is re-read on every rebuild.
     */
    List<SentieroPoi> lista_sentieriPoi;
    /**
     * The filtered list currently given to the adapter. The item click listener indexes into it,
     * so it must be replaced together with the adapter on every toggle.
     */
    List<SentieroPoi> lista_sentieriPoiToShow;
    View view;
    AdapterSentieriPoi adapter;
    Dialog dialog_no_percorsi;

    FrameLayout radio1, radio2, radio3, radio4, radio5;
    ImageView tab1, tab2, tab3, tab4, tab5;

    /**
     * All five filters start enabled, so the first list shows every entry that passes the type
     * checks.
     */
    Boolean radio1Active = true;
    Boolean radio2Active = true;
    Boolean radio3Active = true;
    Boolean radio4Active = true;
    Boolean radio5Active = true;

    Util ut = new Util();


    public static Visualizzazione_Lista newInstance() {
        return new Visualizzazione_Lista();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void manageResult() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_visualizzazione__lista, container, false);

        radio1 = (FrameLayout) view.findViewById(R.id.radio1);
        radio2 = (FrameLayout) view.findViewById(R.id.radio2);
        radio3 = (FrameLayout) view.findViewById(R.id.radio3);
        radio4 = (FrameLayout) view.findViewById(R.id.radio4);
        radio5 = (FrameLayout) view.findViewById(R.id.radio5);

        tab1 = (ImageView) view.findViewById(R.id.tab_1);
        tab2 = (ImageView) view.findViewById(R.id.tab_2);
        tab3 = (ImageView) view.findViewById(R.id.tab_3);
        tab4 = (ImageView) view.findViewById(R.id.tab_4);
        tab5 = (ImageView) view.findViewById(R.id.tab_5);

        // Trail toggle. A click while active switches to the spento drawable and clears the flag;
        // a click while inactive does the reverse. The filtered list is then rebuilt from scratch
        // rather than edited in place.
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (radio1Active) {
                        tab1.setBackgroundResource(R.drawable.radio_sentieri_spento);
                        radio1Active = false;

                    } else {
                        tab1.setBackgroundResource(R.drawable.radio_sentieri_acceso);
                        radio1Active = true;

                    }

                    lista_sentieriPoiToShow = LoadSentieriPoi();

                    // A new adapter is created rather than notifying the old one, because
                    // lista_sentieriPoiToShow now points to a different list object.
                    adapter = new AdapterSentieriPoi(getActivity().getApplicationContext(), lista_sentieriPoiToShow);
                    list_Sentieri.setAdapter(adapter);


                } catch (Exception ex) {
                    // A click arriving after detach makes getActivity() return null. The resulting
                    // NullPointerException lands here and is only logged.
                    Log.e("Log-in error: ", ex.toString());
                }
            }
        });

        // Same pattern as the trail toggle, for POIs of type PoiType.rifugi.
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (radio2Active) {
                        tab2.setBackgroundResource(R.drawable.radio_rifugi_spento);
                        radio2Active = false;
                    } else {
                        tab2.setBackgroundResource(R.drawable.radio_rifugi_acceso);
                        radio2Active = true;
                    }
                    lista_sentieriPoiToShow = LoadSentieriPoi();
                    adapter = new AdapterSentieriPoi(getActivity().getApplicationContext(), lista_sentieriPoiToShow);
                    list_Sentieri.setAdapter(adapter);

                } catch (Exception ex) {
                    Log.e("Log-in error: ", ex.toString());
                }
            }
        });

        // Same pattern as the trail toggle, for POIs of type PoiType.naturalistici.
        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (radio3Active) {
                        tab3.setBackgroundResource(R.drawable.radio_punti_naturalistici_spento);
                        radio3Active = false;
                    } else {
                        tab3.setBackgroundResource(R.drawable.radio_punti_naturalistici_acceso);
                        radio3Active = true;
                    }
                    lista_sentieriPoiToShow = LoadSentieriPoi();
                    adapter = new AdapterSentieriPoi(getActivity().getApplicationContext(), lista_sentieriPoiToShow);
                    list_Sentieri.setAdapter(adapter);

                } catch (Exception ex) {
                    Log.e("Log-in error: ", ex.toString());
                }
            }
        });

        // Same pattern as the trail toggle, for POIs of type PoiType.panoramici.
        radio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (radio4Active) {
                        tab4.setBackgroundResource(R.drawable.radio_punti_panoramici_spento);
                        radio4Active = false;
                    } else {
                        tab4.setBackgroundResource(R.drawable.radio_punti_panoramici_acceso);
                        radio4Active = true;
                    }
                    lista_sentieriPoiToShow = LoadSentieriPoi();
                    adapter = new AdapterSentieriPoi(getActivity().getApplicationContext(), lista_sentieriPoiToShow);
                    list_Sentieri.setAdapter(adapter);

                } catch (Exception ex) {
                    Log.e("Log-in error: ", ex.toString());
                }
            }
        });

        // Same pattern as the trail toggle, for POIs of type PoiType.poitruck.
        radio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (radio5Active) {
                        tab5.setBackgroundResource(R.drawable.radio_altro_spento);
                        radio5Active = false;
                    } else {
                        tab5.setBackgroundResource(R.drawable.radio_altro_acceso);
                        radio5Active = true;
                    }
                    lista_sentieriPoiToShow = LoadSentieriPoi();
                    adapter = new AdapterSentieriPoi(getActivity().getApplicationContext(), lista_sentieriPoiToShow);
                    list_Sentieri.setAdapter(adapter);

                } catch (Exception ex) {
                    Log.e("Log-in error: ", ex.toString());
                }
            }
        });
        // Built once per view. Its OK button dismisses it, and touching outside does not.
        dialog_no_percorsi = new Dialog(getContext());
        dialog_no_percorsi.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_no_percorsi.setContentView(R.layout.diaolog_bluetooth);
        dialog_no_percorsi.setCanceledOnTouchOutside(false);
        Button btn_ok = (Button) dialog_no_percorsi.findViewById(R.id.buttonOk);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_no_percorsi.dismiss();
            }
        });

        // The dialog's content_dialog text is set to R.string.nopercorsi.
        TextView text = (TextView) dialog_no_percorsi.findViewById(R.id.content_dialog);
        text.setText(R.string.nopercorsi);

        try {

            list_Sentieri = (ListView) view.findViewById(R.id.list_sentieri);
            lista_sentieriPoi = Etna_Application.getSentieriPoi();

            // When the application list is null, no adapter or item listener is installed here and
            // only the dialog is shown.
            if (lista_sentieriPoi != null) {

                lista_sentieriPoiToShow = LoadSentieriPoi();


                adapter = new AdapterSentieriPoi(getActivity().getApplicationContext(), lista_sentieriPoiToShow);
                list_Sentieri.setAdapter(adapter);

                list_Sentieri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // i is the position in the currently shown filtered list, which shifts
                        // whenever a toggle changes.
                        SentieroPoi poi = lista_sentieriPoiToShow.get(i);



                        // An entry that carries a trail is treated as a trail even if it also has
                        // a POI.
                        if (poi.getSentiero() != null) {
                            Intent intent = new Intent(getContext(), DettaglioSentiero.class);
                            intent.putExtra("sentiero", poi.getSentiero());
                            // The position passed is the index in the filtered list, not in the
                            // application-wide list.
                            intent.putExtra("position", i);

                            startActivity(intent);
                        } else {

                            // The POI detail screen opens only when this check passes; otherwise
                            // the user gets a toast.
                            if (ut.checkContentPOI(poi.getPoi())) {

                                Intent intent = new Intent(getContext(), DettaglioPoi.class);
                                intent.putExtra("poi", poi.getPoi());
                                startActivity(intent);
                            } else {
                                showToast(getString(R.string.nessuna_informazione_poi_selezionato));
                            }
                        }
                    }
                });

            } else {
                dialog_no_percorsi.show();
            }

        } catch (Exception ex) {
            Log.e("Percorsi_Lista", ex.getMessage());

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
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Builds the filtered list in source order, not grouped by category, checking the trail toggle
     * and then each POI toggle for every entry. For example, entries [trail A, trail B, rifugi C,
     * panoramici D] with trails off and the rest on give [C, D], with C's header true and D's
     * false. The application list is re-read on each call, so data loaded later is picked up.
     * While it is still null, an empty list is returned.
     */
    private List<SentieroPoi> LoadSentieriPoi() {

        List<SentieroPoi> list = new ArrayList<>();
        lista_sentieriPoi = Etna_Application.getSentieriPoi();

        if (lista_sentieriPoi != null) {
            // There is one header flag for trails and one shared by all four POI types. Only the
            // first POI shown, whatever its type, gets a header.
            boolean header_first_sentiero = true;
            boolean header_first_poi = true;
            for (int i = 0; i < lista_sentieriPoi.size(); i++) {

                SentieroPoi poi = lista_sentieriPoi.get(i);
                if (radio1Active) {
                    if (poi.getSentiero() != null) {
                        if (header_first_sentiero) {
                            header_first_sentiero = false;
                            // Every included trail gets its header flag written, true only for the
                            // first. This overwrites flags left by a previous rebuild on the
                            // entries included this time.
                            poi.getSentiero().setShowHeader(true);
                        } else {
                            poi.getSentiero().setShowHeader(false);
                        }

                        list.add(poi);
                    }
                }

                if (radio2Active) {

                    if (poi.getPoi() != null) {
                        // getType() must be non-null for any POI reaching this check, since equals
                        // is called on it.
                        if (poi.getPoi().getType().equals(PoiType.rifugi)) {
                            if (header_first_poi) {
                                header_first_poi = false;
                                poi.getPoi().setShowHeader(true);
                            } else {
                                poi.getPoi().setShowHeader(false);
                            }
                            list.add(poi);
                        }
                    }
                }

                if (radio3Active) {

                    if (poi.getPoi() != null) {
                        if (poi.getPoi().getType().equals(PoiType.naturalistici)) {
                            if (header_first_poi) {
                                header_first_poi = false;
                                poi.getPoi().setShowHeader(true);
                            } else {
                                poi.getPoi().setShowHeader(false);
                            }
                            list.add(poi);
                        }
                    }
                }

                if (radio4Active) {

                    if (poi.getPoi() != null) {
                        if (poi.getPoi().getType().equals(PoiType.panoramici)) {
                            if (header_first_poi) {
                                header_first_poi = false;
                                poi.getPoi().setShowHeader(true);
                            } else {
                                poi.getPoi().setShowHeader(false);
                            }
                            list.add(poi);
                        }
                    }
                }

                if (radio5Active) {

                    if (poi.getPoi() != null) {
                        // The last toggle matches PoiType.poitruck. A POI of a type none of the
                        // four checks matches never appears in the list.
                        if (poi.getPoi().getType().equals(PoiType.poitruck)) {
                            if (header_first_poi) {
                                header_first_poi = false;
                                poi.getPoi().setShowHeader(true);
                            } else {
                                poi.getPoi().setShowHeader(false);
                            }
                            list.add(poi);
                        }
                    }
                }
            }
        }

        return list;

    }
}
