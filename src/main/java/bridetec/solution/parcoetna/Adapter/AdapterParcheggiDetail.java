/*
 * Backs a list of Parcheggio items. The constructor passes the list to ArrayAdapter and keeps it
 * in values, and getView uses it to build each row by position. Each row inflates
 * row_parcheggio_detail, gets an alternating background and shows the item's title in the titolo
 * view.
 */
package bridetec.solution.parcoetna.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bridetec.solution.parcoetna.Model.Parcheggio;
import bridetec.solution.parcoetna.R;

import java.util.List;

public class AdapterParcheggiDetail extends ArrayAdapter<Parcheggio> {
    private final Context context;
    private final List<Parcheggio> values;


    public AdapterParcheggiDetail(Context context,  List<Parcheggio> values) {
        super(context, R.layout.row_parcheggio_detail,  values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_parcheggio_detail, parent, false);
        // Position parity picks the stripe: 0, 2 and 4 take #f9f9f9, while 1, 3 and 5 take
        // #e3e3e3.
        if (position % 2 == 0) {
            rowView.setBackgroundColor(Color.parseColor("#f9f9f9"));
        }
        else
        {
            rowView.setBackgroundColor(Color.parseColor("#e3e3e3"));
        }
        TextView textView = (TextView) rowView.findViewById(R.id.titolo);

        Parcheggio s = values.get(position);
        textView.setText(s.getTitolo());




        return rowView;
    }
}
