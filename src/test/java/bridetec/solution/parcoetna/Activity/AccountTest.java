/*
 * Drives the sign-in, sign-up and password recovery screens under Robolectric. The ContentServer
 * runs on a fresh copy of the app's JSON assets, with users.json replaced by a single user. Each
 * test reaches a screen the way a user would, types into fields and clicks buttons. It then waits
 * with App.until for a toast, a finishing activity or a change on the server, because those
 * outcomes arrive later. Shared state lives on Etna_Application (the signed-in user, the online
 * flag, language and request URL) and in the ParcoEtna preferences, so tests clear the user before
 * opening Login.
 */
package bridetec.solution.parcoetna.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Switch;

import bridetec.solution.parcoetna.App;
import bridetec.solution.parcoetna.MainActivity;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.firebase.MyFirebaseMessagingService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import parkserver.ContentServer;

/** Sign-in (job 15), sign-up (job 16) and password recovery (job 17) against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A new folder for every test, so each test starts from an unchanged copy of the data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;
    private File data;
    /**
     * The preferences file in which Login keeps the remembered username and password; the
     * remember-switch test reads it directly.
     */
    private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("ParcoEtna", 0);

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder();
        // Every asset JSON file is copied, so the server works from the app's own trails and
        // points of interest.
        for (File f : new File("src/main/assets/json").listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        // This replaces the copied users.json with one user, id 7, whom the sign-in tests expect.
        // The registration date string here is what the fresh-start test expects back as a Date.
        Files.writeString(new File(data, "users.json").toPath(), "[{\"ID\":7,\"user_login\":\"etna\",\"user_email\":\"etna@park.test\","
                + "\"user_pass\":\"lava\",\"first_name\":\"Anna\",\"last_name\":\"Rossi\",\"user_registered\":\"2020-01-02 13:14:15\"}]");
        // requestErrorWhileTheServerIsDown starts a new server on the same folder and stores it
        // here, so stopServer stops whichever server is current.
        server = App.server(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Explore, then the profile button's screen with nobody signed in, which opens Login. */
    private Login openLogin() {
        App.explore();
        // Cleared so that Profilo finds nobody signed in and hands over to Login, whatever an
        // earlier step left.
        Etna_Application.setUtente(null);
        return App.follow(Robolectric.buildActivity(Profilo.class).setup().get(), Login.class).get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void signIn(Login login, String user, String pass) {
        type(login, R.id.email, user);
        type(login, R.id.password, pass);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static boolean toasted(int string) {
        return RuntimeEnvironment.getApplication().getString(string).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAsTheFirstScreenOfAFreshStartSignsInRegistersDeviceAndOpensMain() throws Exception {
        // a fresh process: nothing left by other tests, the application starts, a push message's notification is tapped
        Etna_Application.setLng(null);
        Etna_Application.setUrl_request(null);
        Etna_Application.setUtente(null);
        // The model name set here is what awaitDeviceOfUser7 expects at the end of the registered
        // device name.
        ShadowBuild.setModel("Pixel 7");
        RuntimeEnvironment.getApplication().onCreate();
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // An empty message still posts a notification; its content intent supplies the Intent that
        // Login is built with.
        push.onMessageReceived(new RemoteMessage(new Bundle()));
        NotificationManager notifications = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pending intent holds a chain of intents. The last one is the screen the tap opens,
        // and the next line builds Login with it.
        Intent[] tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntents();
        Login login = Robolectric.buildActivity(Login.class, tap[tap.length - 1]).setup().get();

        signIn(login, "etna", "basalt");
        App.until(() -> toasted(R.string.login_errato));
        assertNull(Etna_Application.getUtente());
        signIn(login, "etna", "lava");
        App.until(login::isFinishing);
        assertEquals(7, Etna_Application.getUtente().getId());
        // user_registered has no getter, so it is read by reflection and compared with the
        // server's date string parsed with the same pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 13:14:15"), ReflectionHelpers.getField(Etna_Application.getUtente(), "user_registered"));
        // A successful sign-in also fills the local database. The counts below match the copied
        // assets: 3 trails for the current language, 6 points of interest for en and 9 trail
        // points of interest.
        DatabaseHandler db = new DatabaseHandler(login);
        assertEquals("Anna", db.getLoginUtente("etna", "lava").getFirst_name());
        assertEquals(3, db.getSentieri(Etna_Application.getLng()).size());
        assertEquals(6, db.getPOI("en").size());
        assertTrue(db.getSentiero(101).getGeojson().contains("LineString"));
        assertEquals(9, Etna_Application.getSentieriPoi().size());
        // The Firebase token is the key under which the server stores the device.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        awaitDeviceOfUser7(token);
        // Cleared so that the next wait proves MainActivity registers the device by itself, rather
        // than finding the earlier entry.
        server.devices().clear();
        App.follow(login, MainActivity.class);
        assertEquals(3, Etna_Application.getSentieri().size());
        // the main screen registers the device again, still for the signed-in user
        awaitDeviceOfUser7(token);
    }

    /** Waits until the server holds the device token for user 7, under its whole model name. */
    private void awaitDeviceOfUser7(String token) throws InterruptedException {
        // The device must be stored under this token and tied to user id 7, given as the string
        // "7".
        App.until(() -> server.devices().containsKey(token) && "7".equals(server.devices().get(token).get("user_id")));
        // Only the end of the name is checked, so text before the model name is allowed.
        assertTrue(server.devices().get(token).get("device_name").endsWith("Pixel 7"));
    }

    @Test
    public void rememberSwitchKeepsOrDropsThePairAndTheNextStartSignsInByItself() throws Exception {
        Login login = openLogin();
        signIn(login, "etna", "lava");
        App.until(login::isFinishing);
        assertEquals("etna", settings.getString("USERNAME", null));
        assertEquals("lava", settings.getString("PASSWORD", null));

        // With the user cleared, a new Login finishes by itself, signing in with the saved pair.
        Etna_Application.setUtente(null);
        Login next = Robolectric.buildActivity(Login.class).setup().get();
        App.until(next::isFinishing);
        assertEquals(7, Etna_Application.getUtente().getId());
        App.follow(next, MainActivity.class);

        // a pair saved before the password changed: refused, then signed in with the switch off
        settings.edit().putString("PASSWORD", "old").commit();
        Login stale = Robolectric.buildActivity(Login.class).setup().get();
        // The saved pair is refused with the same toast as a wrong password typed by hand.
        App.until(() -> toasted(R.string.login_errato));
        ((Switch) stale.findViewById(R.id.RicordaPassword)).setChecked(false);
        signIn(stale, "etna", "lava");
        App.until(stale::isFinishing);
        // Turning the switch off removes the saved username, password and ASK_PASSWORD entries.
        assertNull(settings.getString("USERNAME", null));
        assertNull(settings.getString("PASSWORD", null));
        assertNull(settings.getString("ASK_PASSWORD", null));

        Login last = Robolectric.buildActivity(Login.class).setup().get();
        App.until(() -> true);
        assertFalse(last.isFinishing());
        assertEquals("", ((EditText) last.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void emptyFieldsAndWrongPairAreRefused() throws Exception {
        Login login = openLogin();
        // A username of a single space counts as empty; the toast is checked at once, with no
        // wait.
        signIn(login, " ", "lava");
        assertTrue(toasted(R.string.fields_required));
        signIn(login, "etna", "basalt");
        App.until(() -> toasted(R.string.login_errato));
        assertFalse(login.isFinishing());
        assertNull(Etna_Application.getUtente());
    }

    @Test
    public void serverDownGoesOnOffline() throws Exception {
        Login login = openLogin();
        server.stop();
        signIn(login, "etna", "lava");
        App.until(login::isFinishing);
        assertTrue(toasted(R.string.avvio_funzionamento_off_line));
        assertFalse(Etna_Application.isIsOnline());
        App.follow(login, MainActivity.class);
    }

    /** Login's link opens the given screen, as the user taps it. */
    /** Stops the server, taps the button, waits for the request error with its wait dialog closed, then starts the server again. */
    private void requestErrorWhileTheServerIsDown(Activity screen, int button) throws Exception {
        // The server is stopped here and started again on the same data at the end, so the caller
        // can send the form once more.
        server.stop();
        screen.findViewById(button).performClick();
        App.until(() -> ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.error_request)));
        // The wait dialog must already be closed when the error shows, or it would block the
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server = App.server(data);
    }

    private static <T extends Activity> T openFromLogin(int link, Class<T> screen) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(link).performClick();
        return App.follow(login, screen).get();
    }

    @Test
    public void signUpChecksEachFieldInOrder() {
        Resgistrazione reg = openFromLogin(R.id.reg_account, Resgistrazione.class);
        // Each pair is a field and the toast expected while that field is still empty, in the
        // order the form checks them.
        int[][] steps = {{R.id.nome, R.string.inserire_nome}, {R.id.cognome, R.string.inserire_cognome},
                {R.id.email, R.string.inserire_email}, {R.id.nickname, R.string.inserire_nickname},
                {R.id.password, R.string.inserire_password}, {R.id.conf_password, R.string.inserire_conf_password}};
        for (int[] step : steps) {
            reg.findViewById(R.id.btn_registrati).performClick();
            assertTrue(toasted(step[1]));
            // Each field is filled after its toast, so the next click reports the next empty
            // field. The email gets a value with no @, which is kept for the later validity check.
            type(reg, step[0], step[0] == R.id.email ? "not-an-email" : "lava");
        }
        // A trailing space makes the confirmation differ from the password, which shows the two
        // are compared without trimming.
        type(reg, R.id.conf_password, "lava ");
        reg.findViewById(R.id.btn_registrati).performClick();
        assertTrue(toasted(R.string.password_conf_password_non_coincidono));
        type(reg, R.id.conf_password, "lava");
        reg.findViewById(R.id.btn_registrati).performClick();
        // The invalid email is reported only once the passwords match, so that check comes last.
        assertTrue(toasted(R.string.email_non_valida));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void signUpShowsTheServersRefusalThenSucceedsAndCloses() throws Exception {
        Resgistrazione reg = openFromLogin(R.id.reg_account, Resgistrazione.class);
        type(reg, R.id.nome, "Bruno");
        type(reg, R.id.cognome, "Verdi");
        // This email already belongs to user 7, so the server refuses the sign-up and its message
        // becomes the toast.
        type(reg, R.id.email, "etna@park.test");
        type(reg, R.id.nickname, "bruno");
        type(reg, R.id.password, "cen&re+1");
        type(reg, R.id.conf_password, "cen&re+1");
        reg.findViewById(R.id.btn_registrati).performClick();
        App.until(() -> "Email già registrata".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());

        // with the server down the request error is shown and the form can be sent again
        requestErrorWhileTheServerIsDown(reg, R.id.btn_registrati);

        // A new email lets the same form succeed; the screen closes with the success toast, and
        // the new nickname can then sign in.
        type(reg, R.id.email, "bruno@park.test");
        reg.findViewById(R.id.btn_registrati).performClick();
        App.until(reg::isFinishing);
        assertTrue(toasted(R.string.registrazione_avvenuta));
        Login login = openLogin();
        signIn(login, "bruno", "cen&re+1");
        App.until(login::isFinishing);
        assertEquals("Bruno", Etna_Application.getUtente().getFirst_name());
    }

    @Test
    public void passwordRecoveryRefusesBadEmailsShowsTheServersAnswerAndCloses() throws Exception {
        RecuperaPassword rec = openFromLogin(R.id.rec_password, RecuperaPassword.class);
        rec.findViewById(R.id.btn_recupera).performClick();
        assertTrue(toasted(R.string.inserire_email));
        type(rec, R.id.email, "etna.park.test");
        rec.findViewById(R.id.btn_recupera).performClick();
        assertTrue(toasted(R.string.email_non_valida));

        type(rec, R.id.email, "nobody@park.test");
        rec.findViewById(R.id.btn_recupera).performClick();
        App.until(() -> "Nessun utente con questa email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rec.isFinishing());

        // with the server down the request error is shown and the wait dialog no longer blocks the screen
        requestErrorWhileTheServerIsDown(rec, R.id.btn_recupera);

        type(rec, R.id.email, "etna@park.test");
        rec.findViewById(R.id.btn_recupera).performClick();
        App.until(rec::isFinishing);
        assertTrue(toasted(R.string.recupera_password_avvenuto));
    }
}
