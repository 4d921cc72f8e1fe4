package bridetec.solution.parcoetna.Model;

public class GrottaDB {

    int id;
    String json;
    String modificato;

    public GrottaDB() { }

    public void setId(int id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setModificato(String modificato) {
        this.modificato = modificato;
    }
}
