package bridetec.solution.parcoetna.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.goebl.simplify.PointExtractor;
import com.goebl.simplify.Simplify;

import bridetec.solution.parcoetna.Activity.DettaglioSentiero;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Constants;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_fragment;
import bridetec.solution.parcoetna.Util.LatLng;
import bridetec.solution.parcoetna.Util.Parsing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Percorsi_Mappa#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Percorsi_Mappa extends Extra_fragment implements MapListener {


    Double preZoom = 12D; // livello di zoom precedente per il contrllo su cambiamento ed aggiornamento sentieri
    MapView map;
    TilesOverlay secondTilesOverlay;
    DatabaseHandler db;
    ProgressBar progress;
    Marker posMarker;
    CompassOverlay mCompassOverlay;
    Constants cons;
    Location location;

    GeoPoint startPoint;

    View view;

    protected ImageButton btCenterMap;
    protected ImageButton btCenterVulcano;

    Parsing parsing = new Parsing();

    public Percorsi_Mappa() {
        // Required empty public constructor
    }

    public static Percorsi_Mappa newInstance() {
        Percorsi_Mappa fragment = new Percorsi_Mappa();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_percorsi_mappa, container, false);
        // permitAll lifts every StrictMode check on the calling thread, so disk or network work
        // done on it is not flagged. The policy stays on that thread after this fragment is gone.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        cons = new Constants();

        // This is set before the MapView asks for tiles; tile servers receive it as the HTTP
        // User-Agent.
        Configuration.getInstance().setUserAgentValue("org.osmdroid.library");
        map = (MapView)view.findViewById(R.id.map);

        progress = (ProgressBar)view.findViewById(R.id.progressBar);

        map.setMultiTouchControls(true);
        map.addMapListener(this);

        db = new DatabaseHandler(getActivity());

        MapTileProviderBasic tileProvider = new MapTileProviderBasic(getActivity().getApplicationContext());
        tileProvider.setTileSource(TileSourceFactory.MAPNIK);

        MapTileProviderBasic secondTileProvider               = new MapTileProviderBasic(getActivity().getApplicationContext());
        XYTileSource secondTileSource = new XYTileSource("Hiking", 0, 18, 256, ".png", new String[] {
                "https://tile.waymarkedtrails.org/hiking/" }, "TODO");
        secondTileProvider.setTileSource(secondTileSource);
        secondTilesOverlay    = new TilesOverlay(secondTileProvider, getActivity().getBaseContext());
        secondTilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);

        this.location = Etna_Application.getCurrentLocation();

        // Fixed centre for zoom 12. The field keeps this value and btCenterVulcano always returns
        // to it.
        startPoint = new GeoPoint(37.7491936, 14.9718967);
        IMapController mapController = map.getController();
        mapController.setZoom(12);
        mapController.setCenter(startPoint);

        Drawable drawable = getResources().getDrawable(R.drawable.position);
        posMarker = new Marker(map);
        posMarker.setIcon(drawable);
        posMarker.setPosition(startPoint);

        map.getOverlayManager().add(posMarker);

        //buttons for geocalization and mount Etna
        btCenterMap = (ImageButton) view.findViewById(R.id.ic_center_map);
        btCenterVulcano = (ImageButton) view.findViewById(R.id.ic_center_vulcano);

        // LoadSentieriFast removes every overlay but posMarker, added just above, and the compass,
        // which is added after this call. Any reload on zoom keeps both too.
        LoadSentieriFast();

        btCenterMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a known location the map does not move and only a toast is shown.
                if(Etna_Application.getCurrentLocation() != null) {
                    GeoPoint startPoint = new GeoPoint(Etna_Application.getCurrentLocation().getLatitude(), Etna_Application.getCurrentLocation().getLongitude());
                    map.getController().animateTo(startPoint);

                    // Removing and re-adding the marker keeps a single copy and puts it last, so
                    // it is drawn above the trails.
                    map.getOverlayManager().remove(posMarker);
                    Drawable drawable = getResources().getDrawable(R.drawable.position);
                    posMarker.setIcon(drawable);
                    posMarker.setPosition(startPoint);
                    map.getOverlayManager().add(posMarker);
                    map.invalidate();
                }
                else
                    showToast(getResources().getString(R.string.warning_no_position));
            }
        });
        btCenterVulcano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map.getController().animateTo(startPoint);
                map.invalidate();
            }
        });

        mCompassOverlay = new CompassOverlay(getContext(), new InternalCompassOrientationProvider(getContext()), map);
        mCompassOverlay.enableCompass();
        map.getOverlays().add(mCompassOverlay);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // osmdroid's MapView must receive the fragment's onPause and onResume.
        map.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        map.onResume();

        this.location = Etna_Application.getCurrentLocation();

        // This local hides the startPoint field, so the volcano button keeps the fixed centre. The
        // fallback used here is a different fixed point.
        GeoPoint startPoint;

        if(this.location != null)
        {
            startPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
        }
        else
            startPoint = new GeoPoint(37.7510032, 14.9759253);

        // Offline tiles come from the app assets and exist only for zoom 8 to 14, at 256 px each.
        if(Etna_Application.isIsOnline())
            map.setTileSource(TileSourceFactory.MAPNIK);
        else
            map.setTileSource(new XYTileSource("mappa",8, 14, 256, ".png", new String[]{"file:///android_asset/"}));

        // Removing and re-adding the marker on every resume keeps a single copy and puts it last,
        // above the trails.
        posMarker.setPosition(startPoint);
        map.getOverlayManager().remove(posMarker);
        map.getOverlayManager().add(posMarker);

    }

    /*
    Metodo di caricamento delle coordinate di un sentiero in forma veloce. Utilizzato in fase di caricamento iniziale e per uno zoom
    a livello minore di 15. Qui prendo una coordinata ogni 10, più l'ultima, per eliminare i punti superflui
    Ed ottimizzane così le prestazioni.
    */
    private void LoadSentieriFast()
    {
        // Removes the trails and labels, keeping the position marker and the compass, and closes
        // any open bubble before redrawing.
        map.getOverlays().retainAll(Arrays.asList(posMarker, mCompassOverlay));
        InfoWindow.closeAllInfoWindowsOn(map);

        // Only the trails for the current language are loaded.
        List<SentieroDB> sentieri = db.getSentieri(Etna_Application.getLng());

        try
        {
            //Scorro i sentieri nel DB
            for(int pos = 0; pos < sentieri.size(); pos ++)
            try
            {
                SentieroDB se = sentieri.get(pos);

                if(se != null && se.getJson() != null)
                {
                    String geojson = se.getGeojson();

                    JSONObject jobj = new JSONObject(geojson);
                    JSONArray jsonArray = jobj.getJSONArray("features");

                    if(jsonArray.length() > 0)
                    {
                        //Ogni sentiero può avere un numero variabile di features
                        for (int idx_features = 0; idx_features < jsonArray.length(); idx_features++)
                        {
                            //geometry -> Type e Coordinates
                            JSONObject geometry = jsonArray.getJSONObject(idx_features).getJSONObject("geometry");

                            //coordinates
                            JSONArray arr_coordinates = geometry.getJSONArray("coordinates");

                            if(arr_coordinates.length() > 0)
                            {
                                List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();

                                // Sampling keeps index 0, every 10th index and the last one. For
                                // example, 25 points keep 0, 10, 20 and 24. With 21 points, index
                                // 20 is both a multiple of 10 and the last index, so the second
                                // branch handles it once. A single point is handled as the last
                                // point.
                                int positionLast = arr_coordinates.length() - 1;
                                int position10 = 0;

                                //cilco sulle coordinate ogni 10 coordine ne prendo una
                                for(int idx_coordinate = 0; idx_coordinate < arr_coordinates.length(); idx_coordinate++)
                                {
                                    if(idx_coordinate == position10 && position10!=positionLast) {
                                        position10 += 10;

                                        JSONArray arr_point = arr_coordinates.getJSONArray(idx_coordinate);

                                        Double lng = arr_point.getDouble(0);
                                        Double lat = arr_point.getDouble(1);

                                        //creo la GeoPoint e la aggiungo alla lista
                                        GeoPoint gPoint = new GeoPoint(lat, lng);
                                        geoPoints.add(gPoint);

                                        //creo il percorso e lo carico sulla mappa
                                        Polyline polyline = new Polyline();

                                        // Colours are indexed by the trail's position in the list.
                                        // colorsPercorsi needs at least as many entries as there
                                        // are trails; an index beyond the array jumps to the catch
                                        // and stops the loading.
                                        polyline.setColor(cons.colorsPercorsi[pos]);
                                        polyline.setPoints(geoPoints);
                                        polyline.getPaint().setStrokeCap(Paint.Cap.ROUND);
                                        polyline.setId(String.valueOf(se.getId()));

                                        map.getOverlayManager().add(polyline);
                                        map.invalidate();
                                    }
                                    else if(idx_coordinate == positionLast)
                                    {
                                        JSONArray arr_point = arr_coordinates.getJSONArray(idx_coordinate);

                                        Double lng = arr_point.getDouble(0);
                                        Double lat = arr_point.getDouble(1);

                                        //creo la GeoPoint e la aggiungo alla lista
                                        GeoPoint gPoint = new GeoPoint(lat, lng);
                                        geoPoints.add(gPoint);

                                        //creo il percorso e lo carico sulla mappa
                                        Polyline polyline = new Polyline();

                                        // The polyline added for the last point uses a fixed
                                        // translucent red (alpha 75 of 255) and gets no id.
                                        polyline.setColor(Color.argb(75, 237, 28, 36));

                                        polyline.setPoints(geoPoints);
                                        polyline.getPaint().setStrokeCap(Paint.Cap.ROUND);
                                        map.getOverlayManager().add(polyline);
                                        map.invalidate();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // A trail that cannot be drawn, such as one without GeoJSON, is skipped; the loop
                // goes on with the next.
                Log.e("", e.toString());
            }
        }
        catch (Exception e)
        {
            Log.e("", e.toString());
        }

    }

    /*
    Metodo lento di caricamento delle coordinate di un sentiero. Utilizzato per uno zoom
    a livello maggiore o uguale di 15. Qui utilizzo l'algoritmo di Ramer–Douglas–Peucker per eliminare i punti superflui
    Ed ottimizzane così le prestazioni. L'algoritmo ottimizza il percorso rimuovendo i punti che sono in linea tra di loro
    Per praticità carichiamo qui anche i waypoint di tipo label.
    */
    private void LoadSentieriAccuracy()
    {
        // The progress bar is shown and hidden within this same call.
        progress.setVisibility(View.VISIBLE);

        map.getOverlays().retainAll(Arrays.asList(posMarker, mCompassOverlay));
        InfoWindow.closeAllInfoWindowsOn(map);

        List<SentieroDB> sentieri = db.getSentieri(Etna_Application.getLng());

        try
        {
            //Scorro i sentieri nel DB
            for(int pos = 0; pos < sentieri.size(); pos ++)
            try
            {
                SentieroDB se = sentieri.get(pos);

                if(se != null && se.getJson() != null)
                {
                    String geojson = se.getGeojson();

                    JSONObject jobj = new JSONObject(geojson);
                    JSONArray jsonArray = jobj.getJSONArray("features");

                    if(jsonArray.length() > 0)
                    {
                        // Collects the first simplified point of each feature of this trail; these
                        // are the candidate label positions.
                        List<GeoPoint> locations = new ArrayList<>();

                        //Ogni sentiero può avere un numero variabile di features
                        for (int idx_features = 0; idx_features < jsonArray.length(); idx_features++)
                        {
                            //geometry -> Type e Coordinates
                            JSONObject geometry = jsonArray.getJSONObject(idx_features).getJSONObject("geometry");
                            //coordinates
                            JSONArray arr_coordinates = geometry.getJSONArray("coordinates");

                            if(arr_coordinates.length() > 0)
                            {
                                //Crea la List che mi identifica il percorso svolto dal sentiero
                                List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();

                                boolean isFIrst = true; //current e il primo punto
                                // Every coordinate is converted before simplification, because the
                                // algorithm needs the full sequence.
                                LatLng[] arrLatLng = new LatLng[arr_coordinates.length()];

                                //ciclo su tutte le coordinate e le converto in LatLng
                                for(int idx_coordinate = 0; idx_coordinate < arr_coordinates.length(); idx_coordinate++)
                                {
                                    JSONArray arr_point = arr_coordinates.getJSONArray(idx_coordinate);

                                    Double lng = arr_point.getDouble(0);
                                    Double lat = arr_point.getDouble(1);

                                    arrLatLng[idx_coordinate] = new LatLng(lat, lng);

                                }
                                //Rimuovo i punti superflui tramite Ramer–Douglas–Peucker

                                Simplify<LatLng> simplify = new Simplify<LatLng>(new LatLng[0], latLngPointExtractor);
                                // The tolerance is in extractor units, that is degrees ×
                                // 1,000,000, so 40 is about 0.00004°. false selects the library's
                                // faster mode instead of its highest-quality one.
                                LatLng[] simplified = simplify.simplify(arrLatLng, 40, false);

                                for(int i=0; i < simplified.length; i++)
                                {
                                    LatLng latLng = simplified[i];
                                    GeoPoint gPoint = new GeoPoint(latLng.getLat(), latLng.getLng());
                                    geoPoints.add(gPoint);

                                    //creo il percorso e lo carico sulla mappa
                                    Polyline polyline = new Polyline();

                                    // The same per-position colour rule applies here as in
                                    // LoadSentieriFast.
                                    polyline.setColor(cons.colorsPercorsi[pos]);
                                    polyline.setPoints(geoPoints);
                                    polyline.getPaint().setStrokeCap(Paint.Cap.ROUND);
                                    polyline.setId(String.valueOf(se.getId()));
                                    map.getOverlayManager().add(polyline);
                                    map.invalidate();

                                    if(isFIrst) {
                                        locations.add(gPoint);
                                        isFIrst = false;
                                    }
                                }
                            }
                        }
                        //utilizzato per cariare i waypoint legati al percorso ogni 5 punti in lista
                        for(int i=0; i < locations.size(); i+=5)
                        {
                            Marker currentWayPoint = new Marker(map);
                            currentWayPoint.setId(UUID.randomUUID().toString());
                            // The trail JSON is parsed again for every marker.
                            JSONObject jobjSentiero = new JSONObject(se.getJson());
                            Sentiero sentiero = this.parsing.parsingSentiero(jobjSentiero, 0);

                            currentWayPoint.setIcon(getResources().getDrawable(getLabelSentiero(sentiero.getId_sentiero())));
                            currentWayPoint.setPosition(locations.get(i));
                            currentWayPoint.setTitle(sentiero.getId_sentiero());
                            currentWayPoint.setInfoWindow(new SentieroInfoWindow(R.layout.bubble_layout, map, sentiero));
                            map.getOverlayManager().add(currentWayPoint);
                            map.invalidate();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // A trail that cannot be drawn is skipped; the loop goes on with the next.
                Log.e("", e.toString());
            }
        }
        catch (Exception e)
        {
            Log.e("", e.toString());
        }

        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean onScroll(ScrollEvent event) {
        return false;
    }

    @Override
    public boolean onZoom(ZoomEvent event) {
        // The detailed load runs when zoom reaches 15 or more from below 15, and the fast load when
        // it drops below 15 from 15 or more. So 14→15 and 15→14 reload, 15→16 does not.
        if(event.getZoomLevel() >= 15.0 && this.preZoom < 15.0)//SE è aumentato lo zoom di visualizzazione
            this.LoadSentieriAccuracy();
        if(event.getZoomLevel() < 15.0 && this.preZoom >= 15.0) //SE è diminuito lo zoom di visualizzazione
            this.LoadSentieriFast();

        // Updated on every zoom event, including those that trigger no reload.
        this.preZoom = event.getZoomLevel();
        return false;
    }

    @Override
    protected void manageResult() {

    }

    /**
     * Bubble for one trail label. Tapping it opens DettaglioSentiero for that trail.
     */
    private class SentieroInfoWindow extends InfoWindow
    {
        Sentiero sentiero_selected;

        public SentieroInfoWindow(int layoutResId, MapView mapView, Sentiero sentiero) {
            super(layoutResId, mapView);
            this.sentiero_selected = sentiero;
        }

        @Override
        public void onOpen(Object item) {

            // Closes any other open bubble so that only this one stays open.
            InfoWindow.closeAllInfoWindowsOn(map);

            LinearLayout layout = (LinearLayout) this.mView.findViewById(R.id.bubble_layout);
            TextView title = (TextView) this.mView.findViewById(R.id.bubble_title);
            title.setText(sentiero_selected.getTitolo());

            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {

                    Intent dettaglio = new Intent(getContext(), DettaglioSentiero.class);
                    dettaglio.putExtra("sentiero", sentiero_selected);
                    // Opened from the map, the position extra is always 0.
                    dettaglio.putExtra("position", 0);

                    startActivity(dettaglio);
                }
            });

        }

        @Override
        public void onClose()
        {

        }

    }

    //Estrattore delle coordinate per l'algoritmo di semplificazione
    private static PointExtractor<LatLng> latLngPointExtractor = new PointExtractor<LatLng>() {
        @Override
        public double getX(LatLng point) {
            // Scaling to micro-degrees lets the tolerance be an integer-like value; for example
            // 37.7491936 becomes 37749193.6. Latitude is used as x and longitude as y; the
            // distances computed are the same either way.
            return point.getLat() * 1000000;
        }
        @Override
        public double getY(LatLng point) {
            return point.getLng() * 1000000;
        }
    };

    /**
     * Draws text onto a bitmap resource. Text longer than 3 characters is drawn at 20 px from x =
     * width/7; otherwise at 40 px from x = width/4. The baseline is at height/2 + 10. On a 100×100
     * bitmap, "12" starts at (25, 60).
     */
    public BitmapDrawable writeOnDrawable(int drawableId, String text){

        try {
            // The copy is mutable ARGB_8888, which Canvas needs in order to draw on the bitmap.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);

            Canvas canvas = new Canvas(bm);

            if(text.length() > 3)
            {
                paint.setTextSize(20);
                canvas.drawText(text, bm.getWidth()/7, (bm.getHeight()/2)+10, paint);
            }
            else
            {
                paint.setTextSize(40);
                canvas.drawText(text, (bm.getWidth()/4), (bm.getHeight()/2)+10, paint);
            }

            return new BitmapDrawable(bm);
        }
        catch (Exception e)
        {
            // Any failure, such as null text or a resource that does not decode to a bitmap,
            // returns null.
            return null;
        }
    }
}
