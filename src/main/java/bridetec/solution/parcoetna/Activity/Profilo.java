/*
 * Shows and edits the signed-in user's profile and uploads a new picture. onCreate sends anyone
 * not signed in to Login and stops there; otherwise it wires the save and picture buttons and asks
 * the server for the profile. Every request opens the wait dialog and carries a tag (GET_PROFILO,
 * MODIFICA_PROFILO or IMMAGINE_PROFILO). manageResult closes the dialog and uses that tag to pick
 * its branch. A profile reply fills the fields and is stored on Etna_Application. A successful
 * save or upload leads to a fresh profile request, so the fields show what the server now holds.
 */
package bridetec.solution.parcoetna.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import bridetec.solution.parcoetna.Model.ProfiloUtente;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.EnMessageType;
import bridetec.solution.parcoetna.Util.EnResponse;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_Activity;
import bridetec.solution.parcoetna.Util.Extra_Response;
import bridetec.solution.parcoetna.Util.RealPathUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The signed-in user's profile: shows it, saves changes to name, surname and email, and uploads a
 * new picture. With nobody signed in it opens Login instead.
 */
public class Profilo extends Extra_Activity {

    /**
     * Request code that ties the document picker's result back to onActivityResult; results with
     * any other code are ignored there.
     */
    private static final int REQUEST_IMMAGINE = 1;

    TextView username;
    EditText nome, cognome, email;
    ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing below may run without a user, because each of the three requests reads
        // getUtente().getId(). The return keeps setContentView and the button setup from running
        // after finish.
        if (Etna_Application.getUtente() == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_profilo);

        Button btn_back = findViewById(R.id.imageBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        username = findViewById(R.id.username);
        nome = findViewById(R.id.nome);
        cognome = findViewById(R.id.cognome);
        email = findViewById(R.id.email);
        avatar = findViewById(R.id.avatar);

        Button btn_salva = findViewById(R.id.btn_salva);
        btn_salva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are trimmed before sending, so "  abc " goes out as "abc". An emptied
                // field is still sent, as an empty string.
                Map<String, String> parametri = new HashMap<>();
                parametri.put("id", String.valueOf(Etna_Application.getUtente().getId()));
                parametri.put("first_name", nome.getText().toString().trim());
                parametri.put("last_name", cognome.getText().toString().trim());
                parametri.put("email", email.getText().toString().trim());
                Etna_Application.showProgressDialog(Profilo.this);
                putRequest(Etna_Application.getUrl_request() + "users/profile", parametri, "MODIFICA_PROFILO");
            }
        });

        Button btn_immagine = findViewById(R.id.btn_immagine);
        btn_immagine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_OPEN_DOCUMENT hands back a content URI, which onActivityResult turns into
                // a file path before uploading.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMMAGINE);
            }
        });

        richiediProfilo();
    }

    private void richiediProfilo() {
        Etna_Application.showProgressDialog(this);
        getRequest(Etna_Application.getUrl_request() + "users/profile?id=" + Etna_Application.getUtente().getId(), "GET_PROFILO");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a result other than RESULT_OK, or no data, and nothing is sent.
        if (requestCode == REQUEST_IMMAGINE && resultCode == RESULT_OK && data != null) {
            try {
                int id = Etna_Application.getUtente().getId();
                // If resolving the path throws, the catch shows its message and the wait dialog is
                // never opened, because showProgressDialog comes after this call.
                String path = RealPathUtils.getRealPathFromURI_API19(this, data.getData());
                Etna_Application.showProgressDialog(this);
                uploadMediaAvatar(id, this, Etna_Application.getUrl_request() + "users/avatar?id=" + id, path, "IMMAGINE_PROFILO");
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }

    @Override
    protected void manageResult() {
        Extra_Response etna_response = Etna_Application.getEtna_request_response();
        Etna_Application.dismissProgressDialog();
        try {
            if (etna_response.getStatus().equals(EnResponse.OK)) {
                JSONObject response = new JSONObject(etna_response.getResponse());
                // A transport-level OK is not enough: the body carries its own code. Anything but
                // 200 shows the server's message, whatever the request type.
                if (response.getInt("code") != 200) {
                    showToast(response.getString("message"));
                } else if (etna_response.getType().equals(EnMessageType.GET_PROFILO)) {
                    JSONObject data = response.getJSONObject("data");
                    ProfiloUtente profilo = new ProfiloUtente();
                    profilo.setUser_login(data.getString("user_login"));
                    profilo.setEmail(data.getString("user_email"));
                    profilo.setNome(data.getString("first_name"));
                    profilo.setCognome(data.getString("last_name"));
                    profilo.setAvatar(data.getString("avatar"));
                    // Every getString above throws JSONException on a missing key, so a profile
                    // with a missing field is never stored or shown.
                    Etna_Application.setProfiloUtente(profilo);

                    username.setText(profilo.getUser_login());
                    nome.setText(profilo.getNome());
                    cognome.setText(profilo.getCognome());
                    email.setText(profilo.getEmail());
                    // An empty avatar string means no picture: Picasso is not called and the
                    // avatar view is left as it is.
                    if (!profilo.getAvatar().equals("")) {
                        Picasso.get().load(profilo.getAvatar()).fit().into(avatar);
                    }
                } else {
                    // A saved change or a new picture: the profile is read again from the server.
                    if (etna_response.getType().equals(EnMessageType.MODIFICA_PROFILO)) {
                        showToast(response.getString("message"));
                    }
                    // The reload opens the dialog again, and its reply comes back through this
                    // method as GET_PROFILO.
                    richiediProfilo();
                }
            } else {
                showToast(etna_response.getError());
            }
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }
}
