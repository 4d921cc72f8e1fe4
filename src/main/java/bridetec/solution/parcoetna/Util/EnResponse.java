/*
 * Outcome of a request; fromValue maps a case-insensitive "ok" to OK and anything else to KO.
 */
package bridetec.solution.parcoetna.Util;

public enum EnResponse {
    OK, KO;

    public String value() {
        return name();
    }

    public static EnResponse fromValue(String v) {

        if (v.equalsIgnoreCase("OK")){
            return OK;
        }else {
            return KO;
        }
    }
}
