/*
 * Pairs one Sentiero with one Poi by holding references to both. The constructor and setters store
 * them without copying, and either may be null, as after the no-argument constructor.
 */
package bridetec.solution.parcoetna.Model;

import java.io.Serializable;

public class SentieroPoi implements Serializable {

    Sentiero sentiero;
    Poi poi;

    public SentieroPoi(Sentiero sentiero, Poi poi) {
        this.sentiero = sentiero;
        this.poi = poi;
    }

    public SentieroPoi() {
    }

    public Sentiero getSentiero() {
        return sentiero;
    }

    public void setSentiero(Sentiero sentiero) {
        this.sentiero = sentiero;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }
}
