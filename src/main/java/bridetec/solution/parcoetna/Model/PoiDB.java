package bridetec.solution.parcoetna.Model;

/**
 * A row of the poi table. DatabaseHandler.getPOI(int) returns one even for an unknown id, with a
 * null json.
 */
public class PoiDB {

    int id;
    String json;
    String modificato;

    public PoiDB() { }

    public void setId(int id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getModificato() {
        return modificato;
    }

    public void setModificato(String modificato) {
        this.modificato = modificato;
    }
}
