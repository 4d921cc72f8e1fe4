/*
 * Renders a mixed list in which each SentieroPoi holds either a trail (Sentiero) or a point of
 * interest (Poi). The branch is chosen by whether getSentiero is null. When an item's
 * getShowHeader flag is set, its row opens a section with an inline header reading "Sentieri" or
 * "Punti di interesse". Trail rows get a fixed icon and a visible id. POI rows get an icon chosen
 * by PoiType, a hidden number and a beacon marker set from getHasBeacon.
 */
package bridetec.solution.parcoetna.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import bridetec.solution.parcoetna.Model.SentieroPoi;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.PoiType;

import java.util.List;

public class AdapterSentieriPoi extends ArrayAdapter<SentieroPoi> {
    private final Context context;
    private final List<SentieroPoi> values;

    public AdapterSentieriPoi(Context context,  List<SentieroPoi> values) {
        super(context, R.layout.row_sentiero_poi,  values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated fresh on each call, and this code only ever sets the header VISIBLE.
        // Rows without the flag therefore keep the header visibility that the layout declares.
        View rowView = inflater.inflate(R.layout.row_sentiero_poi, parent, false);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.item_image);
        ImageView beaconView = (ImageView) rowView.findViewById(R.id.item_beacon);
        TextView textNumber = (TextView) rowView.findViewById(R.id.number);
        TextView textView = (TextView) rowView.findViewById(R.id.titolo);

        LinearLayout headerLayout = (LinearLayout) rowView.findViewById(R.id.header);
        TextView headerTextView = (TextView) rowView.findViewById(R.id.header_title);

        SentieroPoi s = values.get(position);


        // A non-null trail takes priority. When it is null, getPoi is dereferenced with no check,
        // so one of the two must always be present.
        if (s.getSentiero() != null){
            if(s.getSentiero().getShowHeader()){
                headerLayout.setVisibility(View.VISIBLE);
                headerTextView.setText("Sentieri");
            }
            // Titles are parsed as HTML in legacy mode, so entities and tags in the text are
            // rendered rather than shown raw.
            textView.setText(HtmlCompat.fromHtml(s.getSentiero().getTitolo(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            beaconView.setVisibility(View.GONE);
            textNumber.setText(s.getSentiero().getId_sentiero());
            imageView.setBackgroundResource(R.drawable.sentieri_rosso);
        } else {
            if(s.getPoi().getShowHeader()){
                headerLayout.setVisibility(View.VISIBLE);
                headerTextView.setText("Punti di interesse");
            }

            textView.setText(HtmlCompat.fromHtml(s.getPoi().getTitolo(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            textNumber.setText(String.valueOf(s.getPoi().getNumeropoi()));
            // The POI number is still written to the view but then hidden, so POI rows show only
            // the icon and the title.
            textNumber.setVisibility(View.GONE);
            // The type is compared with equals against three PoiType constants, and any other
            // value falls to the generic altro icon. Every branch sets the beacon marker the same
            // way, VISIBLE or GONE, from getHasBeacon.
            if (s.getPoi().getType().equals(PoiType.rifugi)){
                imageView.setBackgroundResource(R.drawable.rifugi_rosso);
                if (s.getPoi().getHasBeacon())
                    beaconView.setVisibility(View.VISIBLE);
                else
                    beaconView.setVisibility(View.GONE);
            } else if (s.getPoi().getType().equals(PoiType.naturalistici)){
                imageView.setBackgroundResource(R.drawable.punti_naturalistici_rosso);
                if (s.getPoi().getHasBeacon())
                    beaconView.setVisibility(View.VISIBLE);
                else
                    beaconView.setVisibility(View.GONE);
            } else if (s.getPoi().getType().equals(PoiType.panoramici)){
                imageView.setBackgroundResource(R.drawable.punti_panoramici_rosso);
                if (s.getPoi().getHasBeacon())
                    beaconView.setVisibility(View.VISIBLE);
                else
                    beaconView.setVisibility(View.GONE);
            } else {
                imageView.setBackgroundResource(R.drawable.altro_rosso);
                if (s.getPoi().getHasBeacon())
                    beaconView.setVisibility(View.VISIBLE);
                else
                    beaconView.setVisibility(View.GONE);
            }

        }




        return rowView;
    }
}
