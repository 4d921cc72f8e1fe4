/*
 * Covers the Favourites tab (menu3). With nothing starred it shows nopreferiti and hides
 * list_sentieri. Once a trail is starred in DettaglioSentiero, it lists that trail and a row tap
 * opens its detail. After the trail is unstarred there, a pause and resume of MainActivity brings
 * the empty state back. favouritesTab clicks the tab and idles the main looper so the fragment
 * switch is done before views are read.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Model.Sentiero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 11: the Favourites tab lists the trails starred in their detail. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static MainActivity favouritesTab(MainActivity main) {
        main.findViewById(R.id.menu3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void assertEmptyState(MainActivity main) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.nopreferiti).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_sentieri).getVisibility());
        assertEquals(main.getString(R.string.no_sentieri_preferiti), ((TextView) main.findViewById(R.id.text_label_)).getText().toString());
    }

    @Test
    public void withoutFavouritesTheTabShowsTheEmptyState() {
        assertEmptyState(favouritesTab(App.explore().get()));
    }

    @Test
    public void starredTrailIsListedOpensItsDetailAndLeavesWhenUnstarred() {
        ActivityController<MainActivity> controller = App.explore();
        MainActivity main = controller.get();
        // Opens the first trail of the trails list; starring it and going back leaves MainActivity
        // with one favourite.
        DettaglioSentiero starred = TrailDetailTest.openFromList(main, 0);
        starred.findViewById(R.id.preferito).performClick();
        starred.findViewById(R.id.imageBack).performClick();

        ListView list = favouritesTab(main).findViewById(R.id.list_sentieri);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nopreferiti).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // The row is built through the adapter, since the list has not been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Crater Ridge Loop", ((TextView) row.findViewById(R.id.titolo)).getText().toString());

        list.performItemClick(row, 0, 0);
        // peek leaves the intent queued so App.follow below can still take it.
        Intent open = shadowOf(main).peekNextStartedActivity();
        assertEquals(101, ((Sentiero) open.getSerializableExtra("sentiero")).getId());
        DettaglioSentiero detail = App.follow(main, DettaglioSentiero.class).get();
        detail.findViewById(R.id.preferito).performClick();

        // The empty state is expected only after this pause and resume of the main screen.
        controller.pause().resume();
        assertEmptyState(main);
    }
}
