/*
 * Exercises the Profilo screen, opened from the BeaconTest screen's profile button, against a
 * content server that reads a temporary folder holding users 7 and 8. The first test signs in user
 * 7 and waits for the fields to load from the server. It saves a changed name and email, then
 * picks an image through a document picker whose id the Media provider resolves to a file, and
 * checks that the avatar URL serves back the same bytes. Another test finds that with nobody
 * signed in the screen starts Login and finishes. A third sees a taken email refused and, once the
 * server has stopped, a failed request reported.
 */
package bridetec.solution.parcoetna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.EditText;

import bridetec.solution.parcoetna.Activity.Login;
import bridetec.solution.parcoetna.Activity.Profilo;
import bridetec.solution.parcoetna.Beacon.BeaconTest;
import bridetec.solution.parcoetna.Model.Utente;
import bridetec.solution.parcoetna.Util.Etna_Application;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parkserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ProfiloTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store's images as the picker's document ids name them: one row, _ID 42, whose DATA is picture. */
    public static class Media extends ContentProvider {
        /**
         * The test sets this before the picker result arrives; query() returns its path as the
         * single row.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The row holds one value, the path, so the caller's projection must name exactly one
            // column or addRow rejects the row.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the external images URI whose first selection argument is "42" matches, the
            // number in the picked document id "image:42"; anything else gets an empty cursor.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && "42".equals(args[0])) cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ContentServer server() throws Exception {
        // Two users are written so that the refused-change test has a second account, user 8,
        // whose email user 7 can try to take.
        Files.writeString(tmp.newFile("users.json").toPath(), "[{\"ID\":7,\"user_login\":\"anna\",\"user_email\":\"anna@mail.example\","
                + "\"user_pass\":\"pw\",\"first_name\":\"Anna\",\"last_name\":\"Rossi\"},{\"ID\":8,\"user_login\":\"luca\","
                + "\"user_email\":\"luca@mail.example\",\"user_pass\":\"pw\",\"first_name\":\"Luca\",\"last_name\":\"Bianchi\"}]");
        return App.server(tmp.getRoot());
    }

    /**
     * Null signs nobody in. Otherwise the user carries only the id, and the screen loads the other
     * fields from the server.
     */
    private static void signIn(Integer id) {
        Utente utente = null;
        if (id != null) {
            utente = new Utente();
            utente.setId(id);
        }
        Etna_Application.setUtente(utente);
    }

    /** The Beacon screen's profile button, as the user taps it. */
    private Profilo open() {
        // explore runs before the BeaconTest screen is built; the profile tap is then followed to
        // the Profilo it started.
        App.explore();
        BeaconTest beacon = Robolectric.buildActivity(BeaconTest.class).setup().get();
        beacon.findViewById(R.id.profile).performClick();
        return App.follow(beacon, Profilo.class).get();
    }

    @Test
    public void showsChangesAndUploadsPictureOfSignedInUser() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ContentServer server = server();
        try {
            signIn(7);
            Profilo profilo = open();
            // The fields fill in asynchronously from the server's answer, so the test waits for
            // the username before reading the others.
            App.until(() -> PoiDetailTest.text(profilo, R.id.username).equals("anna"));
            assertEquals("Rossi", PoiDetailTest.text(profilo, R.id.cognome));
            // The loaded profile is also held on the application, where later steps check what the
            // save stored.
            assertEquals("anna@mail.example", Etna_Application.getProfiloUtente().getEmail());

            ((EditText) profilo.findViewById(R.id.nome)).setText("Annalisa");
            ((EditText) profilo.findViewById(R.id.email)).setText("annalisa@mail.example");
            profilo.findViewById(R.id.btn_salva).performClick();
            // Saving is asynchronous as well; the application's profile takes the new name once
            // the server answers, and the screen then shows the new email.
            App.until(() -> "Annalisa".equals(Etna_Application.getProfiloUtente().getNome()));
            assertEquals("annalisa@mail.example", PoiDetailTest.text(profilo, R.id.email));
            assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

            Media.picture = tmp.newFile("me.jpg");
            // These bytes must come back from the avatar URL unchanged, so the upload may not
            // re-encode them.
            byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
            Files.write(Media.picture.toPath(), image);
            // Registered under the "media" authority, so the provider answers the media store
            // lookup that follows the picked document id.
            Robolectric.setupContentProvider(Media.class, "media");
            profilo.findViewById(R.id.btn_immagine).performClick();
            Intent picker = shadowOf(profilo).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
            // A media-documents id whose "42" part is what Media.query matches.
            Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42");
            shadowOf(profilo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
            // The avatar stays empty until the upload finishes and the profile gets a URL.
            App.until(() -> !Etna_Application.getProfiloUtente().getAvatar().isEmpty());
            try (InputStream in = new URL(Etna_Application.getProfiloUtente().getAvatar()).openStream()) {
                assertArrayEquals(image, in.readAllBytes());
            }
        } finally {
            // Stopping in finally releases the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void nobodySignedInOpensLogin() {
        signIn(null);
        Profilo profilo = open();
        assertEquals(Login.class.getName(), shadowOf(profilo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profilo.isFinishing());
    }

    @Test
    public void refusedChangeAndFailedRequestSaySo() throws Exception {
        ContentServer server = server();
        signIn(7);
        Profilo profilo = open();
        try {
            App.until(() -> PoiDetailTest.text(profilo, R.id.username).equals("anna"));
            ((EditText) profilo.findViewById(R.id.email)).setText("luca@mail.example");
            profilo.findViewById(R.id.btn_salva).performClick();
            App.until(() -> "Email already used by another user".equals(ShadowToast.getTextOfLatestToast()));
            // The refused change leaves the stored email as it was.
            assertEquals("anna@mail.example", Etna_Application.getProfiloUtente().getEmail());
        } finally {
            server.stop();
        }
        // The server has stopped by now, so this save fails, and the toast shows error_request
        // followed by ": MODIFICA_PROFILO".
        profilo.findViewById(R.id.btn_salva).performClick();
        App.until(() -> ShadowToast.getTextOfLatestToast().equals(profilo.getString(R.string.error_request) + ": MODIFICA_PROFILO"));
    }
}
