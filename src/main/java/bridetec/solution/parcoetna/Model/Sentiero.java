/*
 * Holds one record's data as a mutable, serializable bean: text and measurement fields, a geoJSON
 * string, and lists of nested Sentiero, Parcheggio, Rifugio, Grotta and ImageGallery objects. The
 * full constructor sets everything in one call, the no-argument constructor leaves fields for the
 * setters, and every getter hands back the stored value or reference unchanged. Because
 * lista_sentieri holds further Sentiero objects, instances can form a tree or even a cycle, so
 * code that walks these lists recursively must guard against revisiting an object.
 */
package bridetec.solution.parcoetna.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes every list and element it reaches, so each list
 * implementation and element must be serializable at runtime. Java serialization writes a shared
 * or cyclic reference once and restores it as the same object. No serialVersionUID is declared, so
 * field changes break older serialized data.
 */
public class Sentiero implements Serializable {
    /**
     * The int id and the String id_sentiero are separate values that this class never derives from
     * each other. An id of 5 and an id_sentiero of "5" are unrelated as far as this code is
     * concerned.
     */
    int id;
    String titolo;
    String contenuto;
    /**
     * The fields tempo_percorrenza, lunghezza and dislivello are plain Strings stored verbatim,
     * with no parsing or unit handling here. Any arithmetic on them needs caller-side conversion
     * that copes with null or non-numeric text.
     */
    String tempo_percorrenza;

    String difficolta;
    String informazioni_utili;
    String percorribilita;
    String id_sentiero;

    String lunghezza;
    String dislivello;
    String featured_image;
    String featured_image_thumbnail;
    String punto_di_partenza;
    String punto_di_arrivo;
    String modificato;
    String status;

    /**
     * Each list is stored and returned without copying, so every holder of the reference sees the
     * same changes. All five lists are null unless supplied, and callers must check before
     * iterating.
     */
    List<Sentiero> lista_sentieri;
    List<Parcheggio> lista_parcheggi;
    List<Rifugio> lista_rifugi;
    List<Grotta> lista_grotte;
    List<ImageGallery> lista_gallery;

    /**
     * The preferito field is an int, not a boolean. It is 0 by default, and this class gives no
     * meaning to any particular value.
     */
    int preferito;

    /**
     * The showHeader field is a boxed Boolean that is null until set, so testing it directly as a
     * condition throws NullPointerException.
     */
    Boolean showHeader;

    /**
     * The geoJSON value is kept as raw text and is never parsed or validated here. Malformed
     * content surfaces only when some consumer tries to parse it.
     */
    String geoJSON;

    /**
     * Leaves id and preferito at 0 and every other field null, including all five lists.
     */
    public Sentiero() {
    }

    /**
     * Arguments bind by position. Fifteen consecutive String parameters run from titolo to status,
     * so swapping two of them, for example lunghezza and dislivello, compiles cleanly and stores
     * each value in the wrong field.
     */
    public Sentiero(int id, String titolo, String contenuto, String tempo_percorrenza, String difficolta, String informazioni_utili, String percorribilita, String id_sentiero, String lunghezza, String dislivello, String featured_image, String featured_image_thumbnail, String punto_di_partenza, String punto_di_arrivo, String modificato, String status, List<Sentiero> lista_sentieri, List<Parcheggio> lista_parcheggi, List<Rifugio> lista_rifugi, List<Grotta> lista_grotte, List<ImageGallery> lista_gallery, int preferito, Boolean showHeader,String geoJSON) {
        this.id = id;
        this.titolo = titolo;
        this.contenuto = contenuto;
        this.tempo_percorrenza = tempo_percorrenza;
        this.difficolta = difficolta;
        this.informazioni_utili = informazioni_utili;
        this.percorribilita = percorribilita;
        this.id_sentiero = id_sentiero;
        this.lunghezza = lunghezza;
        this.dislivello = dislivello;
        this.featured_image = featured_image;
        this.featured_image_thumbnail = featured_image_thumbnail;
        this.punto_di_partenza = punto_di_partenza;
        this.punto_di_arrivo = punto_di_arrivo;
        this.modificato = modificato;
        this.status = status;

        this.lista_sentieri = lista_sentieri;
        this.lista_parcheggi = lista_parcheggi;
        this.lista_rifugi = lista_rifugi;
        this.lista_grotte = lista_grotte;
        this.lista_gallery = lista_gallery;

        this.preferito = preferito;
        this.showHeader = showHeader;

        this.geoJSON=geoJSON;
    }

    public String getGeoJSON() {
        return geoJSON;
    }

    public void setGeoJSON(String geoJSON) {
        this.geoJSON = geoJSON;
    }

    public Boolean getShowHeader() {
        return showHeader;
    }

    public void setShowHeader(Boolean showHeader) {
        this.showHeader = showHeader;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPreferito() {
        return preferito;
    }

    public void setPreferito(int preferito) {
        this.preferito = preferito;
    }

    public String getModificato() {
        return modificato;
    }

    public void setModificato(String modificato) {
        this.modificato = modificato;
    }

    public List<ImageGallery> getLista_gallery() {
        return lista_gallery;
    }

    public void setLista_gallery(List<ImageGallery> lista_gallery) {
        this.lista_gallery = lista_gallery;
    }

    public List<Parcheggio> getLista_parcheggi() {
        return lista_parcheggi;
    }

    public void setLista_parcheggi(List<Parcheggio> lista_parcheggi) {
        this.lista_parcheggi = lista_parcheggi;
    }

    public List<Rifugio> getLista_rifugi() {
        return lista_rifugi;
    }

    public void setLista_rifugi(List<Rifugio> lista_rifugi) {
        this.lista_rifugi = lista_rifugi;
    }

    public List<Grotta> getLista_grotte() {
        return lista_grotte;
    }

    public void setLista_grotte(List<Grotta> lista_grotte) {
        this.lista_grotte = lista_grotte;
    }

    public List<Sentiero> getLista_sentieri() {
        return lista_sentieri;
    }

    /**
     * Stores the given list as is. If that list contains this same Sentiero or one of its
     * ancestors, the structure becomes cyclic, and a recursive walk without a visited check never
     * ends.
     */
    public void setLista_sentieri(List<Sentiero> lista_sentieri) {
        this.lista_sentieri = lista_sentieri;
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

    public String getPercorribilita() {
        return percorribilita;
    }

    public void setPercorribilita(String percorribilita) {
        this.percorribilita = percorribilita;
    }

    public String getId_sentiero() {
        return id_sentiero;
    }

    public void setId_sentiero(String id_sentiero) {
        this.id_sentiero = id_sentiero;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLunghezza() {
        return lunghezza;
    }

    public void setLunghezza(String lunghezza) {
        this.lunghezza = lunghezza;
    }

    public String getDislivello() {
        return dislivello;
    }

    public void setDislivello(String dislivello) {
        this.dislivello = dislivello;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public String getContenuto() {
        return contenuto;
    }

    public void setContenuto(String contenuto) {
        this.contenuto = contenuto;
    }

    public String getTempo_percorrenza() {
        return tempo_percorrenza;
    }

    public void setTempo_percorrenza(String tempo_percorrenza) {
        this.tempo_percorrenza = tempo_percorrenza;
    }

    public String getDifficolta() {
        return difficolta;
    }

    public void setDifficolta(String difficolta) {
        this.difficolta = difficolta;
    }

    public String getInformazioni_utili() {
        return informazioni_utili;
    }

    public void setInformazioni_utili(String informazioni_utili) {
        this.informazioni_utili = informazioni_utili;
    }

    public String getPunto_di_partenza() {
        return punto_di_partenza;
    }

    public void setPunto_di_partenza(String punto_di_partenza) {
        this.punto_di_partenza = punto_di_partenza;
    }

    public String getPunto_di_arrivo() {
        return punto_di_arrivo;
    }

    public void setPunto_di_arrivo(String punto_di_arrivo) {
        this.punto_di_arrivo = punto_di_arrivo;
    }


}
