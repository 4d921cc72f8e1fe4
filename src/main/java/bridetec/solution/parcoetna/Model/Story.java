/*
 * A story with a title, its content and two image addresses, a thumbnail and a full image, filled
 * through setters only.
 */
package bridetec.solution.parcoetna.Model;

public class Story {

    String image_thumb;
    String image_url;
    String titolo;
    String contenuto;

    public Story() { }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public void setContenuto(String contenuto) {
        this.contenuto = contenuto;
    }
}
