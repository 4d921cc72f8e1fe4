/*
 * Builds the credits tab's expandable list from resources alone. No request is made, which is why
 * manageResult is empty. Each group's rows pair a text with a new ImageView showing the launcher
 * icon. ExpandableInformazioniAdapter receives the titles in order together with a map from each
 * title to its rows.
 */
package bridetec.solution.parcoetna.Fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import bridetec.solution.parcoetna.Adapter.ExpandableInformazioniAdapter;
import bridetec.solution.parcoetna.Model.InformazioniRow;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Extra_fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Credits tab: an expandable information list. Each header of credits_headers opens the rows of the
 * string array at the same position in credits_rows.
 */
public class Credits extends Extra_fragment {

    public static Credits newInstance() {
        return new Credits();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credits, container, false);

        List<String> headers = new ArrayList<>();
        HashMap<String, List<InformazioniRow>> rows = new HashMap<>();
        String[] titles = getResources().getStringArray(R.array.credits_headers);
        TypedArray contents = getResources().obtainTypedArray(R.array.credits_rows);
        // The loop runs over titles, so credits_rows needs an entry at each title's index.
        for (int i = 0; i < titles.length; i++) {
            List<InformazioniRow> list = new ArrayList<>();
            for (String text : getResources().getStringArray(contents.getResourceId(i, 0))) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(R.mipmap.ic_launcher);
                list.add(new InformazioniRow(text, image));
            }
            headers.add(titles[i]);
            // Rows are keyed by title. If two headers have the same text, both headers point at
            // one map entry, and the later list replaces the earlier.
            rows.put(titles[i], list);
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        contents.recycle();

        ExpandableListView lista = (ExpandableListView) view.findViewById(R.id.lista_informazioni);
        lista.setAdapter(new ExpandableInformazioniAdapter(getContext(), headers, rows));
        return view;
    }

    @Override
    protected void manageResult() {

    }
}
