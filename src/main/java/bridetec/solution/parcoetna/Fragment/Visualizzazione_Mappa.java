/*
 * Shows a map of trails and points of interest, with a compass, a position marker and a reminder
 * to refresh trail data. Drawing goes through two trail loaders: the fast one keeps every tenth
 * stored coordinate and is used below zoom 15, and the accurate one simplifies every point and is
 * used at 15 or above. When trails are enabled, each loader clears all overlays and then calls
 * LoadPoi, which adds markers only for categories whose toggle flag is on. The toggle buttons and
 * zoom changes redraw through these loaders or through LoadPoi directly. Server data arrives in
 * manageResult as a chain: the trail list, stored by comparing modification stamps, then the POI
 * list, then a redraw, while a story response can start a per-trail GeoJSON chain driven by the
 * shared counter countSentieri. The day of the last refresh, kept in shared preferences, decides
 * whether the update dialog appears when the view is created.
 */
package bridetec.solution.parcoetna.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.goebl.simplify.PointExtractor;
import com.goebl.simplify.Simplify;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.PoiDB;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.Model.SentieroPoi;
import bridetec.solution.parcoetna.Model.Story;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Constants;
import bridetec.solution.parcoetna.Util.EnMessageType;
import bridetec.solution.parcoetna.Util.EnResponse;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_Response;
import bridetec.solution.parcoetna.Util.Extra_fragment;
import bridetec.solution.parcoetna.Util.LatLng;
import bridetec.solution.parcoetna.Util.Parsing;
import bridetec.solution.parcoetna.Util.PoiType;
import bridetec.solution.parcoetna.Util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * Fragment that also receives osmdroid zoom and scroll events and orientation sensor events. The
 * fields below are shared between the view setup, the click handlers, the two loaders and
 * manageResult.
 */
public class Visualizzazione_Mappa extends Extra_fragment implements MapListener, SensorEventListener {
    protected ImageButton btCenterMap,btCenterVulcano,btReload,btLegenda;
    DatabaseHandler db;
    FrameLayout radio1,radio2,radio3,radio4,radio5;
    View view;
    /**
     * radio1Active turns trails on and off. radio2Active to radio5Active each gate one POI type in
     * LoadPoi, in the order rifugi, naturalistici, panoramici and poitruck. All start on.
     * legendaActive tracks whether the legend panel is shown.
     */
    Boolean radio1Active = true,radio2Active = true,radio3Active = true,radio4Active = true,radio5Active = true,legendaActive = false;
    ImageView tab1,tab2,tab3,tab4,tab5;
    MapView map;
    Constants cons;
    SharedPreferences settings;
    TilesOverlay secondTilesOverlay;
    ProgressBar progress;
    Location location;
    /**
     * Angle reached by the last compass animation, stored as the negated azimuth, so the next
     * animation starts from it instead of from zero.
     */
    private float currentDegree = 0f;
    Marker posMarker;
    private ImageView imageCompass;
    private SensorManager mSensorManager;
    private LocationManager lm;
    RotateAnimation rotate;
    /**
     * Zoom level of the previous zoom event. It starts at 12 to match the initial zoom set in
     * onCreateView, and onZoom compares it with the new level so that it redraws only when the
     * level crosses 15.
     */
    Double preZoom = 12.0;
    LinearLayout area_legenda;
    Parsing parsing = new Parsing();
    /**
     * Fixed map center used at start, by the volcano button, and as the first position of the user
     * marker.
     */
    GeoPoint startPoint;
    Util ut = new Util();
    /**
     * Reminder dialog that offers a trail refresh. It is built once per view and dismissed in
     * onDestroyView.
     */
    Dialog dialog_aggiorna__sentieri;
    /**
     * Posts the periodic position refresh; onDestroyView removes its callbacks.
     */
    Handler handler;
    /**
     * Index into the global list of modified trails, used by the GeoJSON request chain in
     * manageResult. It is reset to 0 before each refresh starts.
     */
    int  countSentieri = 0;
    String TAG = "Visualizzazione_Mappa";

    /**
     * Creates the fragment with no arguments; all setup happens in onCreateView.
     */
    public static Visualizzazione_Mappa newInstance() {
        return new Visualizzazione_Mappa();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_visualizzazione__mappa, container, false);
        // Replaces the main thread's StrictMode policy with one that permits every operation, so
        // no StrictMode penalty applies to disk or network work started from this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        cons = new Constants();
        // osmdroid sends this value as the User-Agent of its tile requests.
        Configuration.getInstance().setUserAgentValue("org.osmdroid.library");

        map = view.findViewById(R.id.map);
        progress = view.findViewById(R.id.progressBar);
        map.setMultiTouchControls(true);
        map.addMapListener(this);
        imageCompass = (ImageView) view.findViewById(R.id.ic_compas);
        // onResume registers with this sensor manager and onPause unregisters from it.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        area_legenda = view.findViewById(R.id.area_legenda);
        radio1 = view.findViewById(R.id.radio1);
        radio2 = view.findViewById(R.id.radio2);
        radio3 = view.findViewById(R.id.radio3);
        radio4 = view.findViewById(R.id.radio4);
        radio5 = view.findViewById(R.id.radio5);
        tab1 = view.findViewById(R.id.tab_1);
        tab2 = view.findViewById(R.id.tab_2);
        tab3 = view.findViewById(R.id.tab_3);
        tab4 = view.findViewById(R.id.tab_4);
        tab5 = view.findViewById(R.id.tab_5);
        // Preferences file holding LAST_UPLOAD, the day of the last trail refresh in dd-MM-yyyy
        // form.
        settings = getActivity().getSharedPreferences("ParcoEtna", Context.MODE_PRIVATE);

        dialog_aggiorna__sentieri = new Dialog(getActivity());
        dialog_aggiorna__sentieri.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_aggiorna__sentieri.setContentView(R.layout.dialog_aggiorna_sentieri);
        Button dialog_Update_ok = (Button) dialog_aggiorna__sentieri.findViewById(R.id.buttonOk);
        Button dialog_Update_No = (Button) dialog_aggiorna__sentieri.findViewById(R.id.buttonNo);
        // Touches outside the dialog do not close it, so the two buttons are the way out.
        dialog_aggiorna__sentieri.setCanceledOnTouchOutside(false);

        String last_upload = settings.getString("LAST_UPLOAD", null);
        // On first run no day is stored, so today is saved, and the reminder then stays hidden for
        // three months.
        if (last_upload == null) {
            String todayDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("LAST_UPLOAD", todayDate);
            editor.commit();
            last_upload = todayDate;
        }
        Log.i(TAG,"Last upload: " + last_upload);


        //check upload effettuato e somma 3 mesi per avviare la dialog
        try {
            // Ottieni la data di oggi
            Date currentDate = Calendar.getInstance().getTime();
            String stringDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(currentDate);
            // Formatting and parsing back drops the time of day. Today then compares as midnight
            // against the stored day, which also parses to midnight.
            currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(stringDate);
            Log.i(TAG,"currentDate: " + currentDate);

            // Ottieni la data salvata
            Date savedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(last_upload);

            // aggiungi 3 mesi alla data salvata
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTime(savedDate);
            // Calendar.add moves the month and clamps the day when the target month is shorter;
            // for example, day 31 plus three months landing in a 30-day month gives day 30.
            maxDate.add(Calendar.MONTH, 3);
            savedDate = maxDate.getTime();
            Log.i(TAG,"saved date: " + savedDate);

            // after() is strict, so nothing shows on the day exactly three months later, and the
            // dialog appears from the next day on.
            if (currentDate.after(savedDate)) {
                dialog_aggiorna__sentieri.show();
            }
        } catch (ParseException e) {
            // A stored value that does not parse as dd-MM-yyyy is only logged, and the reminder is
            // skipped.
            Log.i(TAG,"Date ParseException: " + e.getMessage());
        }


        dialog_Update_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog_aggiorna__sentieri.dismiss();
                // Resetting the counter makes a later GeoJSON chain start from the first modified
                // trail.
                countSentieri = 0;

                String url_request = Etna_Application.getUrl_request();
                String params = "?per_page=100";
                // Builds the base URL plus sentiero?per_page=100. The reload button instead asks
                // for sentiero/all.
                url_request += "sentiero" + params;
                //Richiedo la lista sentieri
                Etna_Application.showProgressDialog(getActivity());
                // The GET_SENTIERI tag selects the branch of manageResult that stores the trails
                // and then requests the POI list.
                getRequest(url_request,"GET_SENTIERI");
            }
        });

        dialog_Update_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog_aggiorna__sentieri.dismiss();
            }
        });


        radio1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // Clearing every overlay also removes the position marker. onResume always
                    // puts it back, and the periodic refresh does so when a location is known.
                    map.getOverlays().clear();
                    map.invalidate();
                    // Closes any open bubble whose marker was just removed.
                    InfoWindow.closeAllInfoWindowsOn(map);
                    if (radio1Active) {
                        tab1.setBackgroundResource(R.drawable.radio_sentieri_spento);
                        radio1Active = false;
                        // Trails off: only POI markers are drawn. Passing true leaves the progress
                        // bar as it is.
                        LoadPoi(true);
                    }
                    else{
                        tab1.setBackgroundResource(R.drawable.radio_sentieri_acceso);
                        radio1Active = true;
                        // Trails on: the zoom level picks the loader, using the same threshold of
                        // 15 as onZoom.
                        if(map.getZoomLevelDouble() >= 15)
                            LoadSentieriAccuracy();
                        else
                            LoadSentieriFast();
                    }

                }catch (Exception e) {
                    // Any exception in the redraw is logged and shown in a toast, so it does not
                    // propagate out of the click handler.
                    Log.e("Log-in error: ", e.toString());
                    showToast("Log-in error: " + e.toString());
                }
            }
        });

        radio2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    map.getOverlays().clear();
                    map.invalidate();
                    // Flips the rifugi flag and redraws. When trails are on this goes through a
                    // trail loader, since both loaders end by calling LoadPoi; otherwise LoadPoi
                    // runs alone. LoadPoi then leaves out rifugi markers while the flag is off.
                    if (radio2Active) {
                        tab2.setBackgroundResource(R.drawable.radio_rifugi_spento);
                        radio2Active = false;
                        if(radio1Active) {
                            if (map.getZoomLevelDouble() >= 15)
                                LoadSentieriAccuracy();
                            else
                                LoadSentieriFast();
                        }
                        else
                            LoadPoi(true);
                    }
                    else{
                        tab2.setBackgroundResource(R.drawable.radio_rifugi_acceso);
                        radio2Active = true;
                        if(radio1Active) {
                            if (map.getZoomLevelDouble() >= 15)
                                LoadSentieriAccuracy();
                            else
                                LoadSentieriFast();
                        }
                        else
                            LoadPoi(true);
                    }

                }catch (Exception e) {
                    Log.e("Log-in error: ", e.toString());
                    showToast("Log-in error: " + e.toString());
                }

            }
        });

        radio3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    map.getOverlays().clear();
                    map.invalidate();
                    // Same redraw as the rifugi button; this flag gates the naturalistici markers.
                    if (radio3Active) {
                        tab3.setBackgroundResource(R.drawable.radio_punti_naturalistici_spento);
                        radio3Active = false;
                        if(radio1Active) {
                            if (map.getZoomLevelDouble() >= 15)
                                LoadSentieriAccuracy();
                            else
                                LoadSentieriFast();
                        }
                        else
                            LoadPoi(true);
                    }
                    else{
                        tab3.setBackgroundResource(R.drawable.radio_punti_naturalistici_acceso);
                        radio3Active = true;
                        if(radio1Active) {
                            if (map.getZoomLevelDouble() >= 15)
                                LoadSentieriAccuracy();
                            else
                                LoadSentieriFast();
                        }
                        else
                            LoadPoi(true);
                    }


                }catch (Exception e) {
                    Log.e("Log-in error: ", e.toString());
                    showToast("Log-in error: " + e.toString());
                }

            }
        });

        radio4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    map.getOverlays().clear();
                    map.invalidate();
                    // Same redraw again; this flag gates the panoramici markers.
                    if (radio4Active) {
                        tab4.setBackgroundResource(R.drawable.radio_punti_panoramici_spento);
                        radio4Active = false;
                        if(radio1Active) {
                            if (map.getZoomLevelDouble() >= 15)
                                LoadSentieriAccuracy();
                            else
                                LoadSentieriFast();
                        }
                        else
                            LoadPoi(true);
                    }
                    else{
                        tab4.setBackgroundResource(R.drawable.radio_punti_panoramici_acceso);
                        radio4Active = true;
                        if(radio1Active) {
                            if (map.getZoomLevelDouble() >= 15)
                                LoadSentieriAccuracy();
                            else
                                LoadSentieriFast();
                        }
                        else
                            LoadPoi(true);
                    }


                }catch (Exception e) {
                    Log.e("Log-in error: ", e.toString());
                    showToast("Log-in error: " + e.toString());
                }

            }
        });

        radio5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    map.getOverlays().clear();
                    map.invalidate();
                    // Same redraw; this flag gates the poitruck markers, the type drawn with the
                    // altro icons.
                    if (radio5Active) {
                        tab5.setBackgroundResource(R.drawable.radio_altro_spento);
                        radio5Active = false;
                        if(radio1Active) {
                            if (map.getZoomLevelDouble() >= 15)
                                LoadSentieriAccuracy();
                            else
                                LoadSentieriFast();
                        }
                        else
                            LoadPoi(true);
                    }
                    else{
                        tab5.setBackgroundResource(R.drawable.radio_altro_acceso);
                        radio5Active = true;
                        if(radio1Active) {
                            if (map.getZoomLevelDouble() >= 15)
                                LoadSentieriAccuracy();
                            else
                                LoadSentieriFast();
                        }
                        else
                            LoadPoi(true);
                    }

                }catch (Exception e) {
                    Log.e("Log-in error: ", e.toString());
                    showToast("Log-in error: " + e.toString());
                }

            }
        });


        db = new DatabaseHandler(getActivity());

        MapTileProviderBasic mtp = new MapTileProviderBasic(getActivity().getApplicationContext());
        mtp.setTileSource(TileSourceFactory.MAPNIK);
        mtp = new MapTileProviderBasic(getActivity().getApplicationContext());
        // Hiking overlay tiles: zoom 0 to 18, 256-pixel PNG tiles from a single base URL.
        ITileSource tileSource = new XYTileSource("Hiking",
                0, 18, 256, ".png", new String[] {
                "https://tile.waymarkedtrails.org/hiking/"
        }, "TODO");
        mtp.setTileSource(tileSource);
        secondTilesOverlay = new TilesOverlay(mtp, getActivity().getBaseContext());
        secondTilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);


        // Last known position held by the application; onResume reads it again.
        location = Etna_Application.getCurrentLocation();
        // Centro mappa fisso
        startPoint = new GeoPoint(37.7491936, 14.9718967);

        IMapController mapController = map.getController();
        // Starts at zoom 12, below the 15 threshold, which matches the fast loader used for the
        // first drawing.
        mapController.setZoom(12);
        mapController.setCenter(startPoint);

        Drawable myIcon = getResources().getDrawable(R.drawable.position);

        posMarker = new Marker(map);
        posMarker.setIcon(myIcon);
        // The marker sits at the fixed center until a real position is available.
        posMarker.setPosition(startPoint);

        map.getOverlayManager().add(posMarker);

        btCenterMap = (ImageButton) view.findViewById(R.id.ic_center_map);
        btCenterVulcano = (ImageButton) view.findViewById(R.id.ic_center_vulcano);
        btLegenda = (ImageButton) view.findViewById(R.id.legenda);
        btReload = (ImageButton) view.findViewById(R.id.reload);

        // The first drawing uses the fast loader because the map starts at zoom 12.
        LoadSentieriFast();


        btReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countSentieri = 0;
                //Richiedo la lista sentieri
                Etna_Application.showProgressDialog(getActivity());
                // Unlike the dialog request, this asks for sentiero/all, and the response goes
                // through the same manageResult chain.
                getRequest(Etna_Application.getUrl_request() + "sentiero/all","GET_SENTIERI");

            }
        });
        // Reload needs the server, so it is hidden while the application is flagged offline.
        // Nothing in this view shows it again if the flag changes later.
        if(!Etna_Application.isIsOnline()) btReload.setVisibility(View.GONE);

        btCenterMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Centers on the user. The marker is removed and re-added at the new point, so
                // only one copy stays on the map. Without a location, a warning toast appears
                // instead.
                if (Etna_Application.getCurrentLocation() != null) {
                    GeoPoint centerMap = new GeoPoint(Etna_Application.getCurrentLocation().getLatitude(), Etna_Application.getCurrentLocation().getLongitude());
                    map.getController().animateTo(centerMap);

                    map.getOverlayManager().remove(posMarker);
                    Drawable myIcon = getResources().getDrawable(R.drawable.position);
                    posMarker.setIcon(myIcon);
                    posMarker.setPosition(centerMap);
                    map.getOverlayManager().add(posMarker);

                    map.invalidate();
                } else {
                    showToast(getResources().getString(R.string.warning_no_position));
                }
            }
        });

        btCenterVulcano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the fixed start center and keeps the current zoom.
                map.getController().animateTo(startPoint);
                map.invalidate();
            }
        });

        btLegenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the visibility of the legend panel.
                if(legendaActive) {
                    legendaActive = false;
                    area_legenda.setVisibility(View.GONE);
                }
                else {
                    legendaActive = true;
                    area_legenda.setVisibility(View.VISIBLE);
                }
            }
        });


        // First runs 15 s after the view is created and then reposts itself every 15000 ms,
        // whether or not a location was available, until onDestroyView removes it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same remove-then-add as the center button, but the map itself is not moved.
                if (Etna_Application.getCurrentLocation() != null) {
                    try {
                        GeoPoint centerMap = new GeoPoint(Etna_Application.getCurrentLocation().getLatitude(), Etna_Application.getCurrentLocation().getLongitude());
                        map.getOverlayManager().remove(posMarker);
                        Drawable myIcon = getResources().getDrawable(R.drawable.position);
                        posMarker.setIcon(myIcon);
                        posMarker.setPosition(centerMap);
                        map.getOverlayManager().add(posMarker);
                        map.invalidate();
                    }catch (Exception e){
                        Log.e("Visualizzazione_mappa",e.getMessage());
                    }

                }
                // The repost comes after the try block, so a failed marker update does not stop
                // the loop.
                handler.postDelayed(this, 15000);
            }
        }, 15000);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // osmdroid needs the fragment lifecycle forwarded so the map pauses and resumes with it.
        map.onPause();

        // Stops compass events while paused, so no AsyncCompass tasks are started in the
        // background.
        mSensorManager.unregisterListener(this);
    }

    public void onResume(){
        super.onResume();
        map.onResume();

        // compass section
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

        location = Etna_Application.getCurrentLocation();
        GeoPoint marker1_geopoint = null;
        // Without a known location, the marker goes to a fixed fallback point.
        if(location == null)
            marker1_geopoint = new GeoPoint(37.7510032, 14.9759253);
        else
            marker1_geopoint = new GeoPoint(location.getLatitude(), location.getLongitude());

        // Online, the map uses the standard Mapnik tiles. Offline, it reads PNG tiles from the app
        // assets, only for zoom 8 to 14.
        if(Etna_Application.isIsOnline()) {
            map.setTileSource(TileSourceFactory.MAPNIK);
        }
        else {
            map.setTileSource(new XYTileSource("mappa",
                    8, 14, 256, ".png", new String[] {"file:///android_asset/"}));
        }
        // Re-added because loads clear all overlays. Removing it first keeps a single copy when
        // no load cleared them.
        posMarker.setPosition(marker1_geopoint);
        // Removing before adding leaves exactly one copy whether or not a loader cleared the
        // overlays.
        map.getOverlayManager().remove(posMarker);
        map.getOverlayManager().add(posMarker);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the 15 s position refresh of this view, and closes the update reminder with it.
        handler.removeCallbacksAndMessages(null);
        dialog_aggiorna__sentieri.dismiss();
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // One background task per event. Each task builds an animation from the event's azimuth
        // and the shared currentDegree.
        new AsyncCompass().execute(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Turns one orientation event into a rotation animation in doInBackground and starts it in
     * onPostExecute. It writes the fragment's rotate and currentDegree fields.
     */
    private class AsyncCompass extends AsyncTask<SensorEvent, String, RotateAnimation> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RotateAnimation doInBackground(SensorEvent... sensorEvent) {

            try {
                // values[0] is the azimuth in degrees, rounded to whole degrees; 89.6 becomes 90,
                // and the animation then runs from currentDegree to -90, pivoting on the image
                // center.
                float degree = Math.round(sensorEvent[0].values[0]);

                // create a rotation animation (reverse turn degree degrees)
                rotate = new RotateAnimation(currentDegree,-degree,
                        Animation.RELATIVE_TO_SELF,0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f);

                // how long the animation will take place
                rotate.setDuration(210);

                // keep the final rotation after the animation ends
                rotate.setFillAfter(true);

                // Storing the end angle lets the next event animate from where this one stopped;
                // for example, an azimuth of 95 then animates from -90 to -95.
                currentDegree = -degree;
            }catch(Exception e){
                e.printStackTrace();
            }

            // On an exception the field keeps its last value, so the previous animation is
            // returned, or null if none has succeeded yet.
            return rotate;
        }

        @Override
        protected void onPostExecute(RotateAnimation rotate) {

            super.onPostExecute(rotate);

            // A null result starts no animation.
            if(rotate != null)
                imageCompass.startAnimation(rotate);

        };

    }


    /**
     * Fast trail drawing: keeps every tenth stored point of each feature, then draws the POI
     * markers.
     */
    private void LoadSentieriFast() {
        // With trails off, only LoadPoi(true) runs, without clearing the overlays first.
        if (radio1Active) {
            map.getOverlays().clear();
            InfoWindow.closeAllInfoWindowsOn(map);
            // Reads the stored trails for the current language from the local database.
            List<SentieroDB> sentieri = db.getSentieri(Etna_Application.getLng());
            try {
                for (int i = 0; i < sentieri.size(); i++) try {
                    SentieroDB percorso = sentieri.get(i);
                    if (percorso != null && percorso.getJson() != null) {

                        JSONObject geojson = new JSONObject(percorso.getGeojson());

                        // Each feature becomes its own set of lines; an empty feature list or
                        // empty coordinate array draws nothing.
                        JSONArray jfeatures = geojson.getJSONArray("features");

                        if (jfeatures.length() > 0) {
                            for (int o = 0; o < jfeatures.length(); o++) {
                                JSONObject feature = jfeatures.getJSONObject(o);
                                JSONObject geometry = feature.getJSONObject("geometry");
                                JSONArray coordinates = geometry.getJSONArray("coordinates");
                                // An index is kept when it equals step, which then grows by n,
                                // unless it is the last index; the last index is kept by the else
                                // branch. With 25 points, indices 0, 10, 20 and 24 are kept. With
                                // 21 points, 0, 10 and 20 are kept, and 20 is reached as the last
                                // index because step equals length-1 there.
                                int n = 10;
                                int step = 0;
                                if (coordinates.length() > 0) {
                                    List<GeoPoint> percorso_coordinates = new ArrayList<>();
                                    for (int a = 0; a < coordinates.length(); a++) {
                                        if(a == step && step != coordinates.length()-1) {
                                            step = step + n;
                                            JSONArray coo = coordinates.getJSONArray(a);
                                            // GeoJSON positions list longitude before latitude, so
                                            // index 0 is read as longitude.
                                            Double Longitude = coo.getDouble(0);
                                            Double Latitude = coo.getDouble(1);


                                            GeoPoint sentiero = new GeoPoint(Latitude, Longitude);

                                            percorso_coordinates.add(sentiero);
                                            //creo la polyline con gli attributi
                                            Polyline p = new Polyline();
                                            // Each kept point is appended to the list and adds a
                                            // Polyline over the points so far. The line takes the
                                            // color at the trail's position i in
                                            // cons.colorsPercorsi and carries the trail id.
                                            p.setColor(cons.colorsPercorsi[i]);
                                            p.setPoints(percorso_coordinates);
                                            p.getPaint().setStrokeCap(Paint.Cap.ROUND);
                                            p.setId(String.valueOf(percorso.getId()));
                                            map.getOverlayManager().add(p);
                                            map.invalidate();
                                        }else if (a == coordinates.length()-1) {
                                            JSONArray coo = coordinates.getJSONArray(a);

                                            Double Longitude = coo.getDouble(0);
                                            Double Latitude = coo.getDouble(1);


                                            GeoPoint sentiero = new GeoPoint(Latitude, Longitude);

                                            percorso_coordinates.add(sentiero);
                                            //creo la polyline con gli attributi
                                            Polyline p = new Polyline();
                                            p.setColor(Color.argb(75, 237, 28, 36));
                                            p.setPoints(percorso_coordinates);
                                            p.getPaint().setStrokeCap(Paint.Cap.ROUND);
                                            map.getOverlayManager().add(p);
                                            map.invalidate();
                                        }

                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // A trail that cannot be drawn is skipped; the others and the POI still are.
                    Log.e("",e.toString());
                }
                // Runs after all trails, so the markers are added above the lines. Passing true
                // leaves the progress bar unchanged.
                LoadPoi(true);
            } catch (Exception e) {
                Log.e("",e.toString());
            }
        } else
            LoadPoi(true);
    }

    /**
     * Adds a marker for each POI held by the application whose type flag is on. resume false also
     * hides the progress bar; only the accuracy loader passes false, after showing the bar.
     */
    private void LoadPoi(Boolean resume){
        List<Poi> poi = Etna_Application.getPoi();
        // A null or empty list draws nothing, but the progress bar rule below still applies.
        if (poi != null && poi.size() > 0) {
            for (int i = 0; i < poi.size(); i++) {

                Poi recordPoi = poi.get(i);
                Marker startMarker = new Marker(map);
                // Gives each marker a random id, so ids differ even across redraws of the same
                // POI.
                startMarker.setId(UUID.randomUUID().toString());
                // The title may hold HTML, so it is converted and kept as plain text.
                startMarker.setTitle(HtmlCompat.fromHtml(recordPoi.getTitolo(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());

                Drawable myIcon;
                // The icon depends on the type, with a beacon variant when the POI has one;
                // poitruck and any other type share the altro icons.
                if(recordPoi.getType().equals(PoiType.rifugi)) {
                    if (recordPoi.getHasBeacon()) {
                        myIcon = getResources().getDrawable(R.drawable.baloon_rifugio_beacon);
                    } else {
                        myIcon = getResources().getDrawable(R.drawable.baloon_rifugio);
                    }
                }else if (recordPoi.getType().equals(PoiType.naturalistici)) {
                    if (recordPoi.getHasBeacon()) {
                        myIcon = getResources().getDrawable(R.drawable.baloon_punti_naturalistici_beacon);
                    } else {
                        myIcon = getResources().getDrawable(R.drawable.baloon_punti_naturalistici);
                    }
                }else if (recordPoi.getType().equals(PoiType.panoramici)) {
                    if (recordPoi.getHasBeacon()) {
                        myIcon = getResources().getDrawable(R.drawable.baloon_punti_panoramici_beacon);
                    } else {
                        myIcon = getResources().getDrawable(R.drawable.baloon_punti_panoramici);
                    }
                }else if (recordPoi.getType().equals(PoiType.poitruck)) {
                    if (recordPoi.getHasBeacon()) {
                        myIcon = getResources().getDrawable(R.drawable.baloon_altro_beacon);
                    } else {
                        myIcon = getResources().getDrawable(R.drawable.baloon_altro);
                    }
                }else {
                    if (recordPoi.getHasBeacon()) {
                        myIcon = getResources().getDrawable(R.drawable.baloon_altro_beacon);
                    } else {
                        myIcon = getResources().getDrawable(R.drawable.baloon_altro);
                    }
                }
                startMarker.setIcon(myIcon);

                MyInfoWindow mInfoWindow = new MyInfoWindow(R.layout.bubble_layout,map, recordPoi);
                startMarker.setInfoWindow(mInfoWindow);
                // Markers without a latitude are never added. Only the four known types are added,
                // each gated by its flag, so a POI of another type gets an icon but no place on
                // the map.
                if (recordPoi.getLatitudine() != null) {
                    startMarker.setPosition(new GeoPoint(recordPoi.getLatitudine(), recordPoi.getLongitudine()));
                    if(recordPoi.getType().equals(PoiType.rifugi) && radio2Active) {
                        map.getOverlayManager().add(startMarker);
                        map.invalidate();
                    }
                    if(recordPoi.getType().equals(PoiType.naturalistici) && radio3Active) {
                        map.getOverlayManager().add(startMarker);
                        map.invalidate();
                    }
                    if(recordPoi.getType().equals(PoiType.panoramici) && radio4Active) {
                        map.getOverlayManager().add(startMarker);
                        map.invalidate();
                    }
                    if(recordPoi.getType().equals(PoiType.poitruck) && radio5Active) {
                        map.getOverlayManager().add(startMarker);
                        map.invalidate();
                    }
                }
            }
        }
        if(!resume) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Detailed trail drawing for zoom 15 and above: every stored point is simplified before
     * drawing, and a label marker goes on the first point of every fifth feature.
     */
    private void  LoadSentieriAccuracy() {
        // With trails off, only LoadPoi(true) runs, so the overlays are not cleared and the
        // progress bar is not shown.
        if (radio1Active) {
            // The bar shown here is hidden by the LoadPoi(false) call at the end.
            progress.setVisibility(View.VISIBLE);
            map.getOverlays().clear();
            InfoWindow.closeAllInfoWindowsOn(map);
            List<SentieroDB> sentieri = db.getSentieri(Etna_Application.getLng());
            try {
                for (int i = 0; i < sentieri.size(); i++) try {
                    SentieroDB percorso = sentieri.get(i);
                    if (percorso != null && percorso.getJson() != null) {

                        JSONObject geojson = new JSONObject(percorso.getGeojson());

                        JSONArray jfeatures = geojson.getJSONArray("features");

                        if (jfeatures.length() > 0) {
                            // Collects the first simplified point of each feature for the label
                            // markers below.
                            List<GeoPoint> markers = new ArrayList<>();
                            for (int o = 0; o < jfeatures.length(); o++) {
                                JSONObject feature = jfeatures.getJSONObject(o);
                                JSONObject geometry = feature.getJSONObject("geometry");
                                JSONArray coordinates = geometry.getJSONArray("coordinates");

                                if (coordinates.length() > 0) {
                                    List<GeoPoint> percorso_coordinates = new ArrayList<>();
                                    // All coordinates of the feature are gathered before
                                    // simplifying.
                                    LatLng[] points = new LatLng[coordinates.length()];

                                    for (int a = 0; a < coordinates.length(); a++) {
                                        JSONArray coo = coordinates.getJSONArray(a);
                                        Double Longitude = coo.getDouble(0);
                                        Double Latitude = coo.getDouble(1);

                                        LatLng point = new LatLng(Latitude, Longitude);
                                        points[a] = point;

                                    }
                                    // The empty array only gives the library the element type for
                                    // the result.
                                    Simplify<LatLng> simplify = new Simplify<LatLng>(new LatLng[0], latLngPointExtractor);
                                    // Tolerance 40 is in the extractor's units, degrees times 1e6,
                                    // so about 0.00004 degrees; false selects the faster mode of
                                    // the library rather than its highest-quality one.
                                    LatLng[] simplified = simplify.simplify(points,  40, false);
                                    // Reset for each feature, so only that feature's first
                                    // simplified point enters markers.
                                    Boolean addPosition = true;
                                    for (int a = 0; a < simplified.length; a++) {
                                        LatLng point = simplified[a];

                                        GeoPoint sentiero = new GeoPoint(point.getLat(), point.getLng());
                                        percorso_coordinates.add(sentiero);
                                        //creo la polyline con gli attributi
                                        Polyline p = new Polyline();
                                        // Like the fast loader, each point adds a line over the
                                        // points so far, colored by the trail's position i and
                                        // carrying the trail id.
                                        p.setColor(cons.colorsPercorsi[i]);
                                        p.setPoints(percorso_coordinates);
                                        p.getPaint().setStrokeCap(Paint.Cap.ROUND);
                                        p.setId(String.valueOf(percorso.getId()));
                                        map.getOverlayManager().add(p);
                                        map.invalidate();

                                        if (addPosition) {
                                            markers.add(sentiero);
                                            addPosition = false;
                                        }
                                    }
                                }

                            }
                            // Every fifth entry gets a label; with 12 features, entries 0, 5 and
                            // 10 get one, 3 labels in all.
                            for (int a = 0; a < markers.size(); a = a + 5) {
                                Marker startMarker = new Marker(map);
                                startMarker.setId(UUID.randomUUID().toString());
                                // The trail JSON is parsed again for each label, with preferito
                                // passed as 0 here, while manageResult passes the locally stored
                                // value.
                                JSONObject item = new JSONObject(percorso.getJson());
                                Sentiero sentiero = parsing.parsingSentiero(item,0);
                                // The icon comes from getLabelSentiero for the trail's identifier,
                                // and the same identifier becomes the marker title.
                                Drawable myIcon = getResources().getDrawable(getLabelSentiero(sentiero.getId_sentiero()));
                                startMarker.setIcon(myIcon);
                                startMarker.setPosition(markers.get(a));
                                startMarker.setTitle(sentiero.getId_sentiero());
                                // Tapping the label opens a bubble that leads to the trail detail.
                                SentieroInfoWindow mInfoWindow = new SentieroInfoWindow(R.layout.bubble_layout,map,sentiero);
                                startMarker.setInfoWindow(mInfoWindow);

                                map.getOverlayManager().add(startMarker);
                                map.invalidate();
                            }
                        }
                    }
                } catch (Exception e) {
                    // A trail that cannot be drawn is skipped; the others and the POI still are,
                    // and LoadPoi hides the progress bar.
                    Log.e("",e.toString());
                }
                // Passing false makes LoadPoi hide the progress bar shown at the start.
                LoadPoi(false);
            } catch (Exception e) {
                Log.e("",e.toString());
            }
        } else
            LoadPoi(true);
    }

    @Override
    public boolean onScroll(ScrollEvent event) {
        // Scrolling triggers no redraw.
        return false;
    }

    @Override
    public boolean onZoom(ZoomEvent event) {
        // Redraws only when the level crosses 15: going from 14.5 to 15.2 switches to the accuracy
        // loader, 15.2 to 16 does nothing, and 16 to 14 goes back to the fast one.
        if(event.getZoomLevel() >= 15 && preZoom < 15)
            LoadSentieriAccuracy();
        if(event.getZoomLevel() < 15 && preZoom >= 15)
            LoadSentieriFast();
        // Remembered for the next event's crossing test.
        preZoom = event.getZoomLevel();
        return false;
    }

    /**
     * Draws text in black onto a copy of a drawable resource and wraps the result as a
     * BitmapDrawable.
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String text){
        try {
            // decodeResource gives an immutable bitmap, so a mutable ARGB_8888 copy is needed
            // before a Canvas can draw on it.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);


            Canvas canvas = new Canvas(bm);
            // Texts longer than 3 characters use size 20 starting at x = width/7; shorter ones use
            // size 40 starting at x = width/4. The baseline is 10 px below mid-height, so on a
            // 100x100 image "12" is drawn at (25, 60).
            if(text.length() > 3){
                paint.setTextSize(20);
                canvas.drawText(text, bm.getWidth()/7, bm.getHeight()/2+10, paint);
            }
            else {
                paint.setTextSize(40);
                canvas.drawText(text, bm.getWidth() / 4, bm.getHeight() / 2 + 10, paint);
            }
            return new BitmapDrawable(bm);
        }catch (Exception e){
            // Any failure yields null instead of a drawable.
            return null;
        }
    }


    /**
     * Maps a LatLng onto the library's plane, with latitude times 1e6 as X and longitude times 1e6
     * as Y; 37.7491936 becomes 37749193.6. Distances and the tolerance in LoadSentieriAccuracy are
     * measured in these units.
     */
    private static PointExtractor<LatLng> latLngPointExtractor = new PointExtractor<LatLng>() {
        @Override
        public double getX(LatLng point) {
            return point.getLat()*1e6;
        }
        @Override
        public double getY(LatLng point) {
            return point.getLng()*1e6;
        }
    };


    /**
     * Bubble for a POI marker; it keeps the POI so that a tap can open its details.
     */
    private class MyInfoWindow extends InfoWindow {

        Poi poi_selected;
        public MyInfoWindow(int layoutResId, MapView mapView, Poi poi_selected) {
            super(layoutResId, mapView);
            this.poi_selected = poi_selected;
        }

        @Override
        public void onOpen(Object item) {
            // Closes every other bubble first, so only one stays open at a time.
            InfoWindow.closeAllInfoWindowsOn(map);
            LinearLayout layout = (LinearLayout)mView.findViewById(R.id.bubble_layout);
            TextView txtTitle = (TextView) mView.findViewById(R.id.bubble_title);
            txtTitle.setText(HtmlCompat.fromHtml(poi_selected.getTitolo(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens DettaglioPoi with the POI as the "poi" extra only when checkContentPOI
                    // accepts it; otherwise a toast says there is nothing to show.
                    if(ut.checkContentPOI(poi_selected)){
                        Intent i = new Intent(getContext(), DettaglioPoi.class);
                        i.putExtra("poi", poi_selected);
                        startActivity(i);
                    }
                    else
                        showToast(getString(R.string.nessuna_informazione_poi_selezionato));

                }
            });
        }
        @Override
        public void onClose() {
        }
    }

    /**
     * Bubble for a trail label marker; a tap opens DettaglioSentiero.
     */
    private class SentieroInfoWindow extends InfoWindow {

        Sentiero sentiero_selected;
        public SentieroInfoWindow(int layoutResId, MapView mapView, Sentiero sentiero_selected) {
            super(layoutResId, mapView);
            this.sentiero_selected = sentiero_selected;
        }
        @Override
        public void onOpen(Object item) {
            InfoWindow.closeAllInfoWindowsOn(map);
            LinearLayout layout = (LinearLayout)mView.findViewById(R.id.bubble_layout);
            TextView txtTitle = (TextView) mView.findViewById(R.id.bubble_title);
            // Trail titles are set as given, while POI titles go through HTML conversion.
            txtTitle.setText(sentiero_selected.getTitolo());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), DettaglioSentiero.class);
                    i.putExtra("sentiero", sentiero_selected);
                    // Every trail opened from the map is sent with position 0.
                    i.putExtra("position", 0);
                    startActivity(i);

                }
            });
        }

        @Override
        public void onClose() {
        }
    }


    @Override
    protected void manageResult() {
        // Handles the server response stored by the application, branching on its type. Several
        // branches issue the next request: GET_SENTIERI leads to GET_POI, and GET_STORY starts
        // GET_GEOJSON requests that end in GET_POI.
        Extra_Response etna_request_response = Etna_Application.getEtna_request_response();
        try {
            if (etna_request_response.getStatus().equals(EnResponse.OK)) {
                // A successful response marks the application as online.
                Etna_Application.setIsOnline(true);
                if (etna_request_response.getType().equals(EnMessageType.GET_SENTIERI)) {

                    //data odierna in formato dd-MM-yyyy
                    Date currentDate = Calendar.getInstance().getTime();
                    String dateString = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(currentDate);

                    //salvare nei sharedpreferences la data di last upload
                    SharedPreferences.Editor editor = settings.edit();
                    // Storing today restarts the three-month wait before the update dialog shows
                    // again.
                    editor.putString("LAST_UPLOAD", dateString);
                    editor.commit();

                    Boolean setHeader = true;
                    // The whole response is a JSON array of trails.
                    JSONArray sentieri = new JSONArray(etna_request_response.getResponse());



                    //Parso tutti i sentieri, li salvo nel db e li restituisco per la visualizzazione.
                    if (sentieri.length() > 0) {
                        List<SentieroPoi> lista_completa = new ArrayList<>();
                        List<Sentiero> lista_sentieri = new ArrayList<>();
                        List<Sentiero> sentieri_modificati = new ArrayList<>();
                        int count = sentieri.length();
                        // The array is walked from the end, so the last element is processed first
                        // and is the only one with showHeader true. Progress counts down; 30
                        // trails show 30 of 30 down to 1 of 30.
                        for (int s = sentieri.length() - 1; s >= 0; s--) {
                            Etna_Application.setProgressDialogMessage(getActivity(), "Recupero sentieri: " + (s + 1) + " di " + count);

                            JSONObject items = sentieri.getJSONObject(s);
                            // The local record supplies the preferito value that is kept across
                            // refreshes. A record with null JSON is treated as not yet stored.
                            SentieroDB sentiero_local = db.getSentiero(items.getInt("id"));
                            Sentiero sentiero = parsing.parsingSentiero(items, sentiero_local.getPreferito());
                            // A trail that fails to parse is neither listed nor saved.
                            if (sentiero != null) {
                                if (setHeader) {
                                    sentiero.setShowHeader(true);
                                    lista_sentieri.add(sentiero);
                                    lista_completa.add(new SentieroPoi(sentiero, null));
                                    setHeader = false;
                                } else {
                                    sentiero.setShowHeader(false);
                                    lista_sentieri.add(sentiero);
                                    lista_completa.add(new SentieroPoi(sentiero, null));
                                }

                            }

                            if (sentiero_local.getJson() != null) {
                                //Controllo se la versione locale dell'elemento è coerente con quella aggiornata dal server e procedo alla modifica del record.
                                if (!sentiero_local.getModificato().equals(items.getString("modified"))) {
                                    if (sentiero != null) {
                                        db.updateSentiero(items.getInt("id"), items.toString(), items.getString("modified"));
                                        sentieri_modificati.add(sentiero);
                                    }
                                }

                            } else {
                                if (sentiero != null) {
                                    // A new trail is stored with its raw JSON, two empty strings
                                    // and the current language.
                                    db.AddSentiero(items.getInt("id"), items.toString(), "", "", Etna_Application.getLng());
                                    sentieri_modificati.add(sentiero);
                                }

                            }
                        }
                        // Replaces the application-wide lists used by other screens and by the
                        // GeoJSON chain.
                        Etna_Application.setSentieriPoi(lista_completa);
                        Etna_Application.setSentieri(lista_sentieri);
                        Etna_Application.setSentieri_modificati(sentieri_modificati);
                        if (sentieri_modificati.size() > 0) {
                            // Modified trails that arrived with GeoJSON have it stored at once,
                            // together with their modified stamp.
                            for (int u = 0; u < sentieri_modificati.size(); u++) {
                                int sentiero_id = sentieri_modificati.get(u).getId();
                                if (sentieri_modificati.get(u).getGeoJSON() != null)
                                    db.updateSentieroGEOJSON(sentiero_id, sentieri_modificati.get(u).getGeoJSON(), sentieri_modificati.get(u).getModificato());
                            }


                            Etna_Application.setProgressDialogMessage(getActivity(), "Richiesta POI");
                            // All three paths through this branch end by requesting the POI list.
                            getRequest(Etna_Application.getUrl_request() + "allpoi", "GET_POI");
                        } else {
                            Etna_Application.setProgressDialogMessage(getActivity(), "Richiesta POI");
                            getRequest(Etna_Application.getUrl_request() + "allpoi", "GET_POI");
                        }


                    } else {
                        Etna_Application.setProgressDialogMessage(getActivity(), "Richiesta POI");
                        getRequest(Etna_Application.getUrl_request() + "allpoi", "GET_POI");
                    }


                } else if (etna_request_response.getType().equals(EnMessageType.GET_POI)) {
                    JSONArray poi = new JSONArray(etna_request_response.getResponse());
                    // POI entries are appended to the combined list built in the trail branch,
                    // after the trails.
                    List<SentieroPoi> lista_punti = Etna_Application.getSentieriPoi();
                    List<Poi> lista_poi = new ArrayList<>();
                    JSONObject items;
                    int length = poi.length();
                    for (int s = 0; s < poi.length(); s++) {
                        Etna_Application.setProgressDialogMessage(getActivity(), "Recupero Punti: " + (s + 1) + " di " + length);

                        items = poi.getJSONObject(s);
                        Poi po = parsing.parsingPOI(items);
                        po.setShowHeader(false);

                        lista_poi.add(po);
                        lista_punti.add(new SentieroPoi(null, po));

                        // Same rule as for trails: insert when missing, update only when the
                        // modified stamp differs.
                        PoiDB po_locale = db.getPOI(po.getId());

                        if (po_locale.getJson() != null) {
                            if (!po_locale.getModificato().equals(po.getModificato())) {
                                db.UpdatePoi(po.getId(), items.toString(), po.getModificato());
                            }
                        } else {
                            db.AddPoi(po.getId(), items.toString(), po.getModificato(), Etna_Application.getLng());
                        }
                    }
                    // An empty response keeps the previous global lists.
                    if (lista_poi.size() > 0) {
                        Etna_Application.setPoi(lista_poi);
                        Etna_Application.setSentieriPoi(lista_punti);
                    }
                    // Redraws with the fast loader whatever the zoom, then closes the progress
                    // dialog opened when the refresh started.
                    LoadSentieriFast();
                    Etna_Application.dismissProgressDialog();
                } else if (etna_request_response.getType().equals(EnMessageType.GET_BEACON)) {
                    JSONArray beacons = new JSONArray(etna_request_response.getResponse());

                    JSONObject items;

                    List<Poi> beacon_array = new ArrayList<>();
                    int length = beacons.length();
                    for (int s = 0; s < beacons.length(); s++) {
                        Etna_Application.setProgressDialogMessage(getActivity(), "Recupero beacon: " + (s + 1) + " di " + length);

                        items = beacons.getJSONObject(s);
                        // Beacons are parsed as Poi objects and stored with the same
                        // insert-or-update rule.
                        Poi beacon = parsing.parsingBeacon(items);
                        beacon_array.add(beacon);

                        PoiDB po_locale = db.getPOI(beacon.getId());

                        if (po_locale.getJson() != null) {
                            if (!po_locale.getModificato().equals(beacon.getModificato())) {
                                db.UpdatePoi(beacon.getId(), items.toString(), beacon.getModificato());
                            }
                        } else {
                            db.AddPoi(beacon.getId(), items.toString(), beacon.getModificato(), Etna_Application.getLng());
                        }
                    }
                    if (beacon_array.size() > 0) {
                        // A non-empty beacon list replaces the global POI list that LoadPoi draws.
                        Etna_Application.setPoi(beacon_array);
                    }
                    Etna_Application.dismissProgressDialog();
                }else if (etna_request_response.getType().equals(EnMessageType.GET_STORY)) {
                    JSONObject item_da_salvare = new JSONObject(etna_request_response.getResponse());
                    //salvo l'item per la modalità off.
                    db.AddStory(1,item_da_salvare.toString(),Etna_Application.getLng());

                    Story story = new Story();

                    story.setImage_thumb(item_da_salvare.getString("featured_image_thumbnail"));
                    story.setImage_url(item_da_salvare.getString("featured_image"));

                    // title and content each hold a JSON object whose rendered field carries the
                    // text.
                    JSONObject title = new JSONObject(item_da_salvare.getString("title"));
                    story.setTitolo(title.getString("rendered"));

                    JSONObject contenuto = new JSONObject(item_da_salvare.getString("content"));
                    story.setContenuto(contenuto.getString("rendered"));

                    Etna_Application.setStoria(story);

                    //Dopo aver recuperato STORY parto con il recupero dei GEOJSON
                    List<Sentiero> sentieri_con_aggiornamenti = Etna_Application.getSentieri_modificati();
                    if (sentieri_con_aggiornamenti != null && sentieri_con_aggiornamenti.size() > 0) {
                        // Starts the GeoJSON chain with the trail at countSentieri, which is 0
                        // after a reset.
                        Sentiero sentiero = sentieri_con_aggiornamenti.get(countSentieri);
                        String url_geojson = Constants.SERVER_URL + "sentiero/geo/" + sentiero.getId();
                        getRequestGeoJSON(url_geojson,"GET_GEOJSON",sentiero.getId());
                    }
                }else if (etna_request_response.getType().equals(EnMessageType.GET_GEOJSON)) {
                    JSONObject item_da_salvare = new JSONObject(etna_request_response.getResponse());
                    // The response carries the id of the trail it was requested for.
                    int sentiero_id = etna_request_response.getId();
                    //Salvataggio del GEOJSON
                    SentieroDB sentiero_local = db.getSentiero(sentiero_id);
                    JSONObject items = new JSONObject(sentiero_local.getJson());
                    // The stored trail JSON is parsed again to read its modified stamp, which is
                    // saved together with the new GeoJSON.
                    Sentiero sentiero = parsing.parsingSentiero(items,sentiero_local.getPreferito());
                    db.updateSentieroGEOJSON(sentiero_id,item_da_salvare.toString(),sentiero.getModificato());

                    //Recupero la lista dei sentieri_con_aggiornamenti dalla variabile globale ed effettuo i recuperi dei relativi geojson
                    List<Sentiero> sentieri_con_aggiornamenti = Etna_Application.getSentieri_modificati();
                    int count = sentieri_con_aggiornamenti.size();
                    if (sentieri_con_aggiornamenti != null && sentieri_con_aggiornamenti.size() > 0) {
                        Etna_Application.setProgressDialogMessage(getActivity(), "Recupero GEOJSON: " + countSentieri + " di " + count);
                        // Advances the counter, then requests the next trail or, once all are
                        // done, the POI list. With 3 modified trails, the counter is 3 after the
                        // third response, which is not below 3, so GET_POI follows.
                        countSentieri = countSentieri + 1;

                        if (countSentieri < sentieri_con_aggiornamenti.size()) {
                            Sentiero sentiero_update = sentieri_con_aggiornamenti.get(countSentieri);
                            String url_geojson = Etna_Application.getUrl_request() + "sentiero/geo/" + sentiero_update.getId();
                            getRequestGeoJSON(url_geojson,"GET_GEOJSON",sentiero_update.getId());
                        } else {
                            Etna_Application.setProgressDialogMessage(getActivity(), "Richiesta POI");
                            getRequest(Etna_Application.getUrl_request() + "allpoi", "GET_POI");
                        }
                    }


                } else {
                    //Ricevuta risposta sconosciuta ma concessa dal server
                    Etna_Application.dismissProgressDialog();
                    // An unknown type ends the chain: the dialog is closed and a toast is shown.
                    showToast(getString(R.string.unknown_response));
                }
            } else {
                Etna_Application.dismissProgressDialog();
                // A non-OK response marks the application offline. If offlineMode succeeds, a
                // toast says offline mode has started; otherwise the server's error text is shown.
                Etna_Application.setIsOnline(false);
                Util ut = new Util();
                if (ut.offlineMode(getActivity(), false))
                    showToast(getResources().getString(R.string.avvio_funzionamento_off_line));
                else
                    showToast(etna_request_response.getError());
            }
        } catch (Exception e) {
            // Any exception while parsing or storing closes the dialog and falls back in the same
            // way, but leaves the online flag as it was.
            Etna_Application.dismissProgressDialog();
            Util ut = new Util();
            if (ut.offlineMode(getActivity(), false))
                showToast(getResources().getString(R.string.avvio_funzionamento_off_line));
            else
                showToast(e.getMessage());
        }

    }


}
