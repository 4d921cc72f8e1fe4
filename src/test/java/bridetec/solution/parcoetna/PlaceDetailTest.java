/*
 * Seeds the local database with one cave, one car park and one shelter record. It then opens
 * DettaglioGrotte, DettaglioParcheggi and DettaglioRifugi with an "id" extra and checks the title,
 * the description, the image load and the map button's view intent. record() builds each record,
 * so the title, the "About <title>" description and the map link ending in "#<id>" all come from
 * its arguments. A second pass opens each screen with id 201, which has no record here, and
 * expects an empty title and nothing started by the map button.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioGrotte;
import bridetec.solution.parcoetna.Activity.DettaglioParcheggi;
import bridetec.solution.parcoetna.Activity.DettaglioRifugi;
import bridetec.solution.parcoetna.Model.DatabaseHandler;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 24: the cave, parking and shelter screens, each showing the record stored under its "id". */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Points at a drawable bundled in the app package, so loading the featured image and its
     * thumbnail needs no network.
     */
    private static final String IMAGE = "android.resource://bridetec.solution.parcoetna/drawable/nopreferiti";

    @Test
    public void eachScreenShowsTheRecordStoredUnderItsIdAndOpensItsMap() throws Exception {
        // Picasso's provider gives Picasso its context, and the screens' image loads need that
        // before they can run in the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        DatabaseHandler db = new DatabaseHandler(context);
        // Only the cave record gets the extra beacon field, which the more argument appends inside
        // "acf".
        db.AddGrotta(202, record(202, "Lava tube cave", ",\"beacon\":false"), "m", "en");
        db.AddParcheggio(206, record(206, "Summit road car park", ""), "m", "en");
        db.AddRifugio(203, record(203, "Crater shelter", ""), "m", "en");

        shows(DettaglioGrotte.class, 202, "Lava tube cave");
        shows(DettaglioParcheggi.class, 206, "Summit road car park");
        shows(DettaglioRifugi.class, 203, "Crater shelter");

        // an id with no record stored leaves the screen empty and its map button idle
        for (Class<? extends Activity> screen : java.util.List.of(DettaglioGrotte.class, DettaglioParcheggi.class, DettaglioRifugi.class)) {
            Activity activity = start(screen, 201);
            assertEquals("", ((TextView) activity.findViewById(R.id.text_label)).getText().toString());
            activity.findViewById(R.id.btn_map).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    private void shows(Class<? extends Activity> screen, int id, String title) throws Exception {
        Activity activity = start(screen, id);
        assertEquals(title, ((TextView) activity.findViewById(R.id.text_label)).getText().toString());
        assertEquals("About " + title, ((TextView) activity.findViewById(R.id.descrizione_testo)).getText().toString());
        ImageView image = activity.findViewById(R.id.item_image);
        // Picasso hands its decoded images over in batches, 200 ms of the clock after decoding
        App.until(() -> {
            // Each round moves the paused main looper 250 ms, past the 200 ms batch delay, and
            // then reports whether the image view has received its drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });

        activity.findViewById(R.id.btn_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The intent's data is the acf url_open_street_map value that record() wrote; for example,
        // id 206 gives the link ending in "#206".
        assertEquals("https://www.openstreetmap.org/?mlat=37.75&mlon=15.0#" + id, map.getDataString());
    }

    private static Activity start(Class<? extends Activity> screen, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        // setup() takes the screen through creation and resume, so the record is read and the
        // views are filled before the assertions run.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A record as the content server sends it and the screen's parser reads it. */
    private static String record(int id, String title, String more) {
        // more is spliced in just before acf's closing brace, so a non-empty value must begin with
        // a comma, as the beacon field passed for the cave does.
        return "{\"id\":" + id + ",\"modified\":\"m\",\"title\":{\"rendered\":\"" + title + "\"},"
                + "\"content\":{\"rendered\":\"About " + title + "\"},\"featured_image\":\"" + IMAGE + "\","
                + "\"featured_image_thumbnail\":\"" + IMAGE + "\",\"acf\":{\"url_open_street_map\":"
                + "\"https://www.openstreetmap.org/?mlat=37.75&mlon=15.0#" + id + "\",\"latitudine\":37.75,"
                + "\"longitudine\":15.0,\"numeropoi\":\"\"" + more + "}}";
    }
}
