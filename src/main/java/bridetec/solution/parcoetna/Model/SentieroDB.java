/*
 * A plain bean for one sentiero row: an id, the JSON text, a GeoJSON text, the preferito int and
 * the modificato string. Each field has a getter and a setter with no checks, so any of the
 * strings may be null.
 */
package bridetec.solution.parcoetna.Model;

/**
 * A row of the sentiero table. DatabaseHandler.getSentiero(int) returns one even for an unknown
 * id, with a null json.
 */
public class SentieroDB {

    int id;
    String json;
    String geojson;
    int preferito;
    String modificato;

    /**
     * Fields start at 0 and null until they are set.
     */
    public SentieroDB() { }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getGeojson() {
        return geojson;
    }

    public void setGeojson(String geojson) {
        this.geojson = geojson;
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
}
