package bridetec.solution.parcoetna;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import bridetec.solution.parcoetna.Activity.Splash;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import parkserver.ContentServer;

/**
 * Starts the app here (README): the content server stand-in on the port the "parcoetna.server"
 * setting names, then the launcher activity under Robolectric; hands in the intro's end and prints
 * the texts of the screen it reaches. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        int port = URI.create(System.getProperty("parcoetna.server")).getPort();
        ContentServer server = ContentServer.start(port, new File(System.getProperty("data", "src/main/assets/json")));
        try {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            shadowOf((VideoView) splash.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
            AfterSplash screen = Robolectric.buildActivity(AfterSplash.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
