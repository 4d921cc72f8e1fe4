package bridetec.solution.parcoetna.Model;

public class RifugioDB {

    int id;
    String json;
    String modificato;

    public RifugioDB() { }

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
