/*
 * Ends Splash's intro video by calling its completion listener directly, after switching the
 * default Bluetooth adapter on or off. With Bluetooth on, Splash starts AfterSplash and finishes;
 * with it off, nothing starts until the OK button of the shown dialog is tapped.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.VideoView;

import bridetec.solution.parcoetna.Activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Splash endIntro(boolean bluetoothOn) {
        // Set before Splash is built so the adapter state is in place when the intro ends.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        VideoView video = splash.findViewById(R.id.videoView);
        // The MediaPlayer argument is null, which works as long as the listener does not use it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        return splash;
    }

    @Test
    public void introEndOpensAfterSplash() {
        Splash splash = endIntro(true);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AfterSplash.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bluetoothOffShowsDialogWhoseOkGoesOn() {
        Splash splash = endIntro(false);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonOk).performClick();
        assertEquals(AfterSplash.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
