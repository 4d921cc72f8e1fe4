/*
 * Logs the user in against the park server and then loads trails and points of interest before
 * opening MainActivity. Each server call goes through getRequest or getRequestGeoJSON with a tag,
 * and manageResult reads the shared response from Etna_Application and branches on its
 * EnMessageType. A successful login fetches the user's details. It then either reuses trail and
 * POI rows already in the local database or rebuilds them from bundled JSON assets through
 * localLoad, and registers the Firebase token. When GET_SENTIERI arrives, modified trails are
 * queued for one GeoJSON request at a time, indexed by countSentieri, and the chain ends with
 * GET_POI. A non-OK status or any exception switches to offline mode and local data.
 */
package bridetec.solution.parcoetna.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import bridetec.solution.parcoetna.MainActivity;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.PoiDB;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.Model.SentieroPoi;
import bridetec.solution.parcoetna.Model.Story;
import bridetec.solution.parcoetna.Model.Utente;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Constants;
import bridetec.solution.parcoetna.Util.EnMessageType;
import bridetec.solution.parcoetna.Util.EnResponse;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_Activity;
import bridetec.solution.parcoetna.Util.Extra_Response;
import bridetec.solution.parcoetna.Util.Parsing;
import bridetec.solution.parcoetna.Util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance drives the whole request chain, so the fields below carry state between successive
 * manageResult calls.
 */
public class Login extends Extra_Activity{

    Button btn_login;
    TextView btn_registrati,rec_password;
    EditText email, pass;
    Switch ricordaPassword;
    SharedPreferences settings;
    DatabaseHandler db;
    /**
     * Index into Etna_Application's modified-trail list for the next GeoJSON request; the
     * GET_GEOJSON branch increments it after each response, and the field is never reset here.
     */
    int countSentieri = 0;
    /**
     * One parser is shared by the network branches and localLoad, so trails and POIs from both
     * sources become the same model objects.
     */
    Parsing parsing = new Parsing();
    /**
     * Marks whether the next parsed trail is the first, which alone gets the list header; nothing
     * in this class sets it back to true once cleared.
     */
    boolean firstItemSentieri = true;
    /**
     * Same header rule for POIs; localLoad resets it to true before its own loop, while the
     * GET_POI branch only ever clears it.
     */
    boolean firstItemPoi = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        btn_registrati = (TextView) findViewById(R.id.reg_account);
        rec_password = (TextView) findViewById(R.id.rec_password);
        // The database is opened with the application context, so it does not hold a reference to
        // this activity.
        db = new DatabaseHandler(getApplicationContext());

        btn_registrati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this,
                        Resgistrazione.class);
                startActivity(i);
            }
        });

        rec_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this,
                        RecuperaPassword.class);
                startActivity(i);
            }
        });


        ricordaPassword = (Switch) findViewById(R.id.RicordaPassword);
        // Remember-password starts switched on, so a successful login saves the credentials unless
        // the user turns it off before the response arrives.
        ricordaPassword.setChecked(true);
        email=(EditText) findViewById(R.id.email);
        pass=(EditText) findViewById(R.id.password);
        btn_login=(Button) findViewById(R.id.btn_login);

        // Saved credentials come from the private "ParcoEtna" preferences file; manageResult
        // writes and clears the same USERNAME and PASSWORD keys.
        settings = getSharedPreferences("ParcoEtna", MODE_PRIVATE);
        String name = settings.getString("USERNAME", null);
        String password = settings.getString("PASSWORD", null);

        // Auto-login runs only when both keys exist and are non-blank after trimming, so a
        // whitespace-only saved value leaves the form for manual entry.
        if (name!=null && password !=null) {
            email.setText(name);
            pass.setText(password);

            if (email.getText().toString().trim().length() > 0 && pass.getText().toString().trim().length() > 0) {
                //codice per login su server
                Etna_Application.showProgressDialog(this);
                // This request is built on Constants.SERVER_URL, while the button path uses
                // Etna_Application.getUrl_request(). Uri.encode escapes the credentials, so a
                // password such as a&b is sent as a%26b and cannot split the query string.
                getRequest(Constants.SERVER_URL + "users/login"+"?username="+Uri.encode(email.getText().toString())+"&password="+Uri.encode(pass.getText().toString()),"LOGIN");

            }
        }


        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception while building or sending the request is logged and shown as a
                // toast, so a bad click cannot crash the activity.
                try{
                    if (email.getText().toString().trim().length() > 0 && pass.getText().toString().trim().length() > 0) {
                        //codice per login su server
                        Etna_Application.showProgressDialog(Login.this);

                        // The progress dialog opened just above stays up across the whole chain in
                        // manageResult and is dismissed only where that chain ends or fails.
                        getRequest(Etna_Application.getUrl_request()+"users/login"+"?username="+Uri.encode(email.getText().toString())+"&password="+Uri.encode(pass.getText().toString()),"LOGIN");
                    }
                    else {
                        // When either field is blank after trimming, no request is sent and only
                        // the required-fields message appears.
                        Login.this.showToast(Login.this.getString(R.string.fields_required));
                    }
                }

                catch(Exception e) {
                    Log.e("Log-in error: ", e.toString());
                    Login.this.showToast("Log-in error: " + e.toString());
                }

            }
        });
    }

    @Override
    protected void manageResult() {
        // The response for the last request is read from the application object rather than passed
        // in, so it must be the one for the request just completed.
        Extra_Response etna_request_response = Etna_Application.getEtna_request_response();

        try {

            // The transport status is checked first; anything but OK goes to the offline branch at
            // the bottom, even before the JSON body is read.
            if (etna_request_response.getStatus().equals(EnResponse.OK)) {
                Etna_Application.setIsOnline(true);

                if(etna_request_response.getType().equals(EnMessageType.LOGIN)){
                  JSONObject object = new JSONObject(etna_request_response.getResponse());
                    // The body carries its own code, separate from the transport status: 200
                    // continues the chain, 403 means wrong credentials, and any other code shows
                    // the server's message.
                    int code = object.getInt("code");
                    if(code == 200){

                        // With the switch on, the typed credentials are saved; with it off, the
                        // saved ones are cleared, so the next launch does not auto-login.
                        if(ricordaPassword.isChecked()){
                            // Saving needs both fields non-blank, so a blank entry never
                            // overwrites good saved credentials.
                            if (email != null && email.getText() !=null && !email.getText().toString().trim().equals("") && pass !=null && pass.getText() !=null && !pass.getText().toString().trim().equals("")){
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("USERNAME", email.getText().toString());
                                editor.putString("PASSWORD", pass.getText().toString());
                                editor.putString("ASK_PASSWORD", pass.getText().toString());
                                // commit writes synchronously before the chain goes on to the next
                                // request.
                                editor.commit();
                            }
                        }
                        else{
                            // Putting null for a key removes it from SharedPreferences, so the
                            // null check in onCreate finds no credentials next time.
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("USERNAME", null);
                            editor.putString("PASSWORD", null);
                            editor.putString("ASK_PASSWORD", null);
                            editor.commit();
                        }

                        // The user ID comes from the nested data object and becomes the id
                        // parameter of the detail request, whose response returns here as
                        // DETAIL_USER.
                        JSONObject data = new JSONObject(object.getString("data"));

                        String clientID =  data.getString("ID");
                      getRequest(Etna_Application.getUrl_request()+"users/view?id="+clientID,"DETAIL_USER");

                    }
                    else if(code == 403){//LOGIN ERRATO
                        // On a failed login the dialog is closed here because no further request
                        // follows.
                        Etna_Application.dismissProgressDialog();
                        showToast(getString(R.string.login_errato));

                    }
                    else {
                        Etna_Application.dismissProgressDialog();
                        showToast(object.getString("message"));
                    }

                }
                else if(etna_request_response.getType().equals(EnMessageType.DETAIL_USER)){
                    // The user's details sit in the message object; the stored password is the
                    // trimmed text from the field, not a value from the server.
                    JSONObject object = new JSONObject(etna_request_response.getResponse());
                   int code = object.getInt("code");
                   if(code == 200){
                       JSONObject message = new JSONObject(object.getString("message"));
                       Utente utente = new Utente();
                       utente.setId(message.getInt("ID"));
                       utente.setUser_login(message.getString("user_login"));
                       utente.setUser_nicename(message.getString("user_nicename"));
                       utente.setUser_email(message.getString("user_email"));
                       utente.setUser_pass(pass.getText().toString().trim());
                       // Registration time is parsed as year-month-day hours:minutes:seconds; a
                       // value in any other form throws ParseException, which the outer catch
                       // turns into the offline start.
                       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                       utente.setUser_registered(sdf.parse(message.getString("user_registered")));
                       utente.setUser_status(message.getInt("user_status"));
                       utente.setDisplay_name(message.getString("display_name"));
                       utente.setFirst_name(message.getString("first_name"));
                       utente.setLast_name(message.getString("last_name"));
                                // The user is published globally before the Firebase callback
                                // runs, because that callback reads the ID back through
                                // Etna_Application.getUtente().
                                Etna_Application.setUtente(utente);

                       // The user is also stored locally, which offline mode can use on later
                       // starts.
                       db.AddUtente(utente);
                   }

                    // The steps from here on run even when the detail code is not 200; only the
                    // token registration below depends on that code.
                    Etna_Application.setProgressDialogMessage(Login.this, "Richiesta sentieri");

                    // Rows are read for the current language. When both trails and POIs exist,
                    // offlineMode with true decides whether MainActivity opens straight from the
                    // database; otherwise localLoad first rebuilds everything from the bundled
                    // assets.
                    List<SentieroDB> sentieri = db.getSentieri(Etna_Application.getLng());
                    List<PoiDB> poi = db.getPOI(Etna_Application.getLng());
                    if(sentieri.size() != 0 && poi.size() != 0) {
                        if (new Util().offlineMode(Login.this, true)) {
                            Etna_Application.dismissProgressDialog();
                            Intent intent = new Intent(Login.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else{
                       if (localLoad(Etna_Application.getLng())){

                           Etna_Application.dismissProgressDialog();
                           Intent intent = new Intent(Login.this, MainActivity.class);
                           startActivity(intent);
                           finish();
                       }
                    }


                    //recupero il token per notifiche fcm
                    if(code == 200) FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnSuccessListener(Login.this, new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    // This listener is registered only when the detail code was
                                    // 200, and it is tied to this activity, so it is not called
                                    // once the activity has stopped.
                                    String newToken = instanceIdResult.getToken();
                                    android.util.Log.i("newToken", newToken);
                                    //registro il device su CRUD/PUSH di ETNA

                                    Map<String, String> postParam= new HashMap<String, String>();
                                    postParam.put("user_id ", String.valueOf(Etna_Application.getUtente().getId()));
                                    postParam.put("device_token ", newToken);
                                    postParam.put("device_name", Build.MANUFACTURER + Build.MODEL);
                                    postParam.put("os_version", Build.VERSION.RELEASE);
                                    // Manufacturer and model are joined without a separator and
                                    // URL-encoded below, so spaces in either are escaped.
                                    String deviceName = Build.MANUFACTURER + Build.MODEL;


                                    // The subscription uses the user ID saved above; its reply
                                    // comes back as REGISTER_DEVICE, which is only logged and
                                    // starts no navigation.
                                    getRequest(Etna_Application.getUrl_request()+"fcm/subscribe"+"?user_id="+String.valueOf(Etna_Application.getUtente().getId())+"&device_token="+newToken+
                                            "&device_token="+newToken+"&device_name="+Uri.encode(deviceName)+"&os_version="+Build.VERSION.RELEASE,"REGISTER_DEVICE");



                                }
                            });


                }
                else if(etna_request_response.getType().equals(EnMessageType.REGISTER_DEVICE)){

                    android.util.Log.i("regDevice", etna_request_response.getResponse());
                }
               else if (etna_request_response.getType().equals(EnMessageType.GET_SENTIERI)){
                    etna_request_response.getResponse();
                    // The trail list is a JSON array with one object per trail. An empty array
                    // skips straight to the POI request at the bottom of this branch.
                    JSONArray array = new JSONArray( etna_request_response.getResponse());
                    if(array.length() > 0) {
                        List<SentieroPoi> sentieroPoi = new ArrayList<>();
                        List<Sentiero> sentieri = new ArrayList<>();
                        List<Sentiero> sentieri_modificati = new ArrayList<>();
                        int count = array.length();
                        for (int i = 0; i < array.length(); i++) {
                            Etna_Application.setProgressDialogMessage(Login.this, "Recupero sentieri: " + (i + 1) + " di " + count);
                            JSONObject object = array.getJSONObject(i);
                            // The local row is looked up first so that its favourite flag
                            // (getPreferito) carries over into the freshly parsed trail.
                            SentieroDB sentieroDB = db.getSentiero(object.getInt("id"));
                            Sentiero sentiero  = parsing.parsingSentiero(object, sentieroDB.getPreferito());
                            if (sentiero != null) {
                                // Both branches add the trail to the trail list and the combined
                                // list; the only difference is that the first trail gets the
                                // header and clears the flag.
                                if (firstItemSentieri == true) {
                                    sentiero.setShowHeader(firstItemSentieri);
                                    firstItemSentieri = false;
                                    sentieri.add(sentiero);
/*SentieriPoi == sentieri<-quindi ho riempito i sentieri importanti per la home con  preferiti*/
                                    sentieroPoi.add(new SentieroPoi(sentiero, null));
                                } else {
                                    sentiero.setShowHeader(firstItemSentieri);
                                    sentieri.add(sentiero);
/*SentieriPoi == sentieri<-quindi ho riempito i sentieri importanti per la home con  preferiti*/
                                    sentieroPoi.add(new SentieroPoi(sentiero, null));
                                }
                            }

                            // A non-null stored JSON means the trail already exists. It is
                            // rewritten and queued for new geometry only when the stored modified
                            // stamp differs from the server's "modified" value. Unknown trails are
                            // inserted and queued.
                            if (sentieroDB.getJson() != null) {
                                //controllo se è stato modificato
                                if (!sentieroDB.getModificato().equals(object.getString("modified"))) {
                                    if(sentiero != null){
                                        db.updateSentiero(object.getInt("id"), object.toString(), object.getString("modified"));
                                        sentieri_modificati.add(sentiero);
                                    }

                                }

                            } else {
                                if(sentiero != null){
                                    //non ho nessun sentiero lo aggiungo
                                    db.AddSentiero(object.getInt("id"), object.toString(), "","", Etna_Application.getLng());
                                    sentieri_modificati.add(sentiero);
                                }

                            }

                        }

                        // The lists are published globally. GET_POI appends to the combined list,
                        // and the GET_GEOJSON and GET_STORY branches walk the modified list.
                        Etna_Application.setSentieriPoi(sentieroPoi);
                        Etna_Application.setSentieri(sentieri);
                        Etna_Application.setSentieri_modificati(sentieri_modificati);


                        // Geometry is fetched one trail per request. With three modified trails,
                        // requests go out for list indices 0, 1 and 2 in turn, and the third
                        // response triggers GET_POI.
                        if(sentieri_modificati.size() > 0){
                            Sentiero s = sentieri_modificati.get(countSentieri);
                            getRequestGeoJSON(Etna_Application.getUrl_request()+"sentiero/geo"+"/" + s.getId(), "GET_GEOJSON", s.getId());

                        }
                        else {
                            Etna_Application.setProgressDialogMessage(Login.this, "Richiesta POI");
                            getRequest(Etna_Application.getUrl_request()+"allpoi", "GET_POI");
                        }
                    }
                    else {
                        Etna_Application.setProgressDialogMessage(Login.this, "Richiesta POI");
                        getRequest(Etna_Application.getUrl_request()+"allpoi", "GET_POI");
                    }
                }
               else if (etna_request_response.getType().equals(EnMessageType.GET_POI)) {
                    etna_request_response.getResponse();
                    JSONArray array = new JSONArray(etna_request_response.getResponse());
                    // POIs are appended to the combined list published by the trail step, so the
                    // home list holds the trails first and then the POIs.
                    List<SentieroPoi> sentieroPoi = Etna_Application.getSentieriPoi();
                    List<Poi> poi_list = new ArrayList<>();
                    int count = array.length();
                    for (int i = 0; i < array.length(); i++) {
                        Etna_Application.setProgressDialogMessage(Login.this, "Recupero Punti: " + (i + 1) + " di " + count);
                        JSONObject object = array.getJSONObject(i);
                        //sistemare e verificare se si rompe tutto
                        Poi poi = parsing.parsingPOI(object);

                         // Only the first POI gets the header; every later one is set to false
                         // explicitly.
                         if (firstItemPoi == true) {
                             firstItemPoi = false;
                             poi.setShowHeader(true);
                         }
                         else {
                             poi.setShowHeader(false);
                         }

                         poi_list.add(poi);
                         sentieroPoi.add(new SentieroPoi(null, poi));

//fine del codice da sistemare
                        PoiDB poiDB = db.getPOI(poi.getId());
                        // Same upsert rule as for trails: rewrite the row when the modified stamp
                        // differs, and insert it when no stored JSON exists.
                        if (poiDB.getJson() != null) {
                            //controllo se è stato modificato
                            if (!poiDB.getModificato().equals(poi.getModificato())) {
                                //aggiorno il record
                                db.UpdatePoi(poi.getId(), object.toString(), poi.getModificato());
                            }
                        } else {
                            //non ho nessun poi lo aggiungo
                            db.AddPoi(poi.getId(), object.toString(), poi.getModificato(), Etna_Application.getLng());
                        }


                    }
                    // The global POI and combined lists are replaced only when at least one POI
                    // arrived, so an empty response keeps whatever was already published.
                    if(poi_list.size() > 0) {
                        Etna_Application.setPoi(poi_list);
                        Etna_Application.setSentieriPoi(sentieroPoi);
                    }


                    // This ends the online chain. finish() removes the login screen, so Back from
                    // MainActivity does not return to it.
                    Etna_Application.dismissProgressDialog();
                    Intent intent = new Intent(Login.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
              else if (etna_request_response.getType().equals(EnMessageType.GET_BEACON)) {
                    // Beacons are parsed with parsingBeacon but stored in the same POI table under
                    // the same upsert rule. Only the POI list is replaced; the combined list is
                    // not.
                    JSONArray array = new JSONArray(etna_request_response.getResponse());
                    List<Poi> poi_list = new ArrayList<>();
                    int count = array.length();
                    for (int i = 0; i < array.length(); i++) {
                        Etna_Application.setProgressDialogMessage(Login.this, "Recupero beacon: " + (i + 1) + " di " + count);
                        JSONObject object = array.getJSONObject(i);
                        //sistemare e verificare se si rompe tutto
                        Poi poi = parsing.parsingBeacon(object);

                        poi_list.add(poi);

                        PoiDB poiDB = db.getPOI(poi.getId());
                        if (poiDB.getJson() != null) {
                            //controllo se è stato modificato
                            if (!poiDB.getModificato().equals(poi.getModificato())) {
                                //aggiorno il record
                                db.UpdatePoi(poi.getId(), object.toString(), poi.getModificato());
                            }
                        } else {
                            //non ho nessun poi lo aggiungo
                            db.AddPoi(poi.getId(), object.toString(), poi.getModificato(), Etna_Application.getLng());
                        }


                    }
                    if(poi_list.size() > 0) {
                        Etna_Application.setPoi(poi_list);

                    }


                    Etna_Application.dismissProgressDialog();
                    Intent intent = new Intent(Login.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(etna_request_response.getType().equals(EnMessageType.GET_STORY)){
                    JSONObject object = new JSONObject(etna_request_response.getResponse());
                    // The story is stored under the fixed key 1 for the current language, so each
                    // fetch replaces the single stored story.
                    db.AddStory(1, object.toString(), Etna_Application.getLng());
                    Story story = new Story();
                    story.setImage_thumb(object.getString("featured_image_thumbnail"));
                    story.setImage_url(object.getString("featured_image"));

                    // Title and content are nested objects, and the displayed text is their
                    // "rendered" field.
                    JSONObject title = new JSONObject(object.getString("title"));
                    story.setTitolo(title.getString("rendered"));
                    JSONObject content = new JSONObject(object.getString("content"));
                    story.setContenuto(content.getString("rendered"));

                    Etna_Application.setStoria(story);
                    List<Sentiero> sentieri = Etna_Application.getSentieri_modificati();
                    if(sentieri != null && sentieri.size() > 0) {
                        // The GeoJSON chain starts again from the current countSentieri position,
                        // here built on Constants.SERVER_URL.
                        Sentiero s = sentieri.get(countSentieri);
                        getRequestGeoJSON(Constants.SERVER_URL + "sentiero/geo/" + s.getId(), "GET_GEOJSON", s.getId());
                    }

                }
                else if (etna_request_response.getType().equals(EnMessageType.GET_GEOJSON)){
                    JSONObject object = new JSONObject(etna_request_response.getResponse());
                    // The response carries the trail ID it was requested for. The stored trail
                    // JSON is parsed again only to get its modified stamp, which is saved together
                    // with the new geometry.
                    final int id = etna_request_response.getId();
                    SentieroDB sentieroDB = db.getSentiero(id);
                    JSONObject json_sentiero = new JSONObject(sentieroDB.getJson());
                    Sentiero sentiero = parsing.parsingSentiero(json_sentiero, sentieroDB.getPreferito());

                    db.updateSentieroGEOJSON(id, object.toString(), sentiero.getModificato());
                    List<Sentiero> sentieri = Etna_Application.getSentieri_modificati();
                    int count = sentieri.size();
                    if(sentieri != null && sentieri.size() > 0) {
                        // The message shows the counter before it is incremented, so three trails
                        // read 0 of 3, 1 of 3 and 2 of 3.
                        Etna_Application.setProgressDialogMessage(Login.this, "Recupero GEOJSON: "+countSentieri + " di " + count);
                        countSentieri ++;
                        // After the increment, a value still below the list size requests the next
                        // trail; reaching the size moves on to the POI request.
                        if(countSentieri < sentieri.size()){
                            Sentiero s = sentieri.get(countSentieri);
                            getRequestGeoJSON(Etna_Application.getUrl_request()+"sentiero/geo" + "/" + s.getId(), "GET_GEOJSON", s.getId());
                        }
                        else {
                            Etna_Application.setProgressDialogMessage(Login.this, "Richiesta POI");
                            getRequest(Etna_Application.getUrl_request()+"allpoi", "GET_POI");
                        }
                    }

                }
                else{//RISPOSTA SCONOSCIUTA
                    // A response type matched by none of the branches ends the chain with a toast.
                    Etna_Application.dismissProgressDialog();
                    showToast(getString(R.string.unknown_response));

                }

            }
            else {
                // A failed request marks the app offline. offlineMode with false decides whether
                // MainActivity can open on local data; if it cannot, the dialog closes and the
                // request's error text is shown.
                Etna_Application.setIsOnline(false);
               if(new Util().offlineMode(Login.this, false)){
                   showToast(getResources().getString(R.string.avvio_funzionamento_off_line));
                   Intent intent = new Intent(Login.this, MainActivity.class);
                   startActivity(intent);
                   finish();
               }
                else{
                    Etna_Application.dismissProgressDialog();
                    showToast(etna_request_response.getError());
               }


            }
        }
        catch (Exception e){
            // Any exception from parsing or processing a response ends here. The fallback matches
            // the DETAIL_USER branch: local rows for the language go through offlineMode, and when
            // rows are missing the bundled assets are loaded first.
            Log.e("Login", e.toString());
            Etna_Application.dismissProgressDialog();
            List<SentieroDB> sentieri = db.getSentieri(Etna_Application.getLng());
            List<PoiDB> poi = db.getPOI(Etna_Application.getLng());
            showToast(getResources().getString(R.string.avvio_funzionamento_off_line));
            Etna_Application.setIsOnline(false);
            if(sentieri.size() != 0 && poi.size() != 0){
                if(new Util().offlineMode(Login.this, false)) {
                    Intent intent = new Intent(Login.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
           else{
               if (localLoad(Etna_Application.getLng())){

                    Intent intent = new Intent(Login.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

        }
    }

    /**
     * Rebuilds trails, trail geometry, POIs and the beacon map from bundled assets, following the
     * same parse-and-upsert steps as the GET_SENTIERI and GET_POI branches. The "it" language
     * reads the _it files and any other value reads the default files.
     */
    protected boolean localLoad(String lng){
        Util util = new Util();
        JSONArray sentieri_array;

        try {

            if (lng.equals("it")) {
                sentieri_array = new JSONArray(util.readLocalJSON("json/sentieri_it.json", getApplicationContext()));
            } else {
                sentieri_array = new JSONArray(util.readLocalJSON("json/sentieri.json", getApplicationContext()));
            }
            List<SentieroPoi> sentieroPoi = new ArrayList<>();
            List<Sentiero> sentieri = new ArrayList<>();
            List<Sentiero> sentieri_modificati = new ArrayList<>();

            // As in the network branch, the stored favourite flag is reused and the first trail
            // alone gets the header.
            for (int i = 0; i < sentieri_array.length(); i++) {
                JSONObject object = sentieri_array.getJSONObject(i);
                SentieroDB sentieroDB = db.getSentiero(object.getInt("id"));
                Sentiero sentiero  = parsing.parsingSentiero(object, sentieroDB.getPreferito());
                if (sentiero != null) {
                    if (firstItemSentieri == true) {
                        sentiero.setShowHeader(firstItemSentieri);
                        firstItemSentieri = false;
                        sentieri.add(sentiero);
                /*SentieriPoi == sentieri<-quindi ho riempito i sentieri importanti per la home con  preferiti*/
                        sentieroPoi.add(new SentieroPoi(sentiero, null));
                    } else {
                        sentiero.setShowHeader(firstItemSentieri);
                        sentieri.add(sentiero);
                /*SentieriPoi == sentieri<-quindi ho riempito i sentieri importanti per la home con  preferiti*/
                        sentieroPoi.add(new SentieroPoi(sentiero, null));
                    }
                }

                // Local assets go through the same modified-stamp comparison, so rows from an
                // earlier server sync are updated or inserted on the same terms.
                if (sentieroDB.getJson() != null) {
                    //controllo se è stato modificato
                    if (!sentieroDB.getModificato().equals(object.getString("modified"))) {
                        if(sentiero != null){
                            db.updateSentiero(object.getInt("id"), object.toString(), object.getString("modified"));
                            sentieri_modificati.add(sentiero);
                        }

                    }

                } else {
                    if(sentiero != null){
                        //non ho nessun sentiero lo aggiungo
                        db.AddSentiero(object.getInt("id"), object.toString(), "","", Etna_Application.getLng());
                        sentieri_modificati.add(sentiero);
                    }

                }

            }

            Etna_Application.setSentieriPoi(sentieroPoi);
            Etna_Application.setSentieri(sentieri);
            Etna_Application.setSentieri_modificati(sentieri_modificati);

            // Each parsed trail's geometry is read from an asset named after its ID, so trail 12
            // reads json/12.json. The trail's row exists by this point because the loop above
            // either found or inserted it.
            for(int i=0;i<sentieri.size(); i++){
                String geojson;
                int id_tmp = sentieri.get(i).getId();
                geojson = util.readLocalJSON("json/"+id_tmp+".json", getApplicationContext());
                JSONObject geo = new JSONObject(geojson);

                JSONObject json_sentiero = null;
                Sentiero stmp = null;
                SentieroDB sentieroDB = db.getSentiero(id_tmp);
                json_sentiero = new JSONObject(sentieroDB.getJson());
                stmp = parsing.parsingSentiero(json_sentiero, sentieroDB.getPreferito());
                db.updateSentieroGEOJSON(id_tmp, geo.toString(), stmp.getModificato());
            }

            JSONArray poi_array;

            if (lng.equals("it")) {
                poi_array = new JSONArray(util.readLocalJSON("json/allpoi_it.json", getApplicationContext()));
            } else {
                poi_array = new JSONArray(util.readLocalJSON("json/allpoi.json", getApplicationContext()));
            }
            // Maps each beacon's minor value to its beacon ID; it is published globally after the
            // POI loop.
            HashMap<String, Integer> beacons = new HashMap<String, Integer>();

            List<Poi> poi_list = new ArrayList<>();
            List<Poi> poi_with_beacon =  new ArrayList<>();
            // Reset here so that the first bundled POI gets the header even if the network path
            // had cleared the flag earlier.
            firstItemPoi = true;

            for (int i = 0; i < poi_array.length(); i++) {
                JSONObject object = poi_array.getJSONObject(i);
                //sistemare e verificare se si rompe tutto
                Poi poi = parsing.parsingPOI(object);

                if (firstItemPoi == true) {
                    firstItemPoi = false;
                    poi.setShowHeader(true);
                }
                else {
                    poi.setShowHeader(false);
                }
                // A positive beacon ID marks a POI that has a beacon; such POIs go into both the
                // beacon map and a separate list.
                if(poi.getId_beacon() > 0){
                    beacons.put(poi.getMinor(), poi.getId_beacon());
                    poi_with_beacon.add(poi);
                }
                poi_list.add(poi);
                sentieroPoi.add(new SentieroPoi(null, poi));

//fine del codice da sistemare
                PoiDB poiDB = db.getPOI(poi.getId());
                if (poiDB.getJson() != null) {
                    //controllo se è stato modificato
                    if (!poiDB.getModificato().equals(poi.getModificato())) {
                        //aggiorno il record
                        db.UpdatePoi(poi.getId(), object.toString(), poi.getModificato());
                    }
                } else {
                    //non ho nessun poi lo aggiungo
                    db.AddPoi(poi.getId(), object.toString(), poi.getModificato(), Etna_Application.getLng());
                }


            }
            // The beacon map is published even when empty, while the POI lists are replaced only
            // when they contain entries.
            Etna_Application.setIdMinorBeacon(beacons);
            if(poi_list.size() > 0) {
                Etna_Application.setPoi(poi_list);
                Etna_Application.setSentieriPoi(sentieroPoi);
            }
            if(poi_with_beacon.size() > 0) {
                Etna_Application.setPoi_with_beacon(poi_with_beacon);
            }
               return true;
        }
        catch (Exception e){
            return true;
        }
    }
}
