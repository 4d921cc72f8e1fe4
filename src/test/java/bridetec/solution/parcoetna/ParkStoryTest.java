/*
 * Checks two ways into the park story under Robolectric. The park button on AfterSplash leads to a
 * StoriaParco screen whose back image finishes it, while AfterSplash stays open. The menu2 tab of
 * MainActivity puts a Storia fragment in container_body with its profile and notifications views
 * gone. The tab check runs twice, with the application's online flag set true and then false, so
 * both modes must pass the same assertions.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import bridetec.solution.parcoetna.Activity.StoriaParco;
import bridetec.solution.parcoetna.Fragment.Storia;
import bridetec.solution.parcoetna.Util.Etna_Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 (the park story from AfterSplash) and job 12 (the Story tab). */
@RunWith(RobolectricTestRunner.class)
public class ParkStoryTest {

    @Test
    public void parkButtonOpensTheStoryWhoseBackButtonClosesIt() {
        AfterSplash afterSplash = App.afterSplash();
        afterSplash.findViewById(R.id.btn_parco).performClick();
        StoriaParco story = App.follow(afterSplash, StoriaParco.class).get();
        // The story opens on top of AfterSplash, so opening it must not finish AfterSplash, or the
        // back button would have nothing to return to.
        assertFalse(afterSplash.isFinishing());

        story.findViewById(R.id.imageBack).performClick();
        assertTrue(story.isFinishing());
    }

    @Test
    public void storyTabHidesProfileAndNotificationsOnlineAndOffline() {
        MainActivity main = App.explore().get();
        for (boolean online : new boolean[]{true, false}) {
            Etna_Application.setIsOnline(online);
            main.findViewById(R.id.menu2).performClick();
            // Idling the main looper lets the fragment transaction started by the tab click
            // complete before the fragment manager is queried.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
            assertTrue(tab instanceof Storia);
            assertTrue(tab.getView().isShown());
            assertEquals(View.GONE, tab.getView().findViewById(R.id.profile).getVisibility());
            assertEquals(View.GONE, tab.getView().findViewById(R.id.notifiche).getVisibility());
        }
    }
}
