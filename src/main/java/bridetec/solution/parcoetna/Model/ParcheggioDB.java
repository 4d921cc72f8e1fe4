package bridetec.solution.parcoetna.Model;

/**
 * A row of the parcheggio table, which has the poi table's columns (id, json, modificato).
 */
public class ParcheggioDB extends PoiDB {
}
