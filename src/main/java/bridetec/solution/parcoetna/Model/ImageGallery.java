/*
 * A gallery image record of id, file name and medium-size image URL. It is Serializable, so
 * instances can be put into an Intent or Bundle as extras.
 */
package bridetec.solution.parcoetna.Model;

import java.io.Serializable;

public class ImageGallery implements Serializable {

    int id;
    String filename;
    String url_medium;

    public ImageGallery() { }

    public void setId(int id) {
        this.id = id;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl_medium() {
        return url_medium;
    }

    public void setUrl_medium(String url_medium) {
        this.url_medium = url_medium;
    }
}
