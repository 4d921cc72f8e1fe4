package bridetec.solution.parcoetna;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import bridetec.solution.parcoetna.Util.Etna_Application;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import parkserver.ContentServer;

/** Reaches the app's screens the way a user does, for the tests. */
public final class App {

    private App() {
    }

    /** AfterSplash, as the intro leaves it. */
    public static AfterSplash afterSplash() {
        return Robolectric.buildActivity(AfterSplash.class).setup().get();
    }

    /** Taps Explore on AfterSplash: the app loads its data and opens MainActivity, which is returned created. */
    public static ActivityController<MainActivity> explore() {
        AfterSplash afterSplash = afterSplash();
        afterSplash.findViewById(R.id.btn_esplora).performClick();
        return follow(afterSplash, MainActivity.class);
    }

    /** Builds and sets up the activity that the given one started last. */
    public static <T extends android.app.Activity> ActivityController<T> follow(android.app.Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Starts the content server stand-in on the port of the "parcoetna.server" setting. */
    public static ContentServer server(File dataDir) throws IOException {
        return ContentServer.start(URI.create(System.getProperty("parcoetna.server")).getPort(), dataDir);
    }

    /** Closes the screen, then a new position arrives and 16 s pass, more than the screens' 15 s position refresh. */
    public static void closeThenMoveTo(ActivityController<?> screen, double latitude, double longitude) {
        screen.pause().stop().destroy();
        Location fix = new Location("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Etna_Application.setCurrentLocation(fix);
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds (answers of the requests sent arrive there), for up to 10 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("the condition did not hold within 10 s");
    }
}
