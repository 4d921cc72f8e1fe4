/*
 * A story row: its id and the story's data kept as a JSON string.
 */
package bridetec.solution.parcoetna.Model;

public class StoryDB {

    int id;
    String json;

    public StoryDB() { }

    public void setId(int id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
