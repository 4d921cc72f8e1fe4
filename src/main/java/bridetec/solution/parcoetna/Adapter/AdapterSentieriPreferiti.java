/*
 * Lists Sentiero items using the row_sentiero_poi layout that the mixed trail/POI list also uses,
 * but fills only the title and the trail id. The constructor keeps the list in values, and getView
 * indexes it by position to inflate one fresh row per call.
 */
package bridetec.solution.parcoetna.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.R;

import java.util.List;

public class AdapterSentieriPreferiti extends ArrayAdapter<Sentiero> {
    private final Context context;
    private final List<Sentiero> values;

    public AdapterSentieriPreferiti(Context context,  List<Sentiero> values) {
        super(context, R.layout.row_sentiero_poi,  values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_sentiero_poi, parent, false);


        TextView textView = (TextView) rowView.findViewById(R.id.titolo);

        LinearLayout headerLayout = (LinearLayout) rowView.findViewById(R.id.header);
        TextView headerTextView = (TextView) rowView.findViewById(R.id.header_title);
        TextView textNumber = (TextView) rowView.findViewById(R.id.number);




        // Here no icon, beacon or header text is set, so those parts of the row keep whatever the
        // layout declares. The title is set as plain text, without the HTML parsing that
        // AdapterSentieriPoi uses.
        Sentiero s = values.get(position);
        textView.setText(s.getTitolo());
        textNumber.setText(s.getId_sentiero());



        return rowView;
    }
}
