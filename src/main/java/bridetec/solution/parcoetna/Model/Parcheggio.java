/*
 * Holds one record's data as a mutable, serializable bean. The full constructor fills every field
 * in one call. The no-argument constructor leaves all fields at Java defaults so setters can fill
 * them later. Each getter returns exactly what was last stored, and no method validates, converts
 * or links the values, so any rule about them must live in the calling code.
 */
package bridetec.solution.parcoetna.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field therefore makes instances serialized before the change fail to deserialize.
 */
public class Parcheggio implements Serializable {
    /**
     * The fields have package access, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    int id;
    String titolo, contenuto, modificato, featured_image, featured_image_thumbnail, url;
    /**
     * The boxed Double and Boolean fields stay null until they are set. Unboxing a null one throws
     * NullPointerException, for example in arithmetic or in an if test on getHas_beacon().
     */
    Double latitudine;
    Double longitudine;
    Boolean has_beacon;
    String url_open_street_map;

    int numeropoi;

    /**
     * Arguments bind purely by position. Six consecutive String parameters (titolo to url) and the
     * two Double parameters share types, so passing two of them in swapped order compiles and
     * silently stores each value in the wrong field.
     */
    public Parcheggio(int id, String titolo, String contenuto, String modificato, String featured_image, String featured_image_thumbnail, String url, Double latitudine, Double longitudine, Boolean has_beacon, String url_open_street_map, int numeropoi) {
        this.id = id;
        this.titolo = titolo;
        this.contenuto = contenuto;
        this.modificato = modificato;
        this.featured_image = featured_image;
        this.featured_image_thumbnail = featured_image_thumbnail;
        this.url = url;
        this.latitudine = latitudine;
        this.longitudine = longitudine;
        this.has_beacon = has_beacon;
        this.url_open_street_map = url_open_street_map;
        this.numeropoi = numeropoi;
    }

    /**
     * Leaves id and numeropoi at 0 and every object field null.
     */
    public Parcheggio() {
    }

    public Double getLatitudine() {
        return latitudine;
    }

    public void setLatitudine(Double latitudine) {
        this.latitudine = latitudine;
    }

    public Double getLongitudine() {
        return longitudine;
    }

    public void setLongitudine(Double longitudine) {
        this.longitudine = longitudine;
    }

    public Boolean getHas_beacon() {
        return has_beacon;
    }

    public void setHas_beacon(Boolean has_beacon) {
        this.has_beacon = has_beacon;
    }

    public String getUrl_open_street_map() {
        return url_open_street_map;
    }

    public void setUrl_open_street_map(String url_open_street_map) {
        this.url_open_street_map = url_open_street_map;
    }

    public int getNumeropoi() {
        return numeropoi;
    }

    public void setNumeropoi(int numeropoi) {
        this.numeropoi = numeropoi;
    }

    public String getContenuto() {
        return contenuto;
    }

    public void setContenuto(String contenuto) {
        this.contenuto = contenuto;
    }

    public String getModificato() {
        return modificato;
    }

    public void setModificato(String modificato) {
        this.modificato = modificato;
    }

    public String getFeatured_image() {
        return featured_image;
    }

    public void setFeatured_image(String featured_image) {
        this.featured_image = featured_image;
    }

    public String getFeatured_image_thumbnail() {
        return featured_image_thumbnail;
    }

    public void setFeatured_image_thumbnail(String featured_image_thumbnail) {
        this.featured_image_thumbnail = featured_image_thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

}
