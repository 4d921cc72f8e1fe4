/*
 * Lists the user's favourite trails from the local database and opens a trail's detail screen when
 * a row is tapped. onCreateView inflates the layout, finds the views, opens a DatabaseHandler and
 * installs the click listeners. onResume rebuilds the rows each time the fragment comes back to
 * the foreground. The list field is shared between the two: onResume fills it and hands it to the
 * adapter, and the item listener reads from it by position. Exceptions in either method are logged
 * and not rethrown, so the screen keeps whatever was set up before the failure.
 */
package bridetec.solution.parcoetna.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Activity.Notifiche;
import bridetec.solution.parcoetna.Activity.Profilo;
import bridetec.solution.parcoetna.Adapter.AdapterSentieriPreferiti;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_fragment;
import bridetec.solution.parcoetna.Util.Parsing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Preferiti extends Extra_fragment {

    View view;
    ListView lista_sentieri;
    /**
     * Backing data for the adapter. Its positions match the rows shown, so the click listener can
     * map a row index straight to a trail.
     */
    List<Sentiero> list;
    AdapterSentieriPreferiti adapter;
    TextView label_advice;
    ImageView nopreferiti;

    DatabaseHandler db;

    Button profilo, notifiche;

    Parsing parsing = new Parsing();

    public static Preferiti newInstance() {
        return new Preferiti();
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
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_preferiti, container, false);
        try {

            lista_sentieri = (ListView) view.findViewById(R.id.list_sentieri);
            label_advice = (TextView) view.findViewById(R.id.text_label_);
            nopreferiti = (ImageView) view.findViewById(R.id.nopreferiti);

            // onResume reads favourites through this handler, so it relies on onCreateView having
            // run first.
            db = new DatabaseHandler(getContext());

            profilo = (Button) view.findViewById(R.id.profile);
            notifiche = (Button) view.findViewById(R.id.notifiche);

            if(Etna_Application.isIsOnline()){
                profilo.setVisibility(View.GONE);
                notifiche.setVisibility(View.GONE);

            }else{
                profilo.setVisibility(View.GONE);
                notifiche.setVisibility(View.GONE);
            }

            // Starts empty; rows appear only once onResume has read the database.
            list = new ArrayList<>();

            lista_sentieri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is the row position in the adapter that onResume built from list, so it
                    // selects the same trail.
                    Sentiero sentiero = list.get(i);
                    Intent intent = new Intent(getContext(), DettaglioSentiero.class);
                    intent.putExtra("sentiero", sentiero);
                    intent.putExtra("position",0);
                    startActivity(intent);
                }
            });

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



        } catch (Exception ex) {
            Log.e("DettaglioParcheggi", ex.getMessage());

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Cleared first so that repeated resumes do not append the same favourites again.
            list.clear();
            // The query is also keyed by Etna_Application.getLng(), so the rows returned depend on
            // that application value.
            List<SentieroDB> list_db = db.getSentieriPreferiti(Etna_Application.getLng());


            if(list_db!=null){
                if(list_db.size()>0){
                    for(int i = 0; i<list_db.size();i++){
                        Sentiero sentiero;
                        SentieroDB sentieroDB = list_db.get(i);
                        // Each stored row holds the trail as a JSON string. It is parsed again
                        // here into a Sentiero, together with the row's preferito flag. A
                        // malformed string throws, which ends the loop in the catch below.
                        JSONObject obj = new JSONObject(sentieroDB.getJson());
                        sentiero = parsing.parsingSentiero(obj, sentieroDB.getPreferito());

                        list.add(sentiero);
                    }
                    // A new adapter is made on every resume that finds favourites, rather than the
                    // old one being updated.
                    adapter = new AdapterSentieriPreferiti(getActivity().getApplicationContext(), list);
                    lista_sentieri.setAdapter(adapter);
                    lista_sentieri.setVisibility(View.VISIBLE);
                    nopreferiti.setVisibility(View.GONE);

                }else{
                    // A null result and an empty result get the same empty-state handling:
                    // placeholder image shown, list hidden.
                    label_advice.setText(getString(R.string.no_sentieri_preferiti));
                    nopreferiti.setVisibility(View.VISIBLE);
                    lista_sentieri.setVisibility(View.GONE);
                    // No adapter exists yet if no resume has found favourites before.
                    if(adapter != null) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }else{
                label_advice.setText(getString(R.string.no_sentieri_preferiti));
                nopreferiti.setVisibility(View.VISIBLE);
                lista_sentieri.setVisibility(View.GONE);
                if(adapter != null) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }catch (Exception ex) {
            Log.e("DettaglioParcheggi", ex.getMessage());

        }
    }
}
