/*
 * One row of the information list: a text paired with an ImageView, both fixed at construction and
 * with no setters.
 */
package bridetec.solution.parcoetna.Model;

import android.widget.ImageView;

public class InformazioniRow {

    String text;
    ImageView image;

    public InformazioniRow(String text, ImageView image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public ImageView getImage() {
        return image;
    }
}
