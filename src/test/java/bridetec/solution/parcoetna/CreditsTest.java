/*
 * Opens the Credits tab and checks that its ExpandableListView shows the credits_headers strings
 * as group rows and, once group 1 is expanded, the credits_dati strings as child rows that each
 * carry an image. shown forces a full-screen measure and layout so the list creates its row views
 * before their texts are collected.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the Credits tab. */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

    /** Lays the list out as a screen would and returns the texts of the shown views with the given id. */
    private static List<String> shown(ExpandableListView list, int id) {
        // A ListView creates child views only during layout, so without this 1080 by 1920 pass
        // getChildCount would be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows without the requested id, such as headers when item texts are read, are
            // skipped.
            if (text == null) continue;
            texts.add(text.getText().toString());
            // Each item row must also have a drawable set in item_image.
            if (id == R.id.lblListItem) assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.item_image)).getDrawable());
        }
        return texts;
    }

    @Test
    public void creditsTabShowsHeadersAndRows() {
        MainActivity main = App.explore().get();
        main.findViewById(R.id.menu4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = main.findViewById(R.id.lista_informazioni);
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.credits_headers)), shown(list, R.id.lblListHeader));

        // Only group 1 is expanded, so every item row read belongs to it.
        list.expandGroup(1);
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.credits_dati)), shown(list, R.id.lblListItem));
    }
}
