package bridetec.solution.parcoetna.Model;

/**
 * A row of the rifugio table, which has the poi table's columns (id, json, modificato).
 */
public class RifugioDB extends PoiDB {
}
