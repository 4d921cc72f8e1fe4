/*
 * Renders Sentiero items as rows with a trail id, a title and an optional thumbnail. The layout is
 * chosen per call from the visualizzazione mode fixed in the constructor, and the item is read
 * from values by position. Each row alternates between white and colorGreyLight backgrounds, and
 * Picasso loads the thumbnail asynchronously when a URL is present.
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

import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.R;

import java.util.List;

public class AdapterSentieri extends ArrayAdapter<Sentiero> {
    private final Context context;
    private final List<Sentiero> values;
    /**
     * This value is set once at construction and read on every getView call. Any value other than
     * 2 falls back to row_sentiero.
     */
    private final int visualizzazione;

    public AdapterSentieri(Context context,  List<Sentiero> values, int visualizzazione) {
        super(context, R.layout.row_sentiero,  values);
        this.context = context;
        this.values = values;
        this.visualizzazione=visualizzazione;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // 2 selects the favourites row layout
        if(visualizzazione==2) {
            rowView = inflater.inflate(R.layout.row_sentiero_preferiti, parent, false);
        }
        else
        {
            rowView = inflater.inflate(R.layout.row_sentiero, parent, false);
        }
        // Parity striping works the same in both layouts: even positions are white and odd
        // positions use colorGreyLight.
        if (position % 2 == 0) {
            rowView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        else
        {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.colorGreyLight));
        }
        // Both row layouts must contain id_percorso, titolo and item_image, because these lookups
        // are used with no null checks.
        TextView textNumber = (TextView) rowView.findViewById(R.id.id_percorso);
        TextView textView = (TextView) rowView.findViewById(R.id.titolo);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.item_image);

        Sentiero s = values.get(position);
        textNumber.setText(s.getId_sentiero());
        textView.setText(s.getTitolo());

        // The thumbnail is loaded only when its URL is non-empty, and a null URL throws at
        // length(). fit() scales the image to the ImageView's measured size.
        if(s.getFeatured_image_thumbnail().length()>0)
        {
            Picasso.get().load(s.getFeatured_image_thumbnail()).fit().into(imageView);

        }

        return rowView;
    }
}
