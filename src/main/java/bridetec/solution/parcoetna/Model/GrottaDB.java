package bridetec.solution.parcoetna.Model;

/**
 * A row of the grotta table, which has the poi table's columns (id, json, modificato).
 */
public class GrottaDB extends PoiDB {
}
