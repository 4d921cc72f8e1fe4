/*
 * Robolectric tests for the list shown after tapping Percorsi's list button in a MainActivity
 * seeded by App.explore. It lists the three trails first and the points after them. The tests
 * check the row titles, which detail screen a tap opens, and how the filter buttons change the
 * rows. openList and rows are package-visible helpers used by the trail detail tests.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.Sentiero;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the trails and points list behind Percorsi's "lista" button. */
@RunWith(RobolectricTestRunner.class)
public class TrailsListTest {

    @Test
    public void listShowsTrailsAndPointsAndOpensTheirDetail() {
        MainActivity main = App.explore().get();
        ListView list = openList(main);
        // Three trails, then four points, in stored order.
        assertEquals(List.of("Crater Ridge Loop", "Pine Wood Path", "Lava Flow Trail",
                "Visitor information point", "Crater shelter", "Summit viewpoint", "Birch grove"), rows(list));

        // Row 1 is trail 102; the tapped row also travels as the position extra.
        shadowOf(list).performItemClick(1);
        Intent trail = shadowOf(main).getNextStartedActivity();
        assertEquals(DettaglioSentiero.class.getName(), trail.getComponent().getClassName());
        assertEquals(102, ((Sentiero) trail.getSerializableExtra("sentiero")).getId());
        assertEquals(1, trail.getIntExtra("position", -1));

        // Row 4 is the second point, Crater shelter, id 203.
        shadowOf(list).performItemClick(4);
        Intent poi = shadowOf(main).getNextStartedActivity();
        assertEquals(DettaglioPoi.class.getName(), poi.getComponent().getClassName());
        assertEquals(203, ((Poi) poi.getSerializableExtra("poi")).getId());
    }

    @Test
    public void filterTabsChangeTheRows() {
        MainActivity main = App.explore().get();
        ListView list = openList(main);
        // Filter clicks combine, so each expected list comes from every click so far. radio1
        // removes the trails, radio5 then drops the visitor point, radio2 with radio4 leaves only
        // Birch grove, and radio3 empties the list. Clicking radio1 and radio4 again brings back
        // the three trails and Summit viewpoint.
        main.findViewById(R.id.radio1).performClick();
        assertEquals(List.of("Visitor information point", "Crater shelter", "Summit viewpoint", "Birch grove"), rows(list));
        main.findViewById(R.id.radio5).performClick();
        assertEquals(List.of("Crater shelter", "Summit viewpoint", "Birch grove"), rows(list));
        main.findViewById(R.id.radio2).performClick();
        main.findViewById(R.id.radio4).performClick();
        assertEquals(List.of("Birch grove"), rows(list));
        main.findViewById(R.id.radio3).performClick();
        assertEquals(List.of(), rows(list));
        main.findViewById(R.id.radio1).performClick();
        main.findViewById(R.id.radio4).performClick();
        assertEquals(List.of("Crater Ridge Loop", "Pine Wood Path", "Lava Flow Trail", "Summit viewpoint"), rows(list));

        // a tap opens the row shown, not the one at that place in the full list
        shadowOf(list).performItemClick(3);
        // Row 3 of the filtered list is Summit viewpoint (204); in the full list, row 3 is the
        // visitor point.
        assertEquals(204, ((Poi) shadowOf(main).getNextStartedActivity().getSerializableExtra("poi")).getId());
    }

    /**
     * Clicks the list button, then idles the main looper so the list view exists and is filled
     * before it is looked up.
     */
    static ListView openList(MainActivity main) {
        main.findViewById(R.id.lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.list_sentieri);
    }

    /**
     * Builds each row's view from the adapter with no recycled view and reads its titolo text,
     * giving the titles in adapter order.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.titolo)).getText().toString());
        }
        return rows;
    }
}
