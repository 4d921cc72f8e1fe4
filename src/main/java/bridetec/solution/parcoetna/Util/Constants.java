/*
 * Holds fixed strings and colour tables used across the app: REST endpoints built from one server
 * base, plain string keys, and two colour arrays. GetURLByLng turns a language code into either
 * the English or the default REST root, and Etna_Application keeps that result as its request
 * base. The colour arrays are instance fields, so code must create a Constants object to read
 * them, and each new object parses every colour again.
 */
package bridetec.solution.parcoetna.Util;

import android.graphics.Color;

public class Constants {
       /** The server's base; the system property "parcoetna.server" points it elsewhere, e.g. at a local server. */
       private static final String SERVER = System.getProperty("parcoetna.server", "https://parkportal.example/");
       /**
        * WordPress REST API root under the base; the join assumes the base ends with a slash, as
        * the default does, so a property value without one would run the host and path together.
        */
       public  static final String SERVER_URL = SERVER + "wp-json/wp/v2/";
       /**
        * Same root under the "en/" path, chosen by GetURLByLng for English.
        */
       public  static final String SERVER_URL_EN = SERVER + "en/wp-json/wp/v2/";
        /**
         * Subscribe endpoint under the default-language root, used whatever the language.
         */
        public static final String PUSH_URL =SERVER + "wp-json/wp/v2/fcm/subscribe";
    public final static String MY_APP_PREFIX = "ParcoEtna";
    public static  final String GENERAL_UUID = "a385fbf9-2cf5-4b1a-96ff-c9911c0c4eee";

    public static final String USER_GLOBAL = "account@vendor.example";
    public static final String USER_GLOBAL_PASSWORD = "YOUR_PASSWORD";
    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD= "PASSWORD";
    public static final String ASK_PASSWORD= "ASK_PASSWORD";

    /**
     * Matches by substring in the order shown, so a code containing "it" takes the first branch
     * before "en" is tested; "en" gives SERVER_URL_EN, while "fr", "de" or "" all give SERVER_URL.
     * A null code throws NullPointerException at the first contains call.
     */
    public static String GetURLByLng(String lng){

        if (lng.contains("it")){
            return SERVER_URL;
        }else  if (lng.contains("en")){
            return SERVER_URL_EN;
        }else  if (lng.contains("fr")){
            return SERVER_URL;
        }else{
            return SERVER_URL;
        }

    }

    public static final String LAST_UPLOAD = "LAST_UPLOAD";

    /**
     * 67 colours parsed when a Constants object is built, so valid indexes run from 0 to 66; the
     * trailing comma before the closing brace is legal Java. Color.parseColor throws
     * IllegalArgumentException on a malformed string, which would fail the constructor.
     */
    public final int[] colorsPercorsi_ ={

            Color.parseColor("#5899DA"),Color.parseColor("#E8743B"),Color.parseColor("#19A979"),Color.parseColor("#ED4A7B"),Color.parseColor("#945ECF"),Color.parseColor("#13A4B4"),Color.parseColor("#525DF4"),Color.parseColor("#BF399E"),Color.parseColor("#6C8893"),Color.parseColor("#EE6868"),Color.parseColor("#2F6497"),Color.parseColor("#c67a0c"),Color.parseColor("#69767c"),Color.parseColor("#848f94"),
            Color.parseColor("#059BE5"),Color.parseColor("#FF8964"),Color.parseColor("#ff33ff"),Color.parseColor("#ffccff"),Color.parseColor("#ff6666"),Color.parseColor("#ff0000"), Color.parseColor("#cc00ff"), Color.parseColor("#3300ff"), Color.parseColor("#330000"), Color.parseColor("#990099"),
            Color.parseColor("#ff33ff"),Color.parseColor("#ffccff"),Color.parseColor("#ff6666"),Color.parseColor("#ff0000"), Color.parseColor("#cc00ff"), Color.parseColor("#3300ff"), Color.parseColor("#330000"), Color.parseColor("#990099"),
            Color.parseColor("#ff33ff"),Color.parseColor("#ffccff"),Color.parseColor("#ff6666"),Color.parseColor("#ff0000"), Color.parseColor("#cc00ff"), Color.parseColor("#3300ff"), Color.parseColor("#330000"), Color.parseColor("#990099"),
            Color.parseColor("#ff33ff"),Color.parseColor("#ffccff"),Color.parseColor("#ff6666"),Color.parseColor("#ff0000"), Color.parseColor("#cc00ff"), Color.parseColor("#3300ff"), Color.parseColor("#330000"), Color.parseColor("#990099"),
            Color.parseColor("#ff6666"),Color.parseColor("#ff0000"), Color.parseColor("#cc00ff"), Color.parseColor("#3300ff"), Color.parseColor("#330000"), Color.parseColor("#990099"),
            Color.parseColor("#ff0000"), Color.parseColor("#cc00ff"), Color.parseColor("#3300ff"), Color.parseColor("#330000"), Color.parseColor("#990099"),
            Color.parseColor("#990099"),Color.parseColor("#ff0000"), Color.parseColor("#cc00ff"), Color.parseColor("#3300ff"), Color.parseColor("#330000"), Color.parseColor("#990099"),

            Color.parseColor("#330000"), Color.parseColor("#990099"), };



    /**
     * The same 24 colours written three times, giving 72 entries, so index i and i + 24 yield the
     * same colour: 0, 24 and 48 all give the first one, and index 72 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int[] colorsPercorsi = {

            Color.parseColor("#fcc319") ,Color.parseColor("#ca9e67") ,Color.parseColor("#e9663d") ,Color.parseColor("#a0c353") ,Color.parseColor("#cfd54d") ,Color.parseColor("#58a1c1") ,Color.parseColor("#73b9e3") ,Color.parseColor("#c1a2cd") ,Color.parseColor("#8f1d2a") ,Color.parseColor("#be1828") ,Color.parseColor("#f6b049") ,Color.parseColor("#8e894b") ,Color.parseColor("#4cb481") ,Color.parseColor("#697d9d") ,Color.parseColor("#697d9d") ,Color.parseColor("#e293bf") ,Color.parseColor("#994b2b") ,Color.parseColor("#e22d1f") ,Color.parseColor("#fcdd17") ,Color.parseColor("#c7bd61") ,Color.parseColor("#5789c3") ,Color.parseColor("#4c4e97") ,Color.parseColor("#a66fa8") ,Color.parseColor("#774491") ,
            Color.parseColor("#fcc319") ,Color.parseColor("#ca9e67") ,Color.parseColor("#e9663d") ,Color.parseColor("#a0c353") ,Color.parseColor("#cfd54d") ,Color.parseColor("#58a1c1") ,Color.parseColor("#73b9e3") ,Color.parseColor("#c1a2cd") ,Color.parseColor("#8f1d2a") ,Color.parseColor("#be1828") ,Color.parseColor("#f6b049") ,Color.parseColor("#8e894b") ,Color.parseColor("#4cb481") ,Color.parseColor("#697d9d") ,Color.parseColor("#697d9d") ,Color.parseColor("#e293bf") ,Color.parseColor("#994b2b") ,Color.parseColor("#e22d1f") ,Color.parseColor("#fcdd17") ,Color.parseColor("#c7bd61") ,Color.parseColor("#5789c3") ,Color.parseColor("#4c4e97") ,Color.parseColor("#a66fa8") ,Color.parseColor("#774491") ,
            Color.parseColor("#fcc319") ,Color.parseColor("#ca9e67") ,Color.parseColor("#e9663d") ,Color.parseColor("#a0c353") ,Color.parseColor("#cfd54d") ,Color.parseColor("#58a1c1") ,Color.parseColor("#73b9e3") ,Color.parseColor("#c1a2cd") ,Color.parseColor("#8f1d2a") ,Color.parseColor("#be1828") ,Color.parseColor("#f6b049") ,Color.parseColor("#8e894b") ,Color.parseColor("#4cb481") ,Color.parseColor("#697d9d") ,Color.parseColor("#697d9d") ,Color.parseColor("#e293bf") ,Color.parseColor("#994b2b") ,Color.parseColor("#e22d1f") ,Color.parseColor("#fcdd17") ,Color.parseColor("#c7bd61") ,Color.parseColor("#5789c3") ,Color.parseColor("#4c4e97") ,Color.parseColor("#a66fa8") ,Color.parseColor("#774491") ,};

}
