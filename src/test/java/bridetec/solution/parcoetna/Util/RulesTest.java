/*
 * Robolectric tests for the rules beneath loading and display. Trail and point records are read
 * from the bundled json assets and parsed with Parsing; the tests check which fields are filled,
 * which stay null, and when a whole record is dropped. They also cover when a point counts as
 * having something to show, how the language picks the server base, and the toast shown when a
 * server request fails.
 */
package bridetec.solution.parcoetna.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import bridetec.solution.parcoetna.Activity.Notifiche;
import bridetec.solution.parcoetna.App;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parkserver.ContentServer;

/** The rules the loading, the maps and the lists rest on: records as the server and the assets give them. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Needed to read the bundled assets, to read strings and to start the Notifiche activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Parsing parsing = new Parsing();

    /**
     * Reads the asset as a JSON array and returns its entry at index, as an object.
     */
    private JSONObject record(String asset, int index) throws Exception {
        return new JSONArray(new Util().readLocalJSON(asset, context)).getJSONObject(index);
    }

    @Test
    public void trailRecords() throws Exception {
        JSONObject full = record("json/sentieri.json", 0);
        // The second argument is stored as the trail's preferito value.
        Sentiero trail = parsing.parsingSentiero(full, 1);
        assertEquals(1, trail.getPreferito());
        assertEquals(2, trail.getLista_gallery().size());
        assertEquals(1, trail.getLista_grotte().size());
        assertEquals("Pine Wood Path", trail.getPunto_di_partenza());
        // The starting point holds a trail's name, and the finish point stays null.
        assertNull(trail.getPunto_di_arrivo());

        // "" links and a "false" gallery mean none
        Sentiero plain = parsing.parsingSentiero(record("json/sentieri.json", 2), 0);
        assertNull(plain.getLista_sentieri());
        assertNull(plain.getLista_gallery());

        // a required key missing drops the whole record
        full.getJSONObject("acf").remove("difficolta");
        assertNull(parsing.parsingSentiero(full, 0));
    }

    @Test
    public void pointRecords() throws Exception {
        // Record 3 carries a beacon with id 301 and minor "1", and no comune.
        Poi viewpoint = parsing.parsingPOI(record("json/allpoi.json", 3));
        assertTrue(viewpoint.getHasBeacon());
        assertEquals(301, viewpoint.getId_beacon());
        assertEquals("1", viewpoint.getMinor());
        assertNull(viewpoint.getComune());

        Poi shelter = parsing.parsingPOI(record("json/allpoi.json", 2));
        assertFalse(shelter.getHasBeacon());
        // Record 2 is a shelter with no beacon, and its comune and capienza_note are filled.
        assertEquals(PoiType.rifugi, shelter.getType());
        assertTrue(shelter.getComune().length() > 0);
        assertTrue(shelter.getCapienza_note().length() > 0);

        // A type outside the known point types makes parsingPOI return null.
        JSONObject unknown = record("json/allpoi.json", 0).put("type", "museo");
        assertNull(parsing.parsingPOI(unknown));
    }

    @Test
    public void aPointOpensOnlyWithSomethingToShow() throws Exception {
        Util util = new Util();
        // A parsed point with content passes; an empty Poi and null both fail.
        assertTrue(util.checkContentPOI(parsing.parsingPOI(record("json/allpoi.json", 4))));
        assertFalse(util.checkContentPOI(new Poi()));
        assertFalse(util.checkContentPOI(null));
    }

    @Test
    public void languageChoosesTheServerBase() {
        // Only "en" picks the English base; "it", and any other code such as "de", get SERVER_URL.
        assertEquals(Constants.SERVER_URL, Constants.GetURLByLng("it"));
        assertEquals(Constants.SERVER_URL_EN, Constants.GetURLByLng("en"));
        assertEquals(Constants.SERVER_URL, Constants.GetURLByLng("de"));
        // The English base is built from the parcoetna.server system property plus the en REST
        // path.
        assertEquals(System.getProperty("parcoetna.server") + "en/wp-json/wp/v2/", Constants.SERVER_URL_EN);
    }

    @Test
    public void aRefusedRequestSaysWhatFailed() throws Exception {
        // A local ContentServer serves the json assets and is stopped in finally, even if an
        // assertion fails.
        ContentServer server = App.server(new File("src/main/assets/json"));
        try {
            // A path the server does not have. Notifiche sends its request when set up, and the
            // test polls until a toast appears.
            Etna_Application.setUrl_request(Constants.SERVER_URL_EN + "missing/");
            Robolectric.buildActivity(Notifiche.class).setup();
            App.until(() -> ShadowToast.getLatestToast() != null);
            // The toast joins the error_request text and the failure message with ": ".
            assertEquals(context.getString(R.string.error_request) + ": The server could not be found. Please try again after some time!!",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
