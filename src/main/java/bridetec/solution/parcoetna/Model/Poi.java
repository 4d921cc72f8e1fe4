/*
 * Holds one record's data as a mutable, serializable bean. It combines descriptive text, position
 * fields, a list of Sentiero objects, a PoiType value, beacon-related values and a long run of
 * String attributes. The full constructor sets every field at once, while the no-argument
 * constructor plus setters build an instance step by step. Getters return exactly what was stored.
 * Nothing here computes, validates or cross-checks fields, so values such as distance or hasBeacon
 * are whatever a caller last put in.
 */
package bridetec.solution.parcoetna.Model;

import bridetec.solution.parcoetna.Util.PoiType;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes the list in lista_sentieri, its Sentiero elements and the
 * type value, so each of those objects must be serializable at runtime or writing fails. No
 * serialVersionUID is declared, so changing the field set makes earlier serialized instances
 * unreadable.
 */
public class Poi implements Serializable {
    /**
     * The fields have package access, so classes in this package can bypass the setters. The int
     * fields id, numeropoi and id_beacon default to 0 when the no-argument constructor is used.
     */
    int id;
    int numeropoi;
    int id_beacon;
    String titolo;
    String descrizione;
    String descrizione_2;
    String descrizione_3;
    String image_url, thumbnail_url;
    String modificato, status;
    Double latitudine;
    Double longitudine;
    /**
     * The list reference is stored and returned as is, with no copy. A change made through one
     * holder's list is therefore visible in every object sharing that list. It is null unless set,
     * so callers must check before iterating.
     */
    List<Sentiero> lista_sentieri;

    PoiType type;
    /**
     * The distance is never derived from latitudine and longitudine in this class. It stays null
     * until the constructor or setDistance supplies it, so sorting or comparing by it needs a null
     * check first.
     */
    Double distance;

    /**
     * The fields hasBeacon and id_beacon are stored independently and nothing keeps them
     * consistent. A Poi can carry a nonzero id_beacon while hasBeacon is false or null, so callers
     * must choose which one they rely on.
     */
    Boolean hasBeacon;

    /**
     * The showHeader field is a boxed Boolean that is null by default. Writing if
     * (poi.getShowHeader()) throws NullPointerException until a value is set.
     */
    Boolean showHeader;

    String comune;

    /**
     * These attributes are all Strings stored verbatim. Any numeric or yes/no reading of a value
     * such as capienza must be parsed by the caller, which also has to handle null and unparseable
     * text.
     */
    String tipologia;
    String disponibilita;
    String capienza;
    String capienza_note;
    String disponibilita_idrica;
    String note_disponibilita_idrica;
    String riscaldamento;
    String cucina;
    String note_cucina;
    String arredi;
    String servizi_igienici;

    /**
     * The fields minor and major are kept as Strings rather than numbers, so comparisons are
     * textual: "01" and "1" are not equal under equals even though they parse to the same integer.
     */
    String minor,major,proximity_uuid;

    /**
     * Leaves the three int fields at 0 and every object field null, so the Boolean and Double
     * getters return null until set.
     */
    public Poi() {
    }

    /**
     * Parameters bind by position across long runs of one type. There are eight consecutive
     * Strings from titolo to status and fifteen from comune to proximity_uuid. An argument passed
     * out of order compiles without warning and lands in the wrong field.
     */
    public Poi(int id, int numeropoi, int id_beacon, String titolo, String descrizione, String descrizione_2, String descrizione_3, String image_url, String thumbnail_url, String modificato, String status, Double latitudine, Double longitudine, List<Sentiero> lista_sentieri, PoiType type, Double distance, Boolean hasBeacon, Boolean showHeader,String comune, String tipologia, String disponibilita, String capienza, String capienza_note, String disponibilita_idrica, String note_disponibilita_idrica, String riscaldamento, String cucina, String note_cucina, String arredi, String servizi_igienici,String minor,String major,String proximity_uuid) {
        this.id = id;
        this.numeropoi = numeropoi;
        this.id_beacon = id_beacon;
        this.titolo = titolo;
        this.descrizione = descrizione;
        this.descrizione_2 = descrizione_2;
        this.descrizione_3 = descrizione_3;
        this.image_url = image_url;
        this.thumbnail_url = thumbnail_url;
        this.modificato = modificato;
        this.status = status;

        this.latitudine = latitudine;
        this.longitudine = longitudine;

        this.lista_sentieri = lista_sentieri;
        this.type = type;
        this.distance = distance;
        this.hasBeacon = hasBeacon;
        this.showHeader = showHeader;

        this.comune = comune;

        this.tipologia = tipologia;
        this.disponibilita = disponibilita;
        this.capienza = capienza;
        this.capienza_note = capienza_note;
        this.disponibilita_idrica = disponibilita_idrica;
        this.note_disponibilita_idrica = note_disponibilita_idrica;
        this.riscaldamento = riscaldamento;
        this.cucina = cucina;
        this.note_cucina = note_cucina;
        this.arredi = arredi;
        this.servizi_igienici = servizi_igienici;

        this.minor=minor;
        this.major=major;
        this.proximity_uuid=proximity_uuid;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getProximity_uuid() {
        return proximity_uuid;
    }

    public void setProximity_uuid(String proximity_uuid) {
        this.proximity_uuid = proximity_uuid;
    }

    public String getComune() {
        return comune;
    }

    public void setComune(String comune) {
        this.comune = comune;
    }

    public String getTipologia() {
        return tipologia;
    }

    public void setTipologia(String tipologia) {
        this.tipologia = tipologia;
    }

    public String getDisponibilita() {
        return disponibilita;
    }

    public void setDisponibilita(String disponibilita) {
        this.disponibilita = disponibilita;
    }

    public String getCapienza() {
        return capienza;
    }

    public void setCapienza(String capienza) {
        this.capienza = capienza;
    }

    public String getCapienza_note() {
        return capienza_note;
    }

    public void setCapienza_note(String capienza_note) {
        this.capienza_note = capienza_note;
    }

    public String getDisponibilita_idrica() {
        return disponibilita_idrica;
    }

    public void setDisponibilita_idrica(String disponibilita_idrica) {
        this.disponibilita_idrica = disponibilita_idrica;
    }

    public String getNote_disponibilita_idrica() {
        return note_disponibilita_idrica;
    }

    public void setNote_disponibilita_idrica(String note_disponibilita_idrica) {
        this.note_disponibilita_idrica = note_disponibilita_idrica;
    }

    public String getRiscaldamento() {
        return riscaldamento;
    }

    public void setRiscaldamento(String riscaldamento) {
        this.riscaldamento = riscaldamento;
    }

    public String getCucina() {
        return cucina;
    }

    public void setCucina(String cucina) {
        this.cucina = cucina;
    }

    public String getNote_cucina() {
        return note_cucina;
    }

    public void setNote_cucina(String note_cucina) {
        this.note_cucina = note_cucina;
    }

    public String getArredi() {
        return arredi;
    }

    public void setArredi(String arredi) {
        this.arredi = arredi;
    }

    public String getServizi_igienici() {
        return servizi_igienici;
    }

    public void setServizi_igienici(String servizi_igienici) {
        this.servizi_igienici = servizi_igienici;
    }

    /**
     * Returns the boxed value, which may be null, rather than defaulting to false.
     */
    public Boolean getShowHeader() {

        return showHeader;
    }

    public void setShowHeader(Boolean showHeader) {
        this.showHeader = showHeader;
    }

    public int getId_beacon() {
        return id_beacon;
    }

    public void setId_beacon(int id_beacon) {
        this.id_beacon = id_beacon;
    }

    public Boolean getHasBeacon() {
        return hasBeacon;
    }

    public void setHasBeacon(Boolean hasBeacon) {
        this.hasBeacon = hasBeacon;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * Overwrites the stored distance. Nothing recomputes it when setLatitudine or setLongitudine
     * changes the position, so callers that move a Poi must refresh it themselves.
     */
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public PoiType getType() {
        return type;
    }

    public void setType(PoiType type) {
        this.type = type;
    }

    public List<Sentiero> getLista_sentieri() {
        return lista_sentieri;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list by the caller
     * show up through getLista_sentieri.
     */
    public void setLista_sentieri(List<Sentiero> lista_sentieri) {
        this.lista_sentieri = lista_sentieri;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModificato() {
        return modificato;
    }

    public void setModificato(String modificato) {
        this.modificato = modificato;
    }

    public int getNumeropoi() {
        return numeropoi;
    }

    public void setNumeropoi(int numeropoi) {
        this.numeropoi = numeropoi;
    }

    public String getDescrizione_2() {
        return descrizione_2;
    }

    public void setDescrizione_2(String descrizione_2) {
        this.descrizione_2 = descrizione_2;
    }

    public String getDescrizione_3() {
        return descrizione_3;
    }

    public void setDescrizione_3(String descrizione_3) {
        this.descrizione_3 = descrizione_3;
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

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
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


}
