/*
 * Shows Notificha items as rows with their content text and a formatted timestamp. The constructor
 * hands the list to ArrayAdapter and keeps its own reference in values, and getView indexes that
 * reference by position. Each call inflates row_notifica and alternates the background between
 * white and colorGreyLight.
 */
package bridetec.solution.parcoetna.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bridetec.solution.parcoetna.Model.Notificha;
import bridetec.solution.parcoetna.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class AdapterNotifiche extends ArrayAdapter<Notificha> {
    private final Context context;
    private final List<Notificha> values;

    public AdapterNotifiche(Context context,  List<Notificha> values) {
        super(context, R.layout.row_sentiero,  values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_notifica, parent, false);
        if (position % 2 == 0) {
            rowView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        else
        {
            // The odd-row colour comes from the colorGreyLight resource, while the even-row colour
            // is a literal, so the two are changed in different places.
            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorGreyLight));
        }
        TextView textView = (TextView) rowView.findViewById(R.id.titolo);
        TextView dateView = (TextView) rowView.findViewById(R.id.date);

        Notificha s = values.get(position);
        textView.setText(s.getContenuto());

        // The pattern gives a zero-padded 24-hour timestamp with seconds. A null value from
        // getData makes format throw instead of leaving the view blank.
        SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateView.setText(sdt.format(s.getData()));


        return rowView;
    }
}
