/*
 * Runs the sign-up form. The button handler checks six fields in a fixed order and stops at the
 * first problem with a toast; otherwise it shows the progress dialog and posts nickname, email,
 * name, surname and password to users/register tagged "REGISTER_USER". manageResult reads the
 * response held by Etna_Application. A REGISTER_USER reply with OK status and JSON code 200 shows
 * the success message and closes the screen, while a failed status, a different type, a non-200
 * code or a parse error dismisses the dialog and shows a message. The address check uses the same
 * pattern as the lost-password screen.
 */
package bridetec.solution.parcoetna.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Constants;
import bridetec.solution.parcoetna.Util.EnMessageType;
import bridetec.solution.parcoetna.Util.EnResponse;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_Activity;
import bridetec.solution.parcoetna.Util.Extra_Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Resgistrazione extends Extra_Activity {

    /**
     * The field views are looked up once in onCreate, and the click handler reads their current
     * text each time the button is pressed.
     */
    EditText nome;
    EditText cognome;
    EditText email;
    EditText nickname;
    EditText password;
    EditText password_conf;
    Button btn_back;
    Button btn_registrati;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resgistrazione);

        btn_back = findViewById(R.id.imageBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nome = findViewById(R.id.nome);
        cognome = findViewById(R.id.cognome);
        email = findViewById(R.id.email);
        nickname = findViewById(R.id.nickname);
        password = findViewById(R.id.password);
        password_conf = findViewById(R.id.conf_password);

        btn_registrati = findViewById(R.id.btn_registrati);
        btn_registrati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each blank check trims first, so a field holding only spaces counts as empty.
                // The order of these checks decides which toast the user sees when several fields
                // are missing.
                if (nome.getText()==null || nome.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(),getString(R.string.inserire_nome),Toast.LENGTH_LONG).show();
                    return;
                }

                if (cognome.getText()==null || cognome.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(),getString(R.string.inserire_cognome),Toast.LENGTH_LONG).show();
                    return;
                }

                if (email.getText()==null || email.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(),getString(R.string.inserire_email),Toast.LENGTH_LONG).show();
                    return;
                }

                if (nickname.getText()==null || nickname.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(),getString(R.string.inserire_nickname),Toast.LENGTH_LONG).show();
                    return;
                }

                if (password.getText()==null || password.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(),getString(R.string.inserire_password),Toast.LENGTH_LONG).show();
                    return;
                }

                if (password_conf.getText()==null || password_conf.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(),getString(R.string.inserire_conf_password),Toast.LENGTH_LONG).show();
                    return;
                }

                // The passwords are compared untrimmed and case-sensitively, so "abc " and "abc"
                // count as different even though both passed the blank check.
                if (!password.getText().toString().equals(password_conf.getText().toString())) {
                    Toast.makeText(getApplicationContext(),getString(R.string.password_conf_password_non_coincidono),Toast.LENGTH_LONG).show();
                    return;
                }

                // Email format is checked only after both passwords agree, and it is checked on
                // the raw text, so spaces around an otherwise valid address make it fail.
                if (!controllaEmail(email.getText().toString())) {
                    Toast.makeText(getApplicationContext(),getString(R.string.email_non_valida),Toast.LENGTH_LONG).show();
                    return;
                }

                Etna_Application.showProgressDialog(Resgistrazione.this);

                Map<String, String> parametri_ricerca = new HashMap<>();
                // The nickname field is sent under the key "username". password_conf is used only
                // for the local comparison and is not sent.
                parametri_ricerca.put("username", nickname.getText().toString());
                parametri_ricerca.put("email", email.getText().toString());
                parametri_ricerca.put("nome", nome.getText().toString());
                parametri_ricerca.put("cognome", cognome.getText().toString());
                parametri_ricerca.put("password", password.getText().toString());
                postRequest(Constants.SERVER_URL + "users/register", parametri_ricerca, "REGISTER_USER");

            }
        });

    }

    public  boolean controllaEmail(String strEmail)
    {
        if(strEmail.matches("[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z0-9.-]{2,}"))
            return true;
        else
            return false;
    }

    @Override
    protected void manageResult() {

        Extra_Response etna_response = Etna_Application.getEtna_request_response();

        try {

            if (etna_response.getStatus().equals(EnResponse.OK)) {

                if (etna_response.getType().equals(EnMessageType.REGISTER_USER)) {
                    JSONObject response = new JSONObject(etna_response.getResponse());
                    // A missing or non-integer "code" throws, and the catch below turns that into
                    // a toast with the exception text.
                    int code = response.getInt("code");
                    if (code==200) {
                        showToast(getString(R.string.registrazione_avvenuta));
                        finish();
                    }
                    else {
                        Etna_Application.dismissProgressDialog();
                        // For any non-200 code the server's "message" field is shown. If that
                        // field is absent, getString throws and the catch shows the exception
                        // message instead.
                        showToast(response.getString("message"));
                    }
                }
                else {
                    Etna_Application.dismissProgressDialog();
                    showToast(getString(R.string.unknown_response));
                }
            }
            else {
                Etna_Application.dismissProgressDialog();
                // A failed request status shows the error text from the stored response without
                // parsing a body.
                showToast(etna_response.getError());
            }

        }
        catch (Exception e) {
            Etna_Application.dismissProgressDialog();
            showToast(e.getMessage());
        }

    }
}
