/*
 * Shows the detail screen for one point of interest passed in as a serialized intent extra: its
 * title, image, up to three collapsible HTML descriptions, a collapsible shelter info panel, a
 * collapsible list of linked trails, and an osmdroid map. The map holds the point's marker and a
 * marker for the user's position. onCreate wires everything once inside a single try block, so an
 * exception at any step is logged and the steps after it are skipped. The user marker is moved by
 * the center-on-user button, by a Handler task that re-posts itself every 15 seconds, and by
 * onLocationChanged. Between onResume and onPause the activity reads the orientation sensor and
 * rotates the compass image to follow the heading.
 */
package bridetec.solution.parcoetna.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.squareup.picasso.Picasso;

import bridetec.solution.parcoetna.Adapter.AdapterSentieriDetail;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_Activity;
import bridetec.solution.parcoetna.Util.NonScrollListView;
import bridetec.solution.parcoetna.Util.PoiType;

import java.util.UUID;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * Implements LocationListener and SensorEventListener so one instance receives both position
 * updates and orientation readings, and overrides manageResult from Extra_Activity with an empty
 * body.
 */
public class DettaglioPoi extends Extra_Activity implements LocationListener, SensorEventListener  {
    /**
     * Point being shown, read from the "poi" extra. Every section of onCreate reads from it, so a
     * missing extra makes the first access throw and the remaining setup is skipped.
     */
    Poi poi;

    ImageView image, logo_poi;
    TextView titolo;
    TextView descrizione_testo;
    TextView descrizione_simbol;

    TextView descrizione2_testo;
    TextView descrizione2_simbol;

    TextView descrizione3_testo;
    TextView descrizione3_simbol;

    //Mappa
    MapView map;
    /**
     * Single user-position marker that is reused. Each refresh removes it from the overlay
     * manager, changes its icon and position and adds it back, so one instance moves instead of
     * new markers piling up.
     */
    Marker posMarker;
    /**
     * Snapshot of the application's current location taken in onCreate; it sets only the initial
     * position of posMarker.
     */
    Location location;

    LinearLayout header_decrizione;
    LinearLayout header_decrizione2;
    LinearLayout header_decrizione3;
    /**
     * Open state of each description section. A header click flips its flag, then shows the text
     * with a "-" symbol or hides it with "+". All three start false, matching the text views
     * hidden in onCreate.
     */
    boolean descrizione_is_visible;
    boolean descrizione2_is_visible;
    boolean descrizione3_is_visible;

    Button btn_back;


    // info rifugio
    TextView info_comune;
    TextView info_tipologia;
    TextView info_disponibilita;
    TextView info_capienza;
    TextView info_disponibilita_idrica;
    TextView info_riscaldamento;
    TextView info_cucina;
    TextView info_arredi;
    TextView info_servizi_igienici;

    TextView line_info_rifugio;
    TextView rifugio_simbol;
    LinearLayout header_info_rifugio;
    LinearLayout content_info_rifugio;
    /**
     * Open state of the shelter details panel, toggled by its header in the same way as the
     * descriptions.
     */
    boolean content_info_rifugio_is_visible;

    // sentieri
    NonScrollListView sentieri_list;
    TextView sentieri_simbol;
    LinearLayout header_sentieri;
    /**
     * Boxed Boolean, so it is null until onCreate assigns false. The header listener unboxes it,
     * which relies on that assignment running before any click.
     */
    Boolean sentieri_is_visible;
    AdapterSentieriDetail adapter_sentieri_detail;


    //visibilita mappa
    RelativeLayout map_conteinar;

    /**
     * btCenterBeacon recenters the map on the point; btCenterMap recenters it on the user.
     */
    protected ImageButton btCenterBeacon;
    protected ImageButton btCenterMap;

    //DETTAGLIO BEACON
    ImageView icon_beacon;
    /**
     * Shows the point's number as text.
     */
    TextView numberPoi;

    /**
     * Rotated by onSensorChanged to act as a compass needle.
     */
    private ImageView imageCompass;
    //variabile di appoggio per la rotazione
    private float currentDegree = 0f;
    //Gestore per il sensore di orientamento
    private SensorManager mSensorManager;


    /**
     * Separator lines, one per section; each is hidden together with its section when there is
     * nothing to show.
     */
    TextView line_info;
    TextView line_info2;
    TextView line_info3;
    TextView line_sentiero;

    /**
     * Order matters: the layout must be inflated before any lookup, and poi must be read before
     * any section uses it. Each section first binds its views, then installs its toggle, then
     * fills or hides itself from poi's data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the findViewById calls below would find no views.
        setContentView(R.layout.activity_dettaglio_poi);
        try{
            imageCompass = (ImageView) findViewById(R.id.ic_compas);
            /*
             * Prendo il sensore di orientamento per simulare la bussola facendo roteare l'immagine
             * della bussola
             */
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

            /* Sezione mappa */
            map_conteinar = (RelativeLayout) findViewById(R.id.map_conteinar);

            line_info = (TextView) findViewById(R.id.line_info);
            line_info2 = (TextView) findViewById(R.id.line_info2);
            line_info3 = (TextView) findViewById(R.id.line_info3);
            line_sentiero = (TextView) findViewById(R.id.line_sentiero);

            /* Dettaglio poi */
            icon_beacon = (ImageView) findViewById(R.id.icon_beacon);
            numberPoi = (TextView) findViewById(R.id.numberPoi);
            logo_poi = (ImageView) findViewById(R.id.logo_poi);
            poi = (Poi) getIntent().getSerializableExtra("poi");

            //creo mappa
            map = (MapView) findViewById(R.id.map);
            // Enables pinch zoom and rotation gestures on the map.
            map.setMultiTouchControls(true);

            // Online, tiles come from the MAPNIK source. Offline, they come from the app's assets:
            // tile source "mappa", zoom 8 to 14, 256 px tiles, .png extension. The offline map
            // therefore cannot zoom outside levels 8 to 14.
            if(Etna_Application.isIsOnline()){
                map.setTileSource(TileSourceFactory.MAPNIK);
            }else{
                map.setTileSource(new XYTileSource("mappa",8, 14, 256, ".png", new String[] { "file:///android_asset/" }));
            }

            /* Sezione info rifugio */
            info_comune = (TextView) findViewById(R.id.info_comune) ;
            info_tipologia = (TextView) findViewById(R.id.info_tipologia);
            info_disponibilita = (TextView) findViewById(R.id.info_disponibilita);
            info_capienza = (TextView) findViewById(R.id.info_capienza);
            info_disponibilita_idrica = (TextView) findViewById(R.id.info_disponibilita_idrica);
            info_riscaldamento = (TextView) findViewById(R.id.info_riscaldamento);
            info_cucina = (TextView) findViewById(R.id.info_cucina);
            info_arredi = (TextView) findViewById(R.id.info_arredi);
            info_servizi_igienici = (TextView) findViewById(R.id.info_servizi_igienici);

            header_info_rifugio = (LinearLayout) findViewById(R.id.header_info_rifugio);
            line_info_rifugio = (TextView) findViewById(R.id.line_info_rifugio);
            content_info_rifugio = (LinearLayout) findViewById(R.id.content_info_rifugio);
            // Shelter details start collapsed, with the flag kept in step.
            content_info_rifugio.setVisibility(View.GONE);
            content_info_rifugio_is_visible = false;
            rifugio_simbol = (TextView) findViewById(R.id.rif_);

            header_info_rifugio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(content_info_rifugio_is_visible){
                        content_info_rifugio_is_visible = false;
                        rifugio_simbol.setText("+");
                        content_info_rifugio.setVisibility(View.GONE);
                    }else{
                        content_info_rifugio_is_visible = true;
                        rifugio_simbol.setText("-");
                        content_info_rifugio.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The shelter header and its separator appear only for points whose type equals
            // PoiType.rifugi. Every other type hides them, and the info fields are left unfilled.
            if(poi.getType().equals(PoiType.rifugi)){
                header_info_rifugio.setVisibility(View.VISIBLE);
                line_info_rifugio.setVisibility(View.VISIBLE);
                info_comune.setText(poi.getComune());
                info_tipologia.setText(poi.getTipologia());
                info_disponibilita.setText(poi.getDisponibilita());

                // When a capacity note exists it is appended after one space; otherwise only the
                // base value is shown. Water supply and kitchen below follow the same rule.
                if(poi.getCapienza_note() != null){
                    info_capienza.setText(poi.getCapienza() + " " + poi.getCapienza_note());
                }else{
                    info_capienza.setText(poi.getCapienza());
                }

                if(poi.getNote_disponibilita_idrica() != null){
                    info_disponibilita_idrica.setText(poi.getDisponibilita_idrica() + " " + poi.getNote_disponibilita_idrica());
                }else{
                    info_disponibilita_idrica.setText(poi.getDisponibilita_idrica());
                }

                info_riscaldamento.setText(poi.getRiscaldamento());


                if(poi.getNote_cucina() != null){
                    info_cucina.setText(poi.getCucina() + " " + poi.getNote_cucina());
                }else{
                    info_cucina.setText(poi.getCucina());
                }

                info_arredi.setText(poi.getArredi());
                info_servizi_igienici.setText(poi.getServizi_igienici());
            }else{
                header_info_rifugio.setVisibility(View.GONE);
                line_info_rifugio.setVisibility(View.GONE);
            }


            /*Sezione sentieri*/
            header_sentieri = (LinearLayout) findViewById(R.id.header_sentieri);

            sentieri_simbol = (TextView) findViewById(R.id.sentieri_);
            sentieri_list = (NonScrollListView) findViewById(R.id.sentieri_list);
            // Starts as closed, so the first header click shows the list and sets the symbol to
            // "-".
            sentieri_is_visible = false;

            header_sentieri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(sentieri_is_visible){
                        sentieri_is_visible = false;
                        sentieri_simbol.setText("+");
                        sentieri_list.setVisibility(View.GONE);


                    }else{
                        sentieri_is_visible = true;
                        sentieri_simbol.setText("-");
                        sentieri_list.setVisibility(View.VISIBLE);

                    }
                }
            });

            // A null trail list hides the header, the list and the separator. An empty but
            // non-null list keeps the section, which then has no rows.
            if(poi.getLista_sentieri() != null) {
                adapter_sentieri_detail = new AdapterSentieriDetail(getApplicationContext(), poi.getLista_sentieri());
                sentieri_list.setAdapter(adapter_sentieri_detail);
            }else{
                sentieri_list.setVisibility(View.GONE);
                header_sentieri.setVisibility(View.GONE);
                line_sentiero.setVisibility(View.GONE);

            }

            // The click position indexes poi's trail list directly, which matches because the
            // adapter was built from that same list. The trail detail screen always receives 0 as
            // its "position" extra.
            sentieri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
                    Sentiero sentiero = poi.getLista_sentieri().get(position);
                    Intent dettaglio = new Intent(getApplicationContext(), DettaglioSentiero.class);
                    dettaglio.putExtra("sentiero", sentiero);
                    dettaglio.putExtra("position", 0);
                    startActivity(dettaglio);

                }
            });

            /*Sezione descrizioni*/
            header_decrizione = (LinearLayout) findViewById(R.id.header_decrizione);
            descrizione_simbol = (TextView) findViewById(R.id.descrizione_);
            descrizione_testo = (TextView) findViewById(R.id.descrizione_testo);
            // Each description starts collapsed with a "+" symbol; the two sections below are set
            // up the same way.
            descrizione_testo.setVisibility(View.GONE);
            descrizione_simbol.setText("+");
            descrizione_is_visible = false;

            header_decrizione.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(descrizione_is_visible){
                        descrizione_is_visible = false;
                        descrizione_testo.setVisibility(View.GONE);
                        descrizione_simbol.setText("+");
                    }else{
                        descrizione_is_visible = true;
                        descrizione_testo.setVisibility(View.VISIBLE);
                        descrizione_simbol.setText("-");
                    }
                }
            });

            /*Sezione descrizioni*/
            header_decrizione2 = (LinearLayout) findViewById(R.id.header_decrizione2);
            descrizione2_simbol = (TextView) findViewById(R.id.descrizione2_);
            descrizione2_testo = (TextView) findViewById(R.id.descrizione2_testo);
            descrizione2_testo.setVisibility(View.GONE);
            descrizione2_simbol.setText("+");
            descrizione2_is_visible = false;

            header_decrizione2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(descrizione2_is_visible){
                        descrizione2_is_visible = false;
                        descrizione2_testo.setVisibility(View.GONE);
                        descrizione2_simbol.setText("+");
                    }else{
                        descrizione2_is_visible = true;
                        descrizione2_testo.setVisibility(View.VISIBLE);
                        descrizione2_simbol.setText("-");
                    }
                }
            });

            /*Sezione descrizioni*/
            header_decrizione3 = (LinearLayout) findViewById(R.id.header_decrizione3);
            descrizione3_simbol = (TextView) findViewById(R.id.descrizione3_);
            descrizione3_testo = (TextView) findViewById(R.id.descrizione3_testo);
            descrizione3_testo.setVisibility(View.GONE);
            descrizione3_simbol.setText("+");
            descrizione3_is_visible = false;

            header_decrizione3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(descrizione3_is_visible){
                        descrizione3_is_visible = false;
                        descrizione3_testo.setVisibility(View.GONE);
                        descrizione3_simbol.setText("+");
                    }else {
                        descrizione3_is_visible = true;
                        descrizione3_testo.setVisibility(View.VISIBLE);
                        descrizione3_simbol.setText("-");
                    }
                }
            });

            titolo = (TextView) findViewById(R.id.text_label);
            image = (ImageView) findViewById(R.id.item_image);

            // The title is parsed as HTML in legacy mode, so markup and entities render as
            // formatted text.
            titolo.setText(HtmlCompat.fromHtml(poi.getTitolo(), HtmlCompat.FROM_HTML_MODE_LEGACY));

            // A description that is null or empty hides its header and separator line. Otherwise
            // it is rendered as HTML into its collapsed text view.
            if(poi.getDescrizione() != null && !poi.getDescrizione().equals("")){
                descrizione_testo.setText(HtmlCompat.fromHtml(poi.getDescrizione(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            }else{
                header_decrizione.setVisibility(View.GONE);
                line_info.setVisibility(View.GONE);
            }

            if(poi.getDescrizione_2() != null && !poi.getDescrizione_2().equals("")){
                descrizione2_testo.setText(HtmlCompat.fromHtml(poi.getDescrizione_2(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            }else{
                header_decrizione2.setVisibility(View.GONE);
                line_info2.setVisibility(View.GONE);
            }

            if(poi.getDescrizione_3() != null && !poi.getDescrizione_3().equals("")){
                descrizione3_testo.setText(HtmlCompat.fromHtml(poi.getDescrizione_3(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            }else{
                header_decrizione3.setVisibility(View.GONE);
                line_info3.setVisibility(View.GONE);
            }

            // Picasso loads the image only for a non-empty URL; otherwise the image view keeps
            // whatever the layout gives it.
            if(poi.getImage_url() != null && !poi.getImage_url().equals("")){
                Picasso.get().load(poi.getImage_url()).into(image);
            }

            // init del marker
            if(poi != null){
                // Each marker gets a random UUID as its id, so ids differ between markers.
                Marker marker = new Marker(map);
                marker.setId(UUID.randomUUID().toString());
                Drawable drawable = null;

                // The type picks both the map balloon and the white header logo. poitruck and any
                // unlisted type share the same generic pair.
                if(poi.getType().equals(PoiType.rifugi)){
                    drawable = this.getResources().getDrawable(R.drawable.baloon_rifugio);
                    logo_poi.setImageResource(R.drawable.rifugi_bianco);
                }else if(poi.getType().equals(PoiType.naturalistici)){
                    drawable = this.getResources().getDrawable(R.drawable.baloon_punti_naturalistici);
                    logo_poi.setImageResource(R.drawable.punti_naturalistici_bianco);
                }else if(poi.getType().equals(PoiType.panoramici)){
                    drawable = this.getResources().getDrawable(R.drawable.baloon_punti_panoramici);
                    logo_poi.setImageResource(R.drawable.punti_panoramici_bianco);
                }else if(poi.getType().equals(PoiType.poitruck)){
                    drawable = this.getResources().getDrawable(R.drawable.baloon_altro);
                    logo_poi.setImageResource(R.drawable.altro_bianco);
                }else{
                    drawable = this.getResources().getDrawable(R.drawable.baloon_altro);
                    logo_poi.setImageResource(R.drawable.altro_bianco);
                }

                // The beacon icon is shown only for points that report a beacon.
                if(poi.getHasBeacon()){
                    icon_beacon.setVisibility(View.VISIBLE);
                }else{
                    icon_beacon.setVisibility(View.GONE);
                }

                // String.valueOf turns the number into text; an int passed straight to setText
                // would be taken as a string resource id.
                numberPoi.setText(String.valueOf(poi.getNumeropoi()));

                marker.setIcon(drawable);

                // The bubble shows the raw title string as its label, without the HTML parsing
                // applied to the header title.
                marker.setInfoWindow(new MyInfoWindow_(R.layout.bubble_layout, map, poi.getTitolo()));

                // Marker, zoom and centre are set only when there are both coordinates; otherwise
                // the map keeps its defaults.
                if (poi.getLatitudine() != null && poi.getLongitudine() != null) {
                    marker.setPosition(new GeoPoint(poi.getLatitudine(), poi.getLongitudine()));
                    map.getOverlayManager().add(marker);

                    IMapController mapController = map.getController();
                    // Zoom 14 is also the top level of the offline tile source, so offline the
                    // point opens at the most detailed bundled level.
                    mapController.setZoom(14);
                    mapController.setCenter(new GeoPoint(poi.getLatitudine(), poi.getLongitudine()));

                    map.invalidate();
                }
            }

            btn_back = (Button) findViewById(R.id.imageBack);

            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this screen and returns to the previous one.
                    finish();
                }
            });

            btCenterMap = (ImageButton) findViewById(R.id.ic_center_map);
            btCenterBeacon = (ImageButton) findViewById(R.id.ic_center_beacon);

            //centra la mappa sulla posizione del poi
            btCenterBeacon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pans with animation to the point's own coordinates, not the user's; the zoom
                    // level is left as it is.
                    GeoPoint position = new GeoPoint(poi.getLatitudine(),poi.getLongitudine());
                    map.getController().animateTo(position);
                    map.invalidate();
                }
            });

            // prendo la posizione dell'utente, oppure uso una posizione predefinita sull'etna
            location = Etna_Application.getCurrentLocation();

            // Without a known location the user marker starts at a fixed fallback coordinate, so
            // it is always added to the map.
            GeoPoint position = null;
            if (location != null){
                position = new GeoPoint(location.getLatitude(), location.getLongitude());
            }else{
                position = new GeoPoint(37.7510032, 14.9759253);
            }


            Drawable drawable = this.getResources().getDrawable(R.drawable.position);

            posMarker = new Marker(map);
            posMarker.setIcon(drawable);
            posMarker.setPosition(position);

            // Added after the point's marker, so it comes later in the overlay list.
            map.getOverlayManager().add(posMarker);

            btCenterMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the application has a current fix: it pans there and moves
                    // the user marker with the same remove, reset and re-add sequence used
                    // elsewhere. Without a fix it shows the no-position warning toast instead.
                    if(Etna_Application.getCurrentLocation() != null){
                        GeoPoint position = new GeoPoint(Etna_Application.getCurrentLocation().getLatitude(), Etna_Application.getCurrentLocation().getLongitude());
                        map.getController().animateTo(position);
                        map.getOverlayManager().remove(posMarker);
                        Drawable drawable = getResources().getDrawable(R.drawable.position);
                        posMarker.setIcon(drawable);
                        posMarker.setPosition(position);
                        map.getOverlayManager().add(posMarker);
                        map.invalidate();
                    }else{
                        showToast(getResources().getString(R.string.warning_no_position));
                    }
                }
            });


            // The map block is shown only when both coordinates are present, as is the POI marker.
            if(poi.getLatitudine() == null || poi.getLongitudine() == null){
                map_conteinar.setVisibility(View.GONE);
            }else{
                if(poi.getLatitudine().equals("") || poi.getLongitudine().equals("")){
                    map_conteinar.setVisibility(View.GONE);
                }else{
                    map_conteinar.setVisibility(View.VISIBLE);
                }
            }

            //Task per la gestione della posizione
            Handler handler = new Handler();
            // The Handler is created in onCreate on the UI thread, so the runnable runs there and
            // can touch the map views directly. The first run comes 15000 ms after creation.
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Once the screen is destroyed the refresh ends here and is not posted again.
                    if (isDestroyed()) return;
                    //Aggiorna la posizione dell'utente sulla mappa

                    if (Etna_Application.getCurrentLocation() != null){
                        // A failure while moving the marker is only logged. The re-post comes
                        // after this try, so the loop keeps running.
                        try{
                            GeoPoint position = new GeoPoint(Etna_Application.getCurrentLocation().getLatitude(), Etna_Application.getCurrentLocation().getLongitude());
                            map.getOverlayManager().remove(posMarker);
                            Drawable drawable = getResources().getDrawable(R.drawable.position);
                            posMarker.setIcon(drawable);
                            posMarker.setPosition(position);
                            map.getOverlayManager().add(posMarker);
                            map.invalidate();
                        }catch(Exception ex){
                            Log.e("Visualizzazione_mappa", ex.getMessage());
                        }
                    }


                    // Re-posts itself, so the refresh repeats every 15 s while the screen lives.
                    handler.postDelayed(this, 15000);
                }
            }, 15000);

        }catch(Exception ex){
            Log.e("DettaglioPoi", ex.getMessage());
        }
    }

    /**
     * Uses the same remove, reset icon, set position, re-add and invalidate sequence as the button
     * and the timer. It has no null checks on map or posMarker, so it depends on onCreate having
     * finished setting them.
     */
    @Override
    public void onLocationChanged(Location location) {
        GeoPoint position = new GeoPoint(location.getLatitude(), location.getLongitude());
        map.getOverlayManager().remove(posMarker);
        Drawable drawable = getResources().getDrawable(R.drawable.position);
        posMarker.setIcon(drawable);
        posMarker.setPosition(position);
        map.getOverlayManager().add(posMarker);
        map.invalidate();

    }





    /**
     * Bubble for the point's marker, built on bubble_layout. It stores the label given at
     * construction and writes it into the bubble title each time the bubble opens.
     */
    private class MyInfoWindow_ extends InfoWindow{
        String label;
        public MyInfoWindow_(int layoutResId, MapView mapView, String label) {
            super(layoutResId, mapView);
            this.label = label;
        }

        @Override
        public void onOpen(Object arg0) {
            // Closes every info window already open on the map first, so at most one bubble shows
            // at a time.
            closeAllInfoWindowsOn(map);
            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.bubble_layout);
            TextView txtTitle = (TextView) mView.findViewById(R.id.bubble_title);
            txtTitle.setText(label);
        }

        /**
         * No state to release when the bubble closes.
         */
        @Override
        public void onClose() {
        }
    }



    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The LocationListener provider and status callbacks below are required by the interface and
     * do nothing here.
     */
    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Required by Extra_Activity; this screen has no result to handle.
     */
    @Override
    protected void manageResult() {

    }


    /**
     * Registers for orientation readings at game rate. Together with the unregister in onPause,
     * readings arrive only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // register this class as a listener for the orientation sensor
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    /*
     * I valori del sensore vengono arrotondati all'intero, la precisione al grado è sufficiente
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        int degree_ = Math.round(event.values[0]);
        // Rotates from the last applied angle to the negated heading around the image centre, 0.5
        // and 0.5 relative to itself, so the dial turns opposite to the device. Example: with a
        // previous angle of -30 and a reading of 44.6, the reading rounds to 45 and the image
        // animates from -30 to -45.
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree_,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Durata di 210 millisencondi
        ra.setDuration(210);
        // impostazione dell'animazione su "true"
        ra.setFillAfter(true);
        // Start dell'animazione
        imageCompass.startAnimation(ra);
        // Saved so the next animation starts where this one ends. Because fill-after keeps the end
        // angle once the 210 ms animation finishes, the image holds still between readings instead
        // of snapping back.
        currentDegree = -degree_;
    }

}
