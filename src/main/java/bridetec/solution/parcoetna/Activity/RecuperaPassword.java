/*
 * Runs the lost-password screen. The button handler checks that the email field is not blank and
 * that it fits a simple address pattern, then shows the shared progress dialog and posts the email
 * to the users/lostpassword endpoint tagged "RECUPERA_PASSWORD". manageResult reads the response
 * held by Etna_Application. Only a reply that has OK status, the RECUPERA_PASSWORD type and a JSON
 * code of 200 shows the success text and closes the screen; every other outcome dismisses the
 * dialog and shows a toast.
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

public class RecuperaPassword extends Extra_Activity {

    EditText email;
    Button btn_back;
    Button btn_recupera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recupera_password);

        email = findViewById(R.id.email);

        btn_back = findViewById(R.id.imageBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_recupera = findViewById(R.id.btn_recupera);
        btn_recupera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (email.getText()==null || email.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(),getString(R.string.inserire_email),Toast.LENGTH_LONG).show();
                    return;
                }

                if (!controllaEmail(email.getText().toString())) {
                    Toast.makeText(getApplicationContext(),getString(R.string.email_non_valida),Toast.LENGTH_LONG).show();
                    return;
                }

                Etna_Application.showProgressDialog(RecuperaPassword.this);

                Map<String, String> parametri_ricerca = new HashMap<>();
                parametri_ricerca.put("email", email.getText().toString());
                // The tag string is spelled the same as the EnMessageType constant that
                // manageResult compares against.
                postRequest(Constants.SERVER_URL + "users/lostpassword", parametri_ricerca, "RECUPERA_PASSWORD");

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

                if (etna_response.getType().equals(EnMessageType.RECUPERA_PASSWORD)) {
                    JSONObject response = new JSONObject(etna_response.getResponse());
                    // getInt throws when "code" is missing or not numeric, which lands in the
                    // catch block and shows the exception message.
                    int code = response.getInt("code");
                    if (code==200) {
                        showToast(getString(R.string.recupera_password_avvenuto));
                        finish();
                    }
                    else {
                        // Each non-success branch dismisses the progress dialog opened before the
                        // request so the form can be used again.
                        Etna_Application.dismissProgressDialog();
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
                showToast(etna_response.getError());
            }

        }
        catch (Exception e) {
            Etna_Application.dismissProgressDialog();
            showToast(e.getMessage());
        }
    }

}
