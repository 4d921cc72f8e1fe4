/*
 * Lists the type strings a POI record may carry and maps that text to a constant.
 */
package bridetec.solution.parcoetna.Util;

public enum PoiType {

    poitruck,
    grotte,
    rifugi,
    panoramici,
    naturalistici,
    parcheggi;

    /**
     * Matches the constant name exactly and case-sensitively. Unknown text returns null, and a
     * null argument throws in the switch.
     */
    public static PoiType fromValue(String type) {
        switch(type) {
            case "poitruck":
                return poitruck;
            case "grotte":
                return grotte;
            case "rifugi":
                return rifugi;
            case "panoramici":
                return panoramici;
            case "naturalistici":
                return naturalistici;
            case "parcheggi":
                return parcheggi;

        }

        return null;
    }

}
