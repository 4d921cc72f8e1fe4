/*
 * Fetches the park's notifications from the server's notifiche endpoint and shows them in a list.
 * onCreate opens the wait dialog and sends a GET tagged GET_NOTIFICHE. manageResult reads the
 * response held by Etna_Application, closes the dialog, and turns each element of the reply's data
 * array into a Notificha with its text and parsed date for AdapterNotifiche. Any other status, or
 * a type other than GET_NOTIFICHE, shows the response's error as a toast. A parse failure shows
 * the exception's message.
 */
package bridetec.solution.parcoetna.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import bridetec.solution.parcoetna.Adapter.AdapterNotifiche;
import bridetec.solution.parcoetna.Model.Notificha;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.EnMessageType;
import bridetec.solution.parcoetna.Util.EnResponse;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_Activity;
import bridetec.solution.parcoetna.Util.Extra_Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notifications sent by the park, as the server gives them.
 */
public class Notifiche extends Extra_Activity {

    ListView list_notifiche;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifiche);

        Button btn_back = findViewById(R.id.imageBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_notifiche = findViewById(R.id.list_notifiche);

        // The dialog is closed in manageResult before the response is examined, whatever the
        // outcome.
        Etna_Application.showProgressDialog(this);
        getRequest(Etna_Application.getUrl_request() + "notifiche", "GET_NOTIFICHE");
    }

    @Override
    protected void manageResult() {
        Extra_Response etna_response = Etna_Application.getEtna_request_response();
        Etna_Application.dismissProgressDialog();
        try {
            if (etna_response.getStatus().equals(EnResponse.OK) && etna_response.getType().equals(EnMessageType.GET_NOTIFICHE)) {
                JSONArray data = new JSONObject(etna_response.getResponse()).getJSONArray("data");
                List<Notificha> notifiche = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    Notificha notifica = new Notificha();
                    notifica.setContenuto(object.getString("contenuto"));
                    // The date must match the pattern exactly, for example 2020-01-02 13:14:15.
                    // Any other shape throws ParseException, which aborts the whole loop and ends
                    // in the catch's toast, so no notification is shown at all.
                    notifica.setData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(object.getString("data")));
                    notifiche.add(notifica);
                }
                // The adapter is set only after every element has parsed; an empty data array
                // gives an empty list.
                list_notifiche.setAdapter(new AdapterNotifiche(this, notifiche));
            } else {
                showToast(etna_response.getError());
            }
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }
}
