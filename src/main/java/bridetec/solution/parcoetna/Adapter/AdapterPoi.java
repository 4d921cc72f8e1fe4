/*
 * Renders Poi items as rows with a title, the POI number and an optional thumbnail. The
 * constructor stores the list both in ArrayAdapter and in values, and getView reads values by
 * position. Each call inflates row_poi, alternates white and colorGreyLight backgrounds, and asks
 * Picasso to load the image asynchronously into the row.
 */
package bridetec.solution.parcoetna.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.R;

import java.util.List;

public class AdapterPoi extends ArrayAdapter<Poi> {
    private final Context context;
    private final List<Poi> values;

    public AdapterPoi(Context context,  List<Poi> values) {
        super(context, R.layout.row_sentiero,  values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_poi, parent, false);
        if (position % 2 == 0) {
            rowView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        else
        {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorGreyLight));
        }
        TextView textView = (TextView) rowView.findViewById(R.id.titolo);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.item_image);
        TextView textNumber = (TextView) rowView.findViewById(R.id.numeropoi);

        Poi s = values.get(position);
        textView.setText(s.getTitolo());
        // String.valueOf turns the number into text first, because TextView.setText with a bare
        // int would treat it as a string resource id.
        textNumber.setText(String.valueOf(s.getNumeropoi()));

        // The image is loaded only for a non-empty URL, and fit() scales it to the ImageView's
        // measured size. A null URL throws at length(), so the model must give at least an empty
        // string.
        if(s.getThumbnail_url().length()>0)
        {
            Picasso.get().load(s.getThumbnail_url()).fit().into(imageView);

        }

        return rowView;
    }
}
