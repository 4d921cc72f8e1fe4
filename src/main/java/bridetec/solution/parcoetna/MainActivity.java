/*
 * Runs the app's main screen. It has a four-tab bar that swaps fragments into one container, and
 * it does background work for location and nearby beacons. On creation it registers the device's
 * push token with the server, binds the AltBeacon manager, starts BeaconService, shows the first
 * tab and then checks permissions. Location updates start once fine location is granted, and each
 * fix is pushed into Etna_Application. When the beacon service connects, monitoring of a catch-all
 * region starts ranging. A ranged beacon with the expected UUID whose minor maps to a POI can open
 * a dialog that leads to DettaglioPoi, while server replies arrive in manageResult, which chains a
 * user lookup and stores an Utente.
 */
package bridetec.solution.parcoetna;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Beacon.BeaconNotification;
import bridetec.solution.parcoetna.Beacon.BeaconService;
import bridetec.solution.parcoetna.Fragment.Credits;
import bridetec.solution.parcoetna.Fragment.Percorsi;
import bridetec.solution.parcoetna.Fragment.Preferiti;
import bridetec.solution.parcoetna.Fragment.Storia;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.Utente;
import bridetec.solution.parcoetna.Util.Constants;
import bridetec.solution.parcoetna.Util.EnMessageType;
import bridetec.solution.parcoetna.Util.EnResponse;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_Activity;
import bridetec.solution.parcoetna.Util.Extra_Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Extends Extra_Activity to use showToast, the two-argument getRequest and the manageResult
 * callback. It implements LocationListener so lm can deliver fixes here, and BeaconConsumer so
 * that bind(this) ends in onBeaconServiceConnect.
 */
public class MainActivity extends Extra_Activity implements LocationListener, BeaconConsumer {

    /**
     * Reassigned on every tab click and always holds the support fragment manager that replaces
     * the content of container_body.
     */
    FragmentManager fragmentManager;

    /**
     * Tab icons. Each click handler sets exactly one of them to its "_active" drawable and resets
     * the other three to their plain drawables.
     */
    ImageView tab1;
    ImageView tab2;
    ImageView tab3;
    ImageView tab4;

    /**
     * Clickable tab areas, wired in onCreate in the order Percorsi, Storia, Preferiti, Credits.
     */
    FrameLayout menu1;
    FrameLayout menu2;
    FrameLayout menu3;
    FrameLayout menu4;

    /**
     * Assigned in onCreate before checkPermission runs, because every location path below
     * dereferences it.
     */
    private LocationManager lm;
    /**
     * Last fix read from the network provider. It can be null when that provider has no cached
     * location, and it is stored in Etna_Application as is.
     */
    private Location location;

    /**
     * Request code used by every permission request in this class. onRequestPermissionsResult
     * handles only this value.
     */
    private static final int REQUEST_ACCESS_FINE_LOCATION = 110;
    private static final int REQUEST_WRITE_STORAGE = 111;
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 112;

    /**
     * The same instance is handed to BeaconNotification, so the parser added in onCreate is shared
     * with the service side.
     */
    private BeaconManager beaconManager;

    /**
     * One dialog reused for every beacon hit. Its title text and button listeners are overwritten
     * on each ranging pass before it may be shown.
     */
    Dialog dialog_beacon_vicino;

    /**
     * Order matters here: the beacon dialog is built before beacon callbacks can use it, the
     * parser is added before binding, views are found before listeners are attached, and lm is
     * assigned before checkPermission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Permits disk and network work on the main thread for this thread, so blocking calls made
        // on the UI thread are not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        dialog_beacon_vicino = new Dialog(this);
        dialog_beacon_vicino.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_beacon_vicino.setContentView(R.layout.diaolog_beacon_vicino);
        // Touching outside does not close it, so only the two buttons wired in the range notifier
        // dismiss it and record the beacon as seen.
        dialog_beacon_vicino.setCanceledOnTouchOutside(false);


        // Passing the activity ties the listener to its lifecycle, so a token that arrives after
        // the activity stops is not handled here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.i("newToken", newToken);
                Map<String, String> params = new HashMap<>();
                params.put("user_id ", "31");
                params.put("device_token ", newToken);
                params.put("device_name", (Build.MANUFACTURER + Build.MODEL));
                params.put("os_version", (Build.VERSION.RELEASE));

                String deviceName = Build.MANUFACTURER + Build.MODEL;

                // Uses the logged-in user's id, or 31 when no Utente is set. The device name is
                // manufacturer and model joined with no separator and encoded with Uri.encode,
                // while the OS release goes in unencoded. The reply is tagged REGISTER_DEVICE,
                // which manageResult only logs.
                getRequest(Etna_Application.getUrl_request() + "fcm/subscribe?user_id=" + (Etna_Application.getUtente() != null ? Etna_Application.getUtente().getId() : 31) + "&device_token="+ newToken + "&device_token="+ newToken + "&device_name=" + Uri.encode(deviceName) + "&os_version=" + Build.VERSION.RELEASE, "REGISTER_DEVICE");
            }
        });

        beaconManager = BeaconManager.getInstanceForApplication(this.getBaseContext());
        // Parser layout: bytes 2-3 must equal 0215; three identifiers sit at bytes 4-19, 20-21 and
        // 22-23 and are read back as getId1, getId2 and getId3. The measured power at byte 24 is
        // what getDistance uses.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Binding completes asynchronously. Monitoring starts only in onBeaconServiceConnect, not
        // here.
        beaconManager.bind(this);
        // BeaconService listens to the same manager and posts a notification on entering a region.
        BeaconNotification.beaconManager = beaconManager;
        startService(new Intent(this, BeaconService.class));

        // Looked up after setContentView. The click handlers below rely on all eight views being
        // non-null.
        tab1 = findViewById(R.id.tab_1);
        tab2 = findViewById(R.id.tab_2);
        tab3 = findViewById(R.id.tab_3);
        tab4 = findViewById(R.id.tab_4);

        menu1 = findViewById(R.id.menu1);
        menu2 = findViewById(R.id.menu2);
        menu3 = findViewById(R.id.menu3);
        menu4 = findViewById(R.id.menu4);

        // All four handlers follow the same steps: update the tab icons, build a fresh fragment
        // and replace whatever sits in container_body. Exceptions are logged and shown as a toast
        // instead of escaping the click.
        menu1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    tab1.setBackgroundResource(R.drawable.tab_1_active);
                    tab2.setBackgroundResource(R.drawable.tab_2);
                    tab3.setBackgroundResource(R.drawable.tab_3);
                    tab4.setBackgroundResource(R.drawable.tab_4);

                    // A new instance is built on each click, and replace is committed without a
                    // back stack entry, so Back does not step through earlier tabs.
                    Percorsi fragment = Percorsi.newInstance();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();

                } catch (Exception ex) {
                    Log.e("Log-in error: ", ex.toString());
                    showToast("Log-in error: " + ex.toString());
                }
            }
        });

        menu2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    tab1.setBackgroundResource(R.drawable.tab_1);
                    tab2.setBackgroundResource(R.drawable.tab_2_active);
                    tab3.setBackgroundResource(R.drawable.tab_3);
                    tab4.setBackgroundResource(R.drawable.tab_4);

                    Storia fragment = Storia.newInstance();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();

                } catch (Exception ex) {
                    Log.e("Log-in error: ", ex.toString());
                    showToast("Log-in error: " + ex.toString());
                }
            }
        });

        menu3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    tab1.setBackgroundResource(R.drawable.tab_1);
                    tab2.setBackgroundResource(R.drawable.tab_2);
                    tab3.setBackgroundResource(R.drawable.tab_3_active);
                    tab4.setBackgroundResource(R.drawable.tab_4);

                    Preferiti fragment = Preferiti.newInstance();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();

                } catch (Exception ex) {
                    Log.e("Log-in error: ", ex.toString());
                    showToast("Log-in error: " + ex.toString());
                }
            }
        });

        menu4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    tab1.setBackgroundResource(R.drawable.tab_1);
                    tab2.setBackgroundResource(R.drawable.tab_2);
                    tab3.setBackgroundResource(R.drawable.tab_3);
                    tab4.setBackgroundResource(R.drawable.tab_4_active);

                    Credits fragment = Credits.newInstance();
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();

                } catch (Exception ex) {
                    Log.e("Log-in error: ", ex.toString());
                    showToast("Log-in error: " + ex.toString());
                }
            }
        });

        // Initial state: the Percorsi tab is active and its fragment is loaded. The other icons
        // keep the drawables from the layout.
        tab1.setBackgroundResource(R.drawable.tab_1_active);
        Percorsi fragment = Percorsi.newInstance();
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();

        // Must be set before checkPermission, which may call requestLocationUpdates at once.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Below API 23 this check is skipped, since those versions grant permissions at install.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //ecco la funzione che richiede i permessi
            checkPermission();
        }
    }

    /**
     * This is a GET whose reply body is dropped and whose errors are only printed. It goes through
     * the process's one request queue.
     */
    public void getRequest(String url) {

        RequestQueue requestQueue = Etna_Application.getRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {

            // Adds a JSON content type header, the same value that getBodyContentType reports,
            // even though a GET carries no body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Enqueueing returns at once. Volley runs the request on its own threads and calls the
        // listeners back on the main thread.
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the latest reply stored in Etna_Application and dispatches on its type. A GET_SENTIERI
     * reply with code 200 triggers a DETAIL_USER request for the ID in its data. A DETAIL_USER
     * reply with code 200 becomes the current Utente. A non-OK status or any thrown exception (bad
     * JSON, a missing field, an unparsable date) dismisses the progress dialog and shows the
     * message as a toast.
     */
    @Override
    protected void manageResult() {

        Extra_Response etna_request_response = Etna_Application.getEtna_request_response();
        try {
            if (etna_request_response.getStatus().equals(EnResponse.OK)) {

                if (etna_request_response.getType().equals(EnMessageType.GET_SENTIERI)) {
                    // "data" is itself a JSON string inside the response, hence the second parse.
                    // A code other than 200 is ignored without a message.
                    JSONObject response = new JSONObject(etna_request_response.getResponse());
                    int code = response.getInt("code");
                    if(code == 200) {
                        JSONObject data = new JSONObject(response.getString("data"));
                        String ID = data.getString("ID");
                        // Second step of the chain: its reply comes back to this method with type
                        // DETAIL_USER.
                        getRequest(Constants.SERVER_URL + "users/view?id=" + ID, "DETAIL_USER");
                    }
                } else if (etna_request_response.getType().equals(EnMessageType.DETAIL_USER)) {
                    JSONObject response = new JSONObject(etna_request_response.getResponse());
                    int code = response.getInt("code");
                    if(code == 200) {
                        // In this reply the payload sits under "message", not under "data" as in
                        // the branch above.
                        JSONObject message = new JSONObject(response.getString("message"));

                        Utente utente = new Utente();

                        utente.setId(message.getInt("ID"));
                        utente.setUser_login(message.getString("user_login"));
                        utente.setUser_nicename(message.getString("user_nicename"));
                        utente.setUser_email(message.getString("user_email"));
                        // The text must match year-month-day hour:minute:second exactly. Any other
                        // shape throws ParseException, the catch below shows it as a toast, and
                        // setUtente is never reached.
                        utente.setUser_registered((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(message.getString("user_registered")));
                        utente.setUser_status(message.getInt("user_status"));
                        utente.setDisplay_name(message.getString("display_name"));
                        utente.setFirst_name(message.getString("first_name"));
                        utente.setLast_name(message.getString("last_name"));

                        // Reached only after every field has parsed, so a half-filled Utente is
                        // never stored.
                        Etna_Application.setUtente(utente);
                    }
                } else if (etna_request_response.getType().equals(EnMessageType.REGISTER_DEVICE)) {
                    // Device registration needs no follow-up; the body is only logged.
                    Log.i("regDevice", etna_request_response.getResponse());
                } else {
                    // Status was OK, but the type matches none of the three handled here.
                    this.showToast(this.getString(R.string.unknown_response));
                }
            } else {
                Etna_Application.dismissProgressDialog();
                this.showToast(etna_request_response.getError());
            }
        } catch (Exception ex) {
            Etna_Application.dismissProgressDialog();
            this.showToast(ex.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {


        // Every fix from either provider replaces the stored location, with no comparison of
        // accuracy or age.
        Etna_Application.setCurrentLocation(location);

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // Acts only on API 23+ with fine location granted. It then registers both providers with
        // minimum time and distance of 0, so updates arrive as often as each provider offers them.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) && (checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            try {
                // Each provider is registered in its own try, so a failure on one (for example, a
                // provider missing on the device) does not skip the other. The exception is
                // discarded.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            } catch (Exception e) {
            }

            try {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            } catch (Exception e) {
            }

            // While GPS is off, the user is prompted to open settings. Otherwise the cached
            // network fix, possibly null, is stored at once so there is a location before the
            // first update arrives.
            if (!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                showGPSDisabledAlertToUser();

            } else {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Etna_Application.setCurrentLocation(location);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns true only when write storage and fine location are both granted on API 23+.
     * Otherwise it requests write storage, read storage and fine location, then returns false
     * straight away, before the user answers. The answer arrives in onRequestPermissionsResult
     * under REQUEST_ACCESS_FINE_LOCATION.
     */
    public boolean ArePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Main", "Permission is granted");
                return true;
            } else {

                Log.v("Main", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Main", "Permission is granted");
            return true;
        }
    }

    protected void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Because && binds tighter than ||, this reads as (all four missing) || (fine location
            // missing). The first group also needs fine location missing, so the request fires
            // exactly when ACCESS_FINE_LOCATION is not granted. Example: storage denied and fine
            // location granted makes both parts false, so updates start in the else branch.
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                // Asks for all four permissions in one request. The results are handled in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
            } else {

                // Same start sequence as in onProviderEnabled and onRequestPermissionsResult: both
                // providers first, then either the GPS prompt or the cached network fix.
                try {
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                } catch (Exception e) {

                }

                try {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                } catch (Exception e) {

                }

                if (!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                    showGPSDisabledAlertToUser();

                } else {
                    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    Etna_Application.setCurrentLocation(location);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_ACCESS_FINE_LOCATION is handled; any other code does nothing. The checks
        // below read the current permission state rather than grantResults.
        switch (requestCode) {
            case REQUEST_ACCESS_FINE_LOCATION:
                //If permissions are granted, start location updates
                if ((ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    try {
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                    } catch (Exception e) {
                    }
                    try {
                        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                    } catch (Exception e) {
                    }
                    if (!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                        showGPSDisabledAlertToUser();
                    } else {

                        location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        Etna_Application.setCurrentLocation(location);
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE) && (!ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION))) {
                    // Reached when fine location or storage is missing and the system offers no
                    // rationale for either. That is true both when nothing was asked before and
                    // after "don't ask again". Updates are still requested; if fine location is
                    // missing they throw, and the empty catches absorb it.
                    try {
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                    } catch (Exception e) {
                    }

                    try {
                        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                    } catch (Exception e) {
                    }

                    if (!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                        showGPSDisabledAlertToUser();
                    } else if (ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        Etna_Application.setCurrentLocation(location);
                    }
                } else {
                    // A rationale is due for at least one permission, so the app explains why it
                    // needs them. OK asks again, but only for storage and fine location; the
                    // neutral button just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                    builder.setMessage(getResources().getString(R.string.permessi));
                    builder.setTitle(getResources().getString(R.string.title_permessi));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
                        }
                    });
                    builder.setNeutralButton(getResources().getString(R.string.btn_cancella), null);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must pick a button. Settings opens the system
     * location-source screen without waiting for a result; once a provider is turned on,
     * onProviderEnabled registers the updates. The negative button stores the cached network fix
     * if lm exists and fine location is granted on API 23+.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(getResources().getString(R.string.gps_enable)).setCancelable(false).setPositiveButton(getResources().getString(R.string.btn_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        if (lm != null)
                            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) && (checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                Etna_Application.setCurrentLocation(location);
                            }
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    @Override
    public void onBeaconServiceConnect() {
        // Null id1, id2 and id3 act as wildcards, so the region covers every beacon the parser
        // recognizes.
        final Region region = new Region("myBeaons", null, null, null);
        // Monitoring only detects presence. Ranging, which yields distances and drives the range
        // notifier, runs only between an enter event and the next exit event for the region passed
        // in.
        beaconManager.addMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                System.out.println("ENTER ------------------->");
                try {
                    beaconManager.startRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void didExitRegion(Region region) {
                System.out.println("EXIT----------------------->");
                try {
                    beaconManager.stopRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {

                // state is the inside or outside constant that MonitorNotifier defines.
                System.out.println("I have just switched from seeing/not seeing beacons: "+state);
            }
        });

        beaconManager.addRangeNotifier(new RangeNotifier() {
            // Called once per ranging cycle with the beacons seen in that cycle. An empty
            // collection is ignored.
            @Override public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                if (beacons.size() > 0) {
                    String output = "";
                    ArrayList<java.util.List> data = new ArrayList<>();
                    for (Beacon beacon: beacons) {
                        String uuid = String.valueOf(beacon.getId1());

                        // Only beacons with this exact id1 can trigger the POI dialog. Every
                        // beacon, matching or not, is still logged further down.
                        if (uuid.equals("a385fbf9-2cf5-4b1a-96ff-c9911c0c4eee")){
                            try {
                                // The minor as a string is the key both into Etna_Application's
                                // minor-to-beacon-id map and into the seen list. An unknown minor
                                // yields null and skips the dialog.
                                String minor = String.valueOf(beacon.getId3());

                                Integer idMinorBeacon = Etna_Application.getIdMinorBeacon().get(minor);
                                if (idMinorBeacon != null) {

                                    Poi findBeacon = null;

                                    // First POI bound to this beacon; an empty match throws and is logged below
                                    if (Etna_Application.getPoi_with_beacon() != null) {
                                        List<Poi> filteredPoi = Etna_Application.getPoi_with_beacon().stream()
                                                .filter(poi -> poi.getId_beacon() == idMinorBeacon.intValue()).collect(Collectors.toList());
                                        findBeacon = filteredPoi.get(0);
                                    }

                                    if (findBeacon != null) {
                                        // The title is set before the seen-list check, so the
                                        // dialog text changes even when the dialog is not shown.
                                        TextView name_poi = dialog_beacon_vicino.findViewById(R.id.poi_name);
                                        name_poi.setText(findBeacon.getTitolo());

                                        List list_seen_beacons = Etna_Application.getList_beacon_visti();

                                        Button dialogButtonOK = dialog_beacon_vicino.findViewById(R.id.buttonOk);
                                        Poi finalFindBeacon = findBeacon;
                                        // Listeners are rebound on every cycle and capture this
                                        // cycle's POI and minor, so the buttons act on the beacon
                                        // matched most recently.
                                        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog_beacon_vicino.dismiss();
                                                Intent dettaglio = new Intent(MainActivity.this, DettaglioPoi.class);
                                                dettaglio.putExtra("poi", finalFindBeacon);
                                                // Recording the minor before leaving stops later
                                                // ranging cycles from reopening the dialog for this
                                                // beacon.
                                                list_seen_beacons.add(minor);
                                                startActivity(dettaglio);
                                            }
                                        });

                                        Button dialogButtonNO = dialog_beacon_vicino.findViewById(R.id.buttonNo);
                                        dialogButtonNO.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Declining also marks the beacon as seen, so each
                                                // beacon prompts only until one of the buttons is
                                                // pressed for it.
                                                list_seen_beacons.add(minor);
                                                dialog_beacon_vicino.dismiss();
                                            }
                                        });

                                        // Shown only if this minor is not already in the seen
                                        // list. Example: with seen list ["4","9"], minor "9" sets
                                        // aggiorna to false and nothing shows, while minor "12"
                                        // shows the dialog. The loop scans the whole list instead
                                        // of stopping at the first match.
                                        if (list_seen_beacons.size() == 0){

                                            dialog_beacon_vicino.show();
                                        } else {

                                            Boolean aggiorna = true;
                                            for (int index = 0; index < list_seen_beacons.size(); index++) {
                                                if (list_seen_beacons.get(index).equals(minor)) {
                                                    aggiorna = false;
                                                }
                                            }

                                            if (aggiorna) {
                                                dialog_beacon_vicino.show();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {Log.e("beaconManager", e.getMessage());}
                        }

                        // Major and minor come from the second and third identifiers of the parser
                        // layout set in onCreate.
                        String major = String.valueOf(beacon.getId2());
                        String minor = String.valueOf(beacon.getId3());
                        // Rounds to two decimals: 3.14159 m becomes 314.159, rounds to 314, then
                        // becomes 3.14.
                        String distance = String.valueOf(Math.round(beacon.getDistance() * 100.0) / 100.0);

                        // One row per beacon holding uuid, major, minor and distance text. data
                        // and output are local, so they are rebuilt on every call.
                        java.util.List trace = new ArrayList();
                        trace.add(uuid);
                        trace.add(major);
                        trace.add(minor);
                        trace.add(distance + " meters");

                        data.add(trace);

                        System.out.println("uuid-----------------------> " + uuid);
                        System.out.println("major-----------------------> " + major);
                        System.out.println("minor-----------------------> " + minor);
                        System.out.println("distance-----------------------> " + distance + " meters");
                        output += "uuid-----------------------> "+ uuid + "\n" + "major-----------------------> "+major + "\n";

                    }

                }
            }

        });

        // Started after both notifiers are added, so the first enter event already has a listener.
        // A RemoteException is swallowed here, and monitoring then simply does not start.
        try {   beaconManager.startMonitoringBeaconsInRegion(region);   }
        catch (RemoteException e) {   }
    }

    /**
     * Unbinds the beacon manager and removes this listener from lm, so no beacon callbacks or
     * location fixes arrive after destruction. lm is always set in onCreate, so it is non-null
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        beaconManager.unbind(this);
        lm.removeUpdates(this);
    }

}
