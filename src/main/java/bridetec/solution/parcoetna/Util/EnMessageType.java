/*
 * Names each kind of server call; screens pass the name as a string to the request methods, which
 * turn it back into a constant so manageResult can tell which call answered. fromValue maps exact
 * upper-case names to constants and returns null for anything else, where valueOf would throw.
 */
package bridetec.solution.parcoetna.Util;

public enum EnMessageType {
    LOGIN, DETAIL_USER,REGISTER_DEVICE,GET_SENTIERI,GET_BEACON,GET_STORY,REGISTER_USER,GET_GEOJSON,GET_NOTIFICHE,GET_PROFILO,GET_POI,RECUPERA_PASSWORD,
    MODIFICA_PROFILO,IMMAGINE_PROFILO;

    public static EnMessageType fromValue(String v) {
        switch (v) {
            case "LOGIN":
                return LOGIN;
            case "REGISTER_DEVICE":
                return REGISTER_DEVICE;
            case "DETAIL_USER":
                return DETAIL_USER;
            case "GET_SENTIERI":
                return GET_SENTIERI;
            case "GET_BEACON":
                return GET_BEACON;

            case "GET_STORY":
                return GET_STORY;
            case "REGISTER_USER":
                return REGISTER_USER;
            case "GET_GEOJSON":
                return GET_GEOJSON;

                case "GET_NOTIFICHE":
                return GET_NOTIFICHE;
            case "GET_PROFILO":
                return GET_PROFILO;
            case "GET_POI":
                return GET_POI;
            case "RECUPERA_PASSWORD":
                return RECUPERA_PASSWORD;
            case "MODIFICA_PROFILO":
                return MODIFICA_PROFILO;
            case "IMMAGINE_PROFILO":
                return IMMAGINE_PROFILO;

        }
        // Any unlisted string, including a lower-case name such as "login", ends here as null; a
        // null argument throws NullPointerException at the switch instead.
        return null;
    }
}
