package bridetec.solution.parcoetna.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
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
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.goebl.simplify.PointExtractor;
import com.goebl.simplify.Simplify;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import bridetec.solution.parcoetna.Adapter.AdapterGrotteDetail;
import bridetec.solution.parcoetna.Adapter.AdapterParcheggiDetail;
import bridetec.solution.parcoetna.Adapter.AdapterRifugiDetail;
import bridetec.solution.parcoetna.Adapter.AdapterSentieriDetail;
import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Grotta;
import bridetec.solution.parcoetna.Model.Parcheggio;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.PoiDB;
import bridetec.solution.parcoetna.Model.Rifugio;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.EnMessageType;
import bridetec.solution.parcoetna.Util.EnResponse;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_Activity;
import bridetec.solution.parcoetna.Util.Extra_Response;
import bridetec.solution.parcoetna.Util.LatLng;
import bridetec.solution.parcoetna.Util.NonScrollListView;
import bridetec.solution.parcoetna.Util.Parsing;
import bridetec.solution.parcoetna.Util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class DettaglioSentiero extends Extra_Activity implements SensorEventListener {

    MapView map;
    Sentiero sent;
    DatabaseHandler db;
    protected ImageButton btCenterMap;
    protected ImageButton btCenterSentiero;
    private ImageView imageCompass;
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    TextView nome_sentiero;
    TextView info_simbol;
    TextView parcheggi_simbol;
    TextView rifugi_simbol;
    TextView sentieri_simbol;
    TextView grotte_simbol;
    TextView descrizione_simbol;
    ImageView preferito;
    TextView info_lunghezza;
    TextView info_dislivello;
    TextView info_tempo;
    TextView info_difficolta;
    TextView info_percorribilita;
    TextView info_sentieri;
    TextView info_grotte;
    TextView info_rifugi;
    TextView info_partenza;
    TextView info_arrivo;
    TextView descrizione_testo;
    LinearLayout header_info;
    LinearLayout header_parcheggi;
    LinearLayout header_rifugi;
    LinearLayout header_sentieri;
    LinearLayout header_grotte;
    LinearLayout header_content_info;
    LinearLayout header_decrizione;
    NonScrollListView parcheggi_list;
    NonScrollListView rifugi_list;
    NonScrollListView sentieri_list;
    NonScrollListView grotte_list;
    AdapterParcheggiDetail adapter_parcheggi_detail;
    AdapterRifugiDetail adapter_rifugi_detail;
    AdapterSentieriDetail adapter_sentieri_detail;
    AdapterGrotteDetail adapter_grotte_detail;
    CarouselView carousel;
    Boolean info_is_visible;
    Boolean parcheggi_is_visible;
    Boolean rifugi_is_visible;
    Boolean sentieri_is_visible;
    Boolean grotte_is_visible;
    Boolean descrizione_is_visible;
    TextView line_info;
    TextView line_parcheggi;
    TextView line_rifugi;
    TextView line_sentieri;
    TextView line_grotte;
    TextView line_descrizione;
    Marker posMarker;
    Button btn_back;
    Location location;
    GeoPoint startingPoint;
    Boolean isStartPoint = true;
    Boolean isStartPointTratto = true;
    SentieroDB sentDB =null;
    Parsing parsing = new Parsing();
    Util ut = new Util();
    int position=0;
    ViewListener viewListener = new ViewListener() {
        @Override
        public View setViewForPosition(int position) {
            View customView = getLayoutInflater().inflate(R.layout.view_custom, null);
            ImageView imgGallery = (ImageView) customView.findViewById(R.id.item_image);
            Picasso.get().load(sent.getLista_gallery().get(position).getUrl_medium()).into(imgGallery);
            return customView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_sentiero);

        imageCompass = (ImageView) findViewById(R.id.ic_compas);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        try {
            map = (MapView) findViewById(R.id.map);
            map.setMultiTouchControls(true);
            if (Etna_Application.isIsOnline()) {
                map.setTileSource(TileSourceFactory.MAPNIK);
            } else {
                String tiles[] = {"file:///android_asset/"};
                map.setTileSource(new XYTileSource("mappa", 8, 14, 256, ".png", tiles));
            }

            db = new DatabaseHandler(getApplicationContext());

            sent = (Sentiero) getIntent().getSerializableExtra("sentiero");
            position = (Integer) getIntent().getSerializableExtra("position");
            if(position == 0){
                try{
                    Parsing parsing = new Parsing();
                    sentDB = db.getSentiero(sent.getId());
                    sent = parsing.parsingSentiero(new JSONObject(sentDB.getJson()),sentDB.getPreferito());
                }catch (Exception e){
                    Log.e("DettaglioSentiero",e.getMessage());
                }
            }

            line_info = (TextView) findViewById(R.id.line_info);
            line_descrizione = (TextView) findViewById(R.id.line_descrizione);
            line_sentieri = (TextView) findViewById(R.id.line_sentieri);
            line_parcheggi = (TextView) findViewById(R.id.line_parcheggi);
            line_grotte = (TextView) findViewById(R.id.line_grotte);
            line_rifugi = (TextView) findViewById(R.id.line_rifugi);

            GeoPoint startPoint = new GeoPoint(37.7510032, 14.9759253);
            IMapController mapController = map.getController();
            mapController.setZoom(13);
            mapController.setCenter(startPoint);

            carousel = (CarouselView) findViewById(R.id.carouselView);

            preferito = (ImageView) findViewById(R.id.preferito);
            header_rifugi = (LinearLayout) findViewById(R.id.header_rifugi);
            rifugi_simbol = (TextView) findViewById(R.id.rifugi_);
            rifugi_list = (NonScrollListView) findViewById(R.id.rifugi_list);
            rifugi_is_visible = false;
            header_rifugi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rifugi_is_visible) {
                        rifugi_is_visible = false;
                        rifugi_simbol.setText("+");
                        rifugi_list.setVisibility(View.GONE);
                    } else {
                        rifugi_is_visible = true;
                        rifugi_simbol.setText("-");
                        rifugi_list.setVisibility(View.VISIBLE);
                    }
                }
            });

            /**
             *
             * setting Preferiti
             *
             */

            preferito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sent.getPreferito() > 0) {
                        db.updateSentieroPreferito(sent.getId(), 0);
                        preferito.setImageResource(R.drawable.star_empty);
                        sent.setPreferito(0);
                        if(position > 0){
                            List<Sentiero> sentieri = Etna_Application.getSentieri();
                            sentieri.get(position).setPreferito(0);
                        }else{
                            List<Sentiero> sentieri = Etna_Application.getSentieri();
                            List<Sentiero> lista_sent = new ArrayList<Sentiero>();
                            for (int i = 0; i < sentieri.size(); i++) {
                                Sentiero sentiero = sentieri.get(i);
                                if (sentiero.getId() == sent.getId()) {
                                    sentiero.setPreferito(0);
                                }
                                lista_sent.add(sentiero);
                            }
                            Etna_Application.setSentieri(lista_sent);
                        }
                        showToast(getString(R.string.sentiero_tolto_preferiti));
                    }else {
                        db.updateSentieroPreferito(sent.getId(), 1);
                        preferito.setImageResource(R.drawable.star_full);
                        sent.setPreferito(1);
                        if(position > 0){
                            List<Sentiero> sentieri = Etna_Application.getSentieri();
                            sentieri.get(position).setPreferito(1);
                        }else{
                            List<Sentiero> sentieri = Etna_Application.getSentieri();
                            List<Sentiero> lista_sent = new ArrayList<Sentiero>();
                            for (int i = 0; i < sentieri.size(); i++) {
                                Sentiero sentiero = sentieri.get(i);
                                if (sentiero.getId() == sent.getId()) {
                                    sentiero.setPreferito(1);
                                }
                                lista_sent.add(sentiero);
                            }
                            Etna_Application.setSentieri(lista_sent);
                        }
                        showToast(getString(R.string.sentiero_aggiunto_preferiti));
                    }
                }
            });

            if (sent.getPreferito() > 0) {
                preferito.setImageResource(R.drawable.star_full);
            }else {
                preferito.setImageResource(R.drawable.star_empty);
            }

            /**
             *
             * grotta
             *
             */

            header_grotte = (LinearLayout) findViewById(R.id.header_grotte);
            grotte_simbol = (TextView) findViewById(R.id.grotte_);
            grotte_list = (NonScrollListView) findViewById(R.id.grotte_list);
            grotte_is_visible = false;
            header_grotte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grotte_is_visible) {
                        grotte_is_visible = false;
                        grotte_simbol.setText("+");
                        grotte_list.setVisibility(View.GONE);
                    } else {
                        grotte_is_visible = true;
                        grotte_simbol.setText("-");
                        grotte_list.setVisibility(View.VISIBLE);
                    }
                }
            });

            /**
             *
             * Parcheggi
             */
            header_parcheggi = (LinearLayout) findViewById(R.id.header_parcheggi);
            parcheggi_simbol = (TextView) findViewById(R.id.parcheggi_);
            parcheggi_list = (NonScrollListView) findViewById(R.id.parcheggi_list);
            parcheggi_is_visible = false;
            header_parcheggi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parcheggi_is_visible) {
                        parcheggi_is_visible = false;
                        parcheggi_simbol.setText("+");
                        parcheggi_list.setVisibility(View.GONE);
                    } else {
                        parcheggi_is_visible = true;
                        parcheggi_simbol.setText("-");
                        parcheggi_list.setVisibility(View.VISIBLE);
                    }
                }
            });

            nome_sentiero = (TextView) findViewById(R.id.text_label);
            info_simbol = (TextView) findViewById(R.id.info_);
            sentieri_simbol = (TextView) findViewById(R.id.sentieri_);
            header_sentieri = (LinearLayout) findViewById(R.id.header_sentieri);

            header_decrizione = (LinearLayout) findViewById(R.id.header_decrizione);
            descrizione_simbol = (TextView) findViewById(R.id.descrizione_);
            descrizione_testo = (TextView) findViewById(R.id.descrizione_testo);
            descrizione_testo.setVisibility(View.GONE);
            descrizione_simbol.setText("+");
            descrizione_is_visible = false;
            header_decrizione.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descrizione_is_visible) {
                        descrizione_is_visible = false;
                        descrizione_testo.setVisibility(View.GONE);
                        descrizione_simbol.setText("+");
                    } else {
                        descrizione_is_visible = true;
                        descrizione_testo.setVisibility(View.VISIBLE);
                        descrizione_simbol.setText("-");
                    }
                }
            });

            header_info = (LinearLayout) findViewById(R.id.header_info);
            header_content_info = (LinearLayout) findViewById(R.id.content_info);
            header_content_info.setVisibility(View.GONE);
            info_simbol.setText("+");
            info_is_visible = false;
            info_lunghezza = (TextView) findViewById(R.id.info_lunghezza);
            info_dislivello = (TextView) findViewById(R.id.info_dislivello);
            info_tempo = (TextView) findViewById(R.id.info_tempo);
            info_difficolta = (TextView) findViewById(R.id.info_difficolta);
            info_percorribilita = (TextView) findViewById(R.id.info_percorribilita);
            info_sentieri = (TextView) findViewById(R.id.info_sentieri);
            info_grotte = (TextView) findViewById(R.id.info_grotte);
            info_rifugi = (TextView) findViewById(R.id.info_rifugi);
            info_partenza = (TextView) findViewById(R.id.info_partenza);
            info_arrivo = (TextView) findViewById(R.id.info_arrivo);

            header_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info_is_visible) {
                        info_is_visible = false;
                        header_content_info.setVisibility(View.GONE);
                        info_simbol.setText("+");
                    } else {
                        info_is_visible = true;
                        header_content_info.setVisibility(View.VISIBLE);
                        info_simbol.setText("-");
                    }
                }
            });

            sentieri_list = (NonScrollListView) findViewById(R.id.sentieri_list);
            sentieri_is_visible = false;
            header_sentieri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sentieri_is_visible) {
                        sentieri_is_visible = false;
                        sentieri_simbol.setText("+");
                        sentieri_list.setVisibility(View.GONE);
                    } else {
                        sentieri_is_visible = true;
                        sentieri_simbol.setText("-");
                        sentieri_list.setVisibility(View.VISIBLE);
                    }
                }
            });

            nome_sentiero.setText(HtmlCompat.fromHtml(sent.getTitolo(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            info_lunghezza.setText(sent.getLunghezza() + " km");
            info_dislivello.setText(sent.getDislivello() + " m");
            info_tempo.setText(sent.getTempo_percorrenza());
            info_difficolta.setText(sent.getDifficolta());
            info_percorribilita.setText(sent.getPercorribilita());
            if(sent.getPunto_di_partenza()!= null) {
                info_partenza.setText(sent.getPunto_di_partenza().trim());
            }
            if(sent.getPunto_di_arrivo()!= null) {
                info_arrivo.setText(sent.getPunto_di_arrivo().trim());
            }
            descrizione_testo.setText(HtmlCompat.fromHtml(sent.getContenuto(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            if (sent.getLista_sentieri() != null) {
                info_sentieri.setText(String.valueOf(sent.getLista_sentieri().size()));
                adapter_sentieri_detail = new AdapterSentieriDetail(getApplicationContext(), sent.getLista_sentieri());
                sentieri_list.setAdapter(adapter_sentieri_detail);
            } else {
                sentieri_list.setVisibility(View.GONE);
                header_sentieri.setVisibility(View.GONE);
                line_sentieri.setVisibility(View.GONE);
            }

            sentieri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Sentiero sentiero = sent.getLista_sentieri().get(position);
                    Intent dettaglio = new Intent(getApplicationContext(), DettaglioSentiero.class);
                    dettaglio.putExtra("sentiero", sentiero);
                    dettaglio.putExtra("position", 0);
                    startActivity(dettaglio);
                }
            });

            grotte_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Grotta grotta = sent.getLista_grotte().get(position);
                    PoiDB poi_grotta = db.getPOI(grotta.getId());
                    if(poi_grotta != null){
                        try {
                            JSONObject objPoi = new JSONObject(poi_grotta.getJson());
                            Poi poi = parsing.parsingPOI(objPoi);
                            if (ut.checkContentPOI(poi)) {
                                Intent intent = new Intent(getApplicationContext(), DettaglioPoi.class);
                                intent.putExtra("poi", poi);
                                startActivity(intent);
                            }else {
                                showToast(getString(R.string.nessuna_informazione_poi_selezionato));
                            }
                        }catch (Exception e){
                            showToast(getString(R.string.nessuna_informazione_poi_selezionato));
                        }
                    }else {
                        showToast(getString(R.string.nessuna_informazione_poi_selezionato));
                    }
                }
            });

            rifugi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Rifugio rifugio = sent.getLista_rifugi().get(position);
                    PoiDB poi_rifugio = db.getPOI(rifugio.getId());
                    if(poi_rifugio != null){
                        try {
                            JSONObject objPoi = new JSONObject(poi_rifugio.getJson());
                            Poi poi = parsing.parsingPOI(objPoi);
                            Intent intent = new Intent(getApplicationContext(), DettaglioPoi.class);
                            intent.putExtra("poi", poi);
                            startActivity(intent);
                        }catch (Exception e){
                            showToast(getString(R.string.nessuna_informazione_poi_selezionato));
                        }
                    }else {
                        showToast(getString(R.string.nessuna_informazione_poi_selezionato));
                    }
                }
            });


            parcheggi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Parcheggio parcheggio = sent.getLista_parcheggi().get(position);
                    PoiDB poi_parcheggio = db.getPOI(parcheggio.getId());
                    if(poi_parcheggio != null){
                        try {
                            JSONObject objPoi = new JSONObject(poi_parcheggio.getJson());
                            Poi poi = parsing.parsingPOI(objPoi);
                            Intent intent = new Intent(getApplicationContext(), DettaglioPoi.class);
                            intent.putExtra("poi", poi);
                            startActivity(intent);
                        }catch (Exception e){
                            showToast(getString(R.string.nessuna_informazione_poi_selezionato));
                        }
                    }else {
                        showToast(getString(R.string.nessuna_informazione_poi_selezionato));
                    }
                }
            });


            if (sent.getLista_parcheggi() != null) {
                adapter_parcheggi_detail = new AdapterParcheggiDetail(getApplicationContext(), sent.getLista_parcheggi());
                parcheggi_list.setAdapter(adapter_parcheggi_detail);
                List<Parcheggio> parcheggi = sent.getLista_parcheggi();
                for (int i = 0; i < parcheggi.size(); i++) {
                    Parcheggio pa = parcheggi.get(i);
                    PoiDB poi_parc = db.getPOI(pa.getId());
                    if (poi_parc != null) {
                        JSONObject objPoi = new JSONObject(poi_parc.getJson());
                        Poi poi = parsing.parsingPOI(objPoi);
                        if (poi.getLatitudine() != null && poi.getLongitudine() != null) {
                            if (!poi.getLatitudine().equals("") && !poi.getLongitudine().equals("")) {
                                Marker item_m = new Marker(map);
                                item_m.setId(UUID.randomUUID().toString());
                                item_m.setTitle(poi.getTitolo());
                                Drawable pin_icon = getResources().getDrawable(R.drawable.baloon_altro);
                                item_m.setIcon(pin_icon);
                                item_m.setInfoWindow(new DettaglioSentiero.MyInfoWindow(R.layout.bubble_layout, map, poi));
                                item_m.setPosition(new GeoPoint(poi.getLatitudine(), poi.getLongitudine()));
                                map.getOverlayManager().add(item_m);
                                map.invalidate();
                            }
                        }
                    }
                }
            } else {
                parcheggi_list.setVisibility(View.GONE);
                header_parcheggi.setVisibility(View.GONE);
                line_parcheggi.setVisibility(View.GONE);
            }
            if (sent.getLista_grotte() != null) {
                adapter_grotte_detail = new AdapterGrotteDetail(getApplicationContext(), sent.getLista_grotte());
                info_grotte.setText(String.valueOf(sent.getLista_grotte().size()));
                grotte_list.setAdapter(adapter_grotte_detail);
                List<Grotta> grotte = sent.getLista_grotte();
                for (int i = 0; i < grotte.size(); i++) {
                    Grotta grotta = grotte.get(i);
                    PoiDB poi_grotta = db.getPOI(grotta.getId());
                    if (poi_grotta != null) {
                        JSONObject objPoi = new JSONObject(poi_grotta.getJson());
                        Poi poi = parsing.parsingPOI(objPoi);
                        if (poi.getLatitudine() != null && poi.getLongitudine() != null) {
                            if (!poi.getLatitudine().equals("") && !poi.getLongitudine().equals("")) {
                                Marker item_m = new Marker(map);
                                item_m.setId(UUID.randomUUID().toString());
                                item_m.setTitle(poi.getTitolo());
                                Drawable pin_icon = getResources().getDrawable(R.drawable.baloon_altro);
                                item_m.setIcon(pin_icon);
                                item_m.setInfoWindow(new DettaglioSentiero.MyInfoWindow(R.layout.bubble_layout, map, poi));
                                item_m.setPosition(new GeoPoint(poi.getLatitudine(), poi.getLongitudine()));
                                map.getOverlayManager().add(item_m);
                                map.invalidate();
                            }
                        }
                    }
                }
            } else {
                grotte_list.setVisibility(View.GONE);
                header_grotte.setVisibility(View.GONE);
                line_grotte.setVisibility(View.GONE);
            }

            if (sent.getLista_rifugi() != null) {
                info_rifugi.setText(String.valueOf(sent.getLista_rifugi().size()));
                adapter_rifugi_detail = new AdapterRifugiDetail(getApplicationContext(), sent.getLista_rifugi());
                rifugi_list.setAdapter(adapter_rifugi_detail);
                List<Rifugio> rifugi = sent.getLista_rifugi();
                for (int i = 0; i < rifugi.size(); i++) {
                    Rifugio rifugio = rifugi.get(i);
                    PoiDB poi_rifugi = db.getPOI(rifugio.getId());
                    if (poi_rifugi != null) {
                        JSONObject objPoi = new JSONObject(poi_rifugi.getJson());
                        Poi poi = parsing.parsingPOI(objPoi);
                        if (poi.getLatitudine() != null && poi.getLongitudine() != null) {
                            if (!poi.getLatitudine().equals("") && !poi.getLongitudine().equals("")) {
                                Marker item_m = new Marker(map);
                                item_m.setId(UUID.randomUUID().toString());
                                item_m.setTitle(poi.getTitolo());
                                Drawable pin_icon = getResources().getDrawable(R.drawable.baloon_altro);
                                item_m.setIcon(pin_icon);
                                item_m.setInfoWindow(new DettaglioSentiero.MyInfoWindow(R.layout.bubble_layout, map, poi));
                                item_m.setPosition(new GeoPoint(poi.getLatitudine(), poi.getLongitudine()));
                                map.getOverlayManager().add(item_m);
                                map.invalidate();
                            }
                        }
                    }
                }
            } else {
                rifugi_list.setVisibility(View.GONE);
                header_rifugi.setVisibility(View.GONE);
                line_rifugi.setVisibility(View.GONE);
            }

            if (sent.getLista_gallery() != null) {
                carousel.setPageCount(sent.getLista_gallery().size());
                carousel.setViewListener(viewListener);
            } else {
                carousel.setVisibility(View.GONE);
            }

            btn_back = (Button) findViewById(R.id.imageBack);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            Etna_Application.showProgressDialog(this);
            SentieroDB sentiero_db = db.getSentiero(sent.getId());
            if (sentiero_db != null) {
                if (sentiero_db.getGeojson() != null) {
                    JSONObject ob_geojson = new JSONObject(sentiero_db.getGeojson());
                    JSONArray features = ob_geojson.getJSONArray("features");
                    if (features.length() > 0) {
                        for (int i = 0; i < features.length(); i++) {
                            isStartPointTratto = true;
                            JSONObject feutures = features.getJSONObject(i);
                            JSONObject geometry = feutures.getJSONObject("geometry");
                            JSONArray coordinates = geometry.getJSONArray("coordinates");
                            if (coordinates.length() > 0) {
                                List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
                                LatLng[] latLngs = new LatLng[coordinates.length()];
                                for (int j = 0; j < coordinates.length(); j++) {
                                    JSONArray coord_ar = coordinates.getJSONArray(j);
                                    Double lon = coord_ar.getDouble(0);
                                    Double lat = coord_ar.getDouble(1);
                                    if (isStartPoint) {
                                        isStartPoint = false;
                                        startingPoint = new GeoPoint(lat, lon);
                                        mapController.setZoom(15);
                                        mapController.setCenter(startingPoint);
                                    }
                                    latLngs[j] = new LatLng(lat, lon);
                                }
                                Simplify<LatLng> simplify = new Simplify<LatLng>(new LatLng[0], latLngPointExtractor);

                                LatLng[] simplified = simplify.simplify(latLngs, 40d, false);
                                for(int k =0;k<simplified.length;k++){
                                    LatLng p =simplified[k];
                                    geoPoints.add(new GeoPoint(p.getLat(),p.getLng()));
                                    Polyline line = new Polyline();
                                    line.setColor(Color.argb(75, 237, 28, 36));
                                    line.setPoints(geoPoints);
                                    line.getPaint().setStrokeCap(Paint.Cap.ROUND);
                                    map.getOverlayManager().add(line);
                                    map.invalidate();
                                }
                            }
                        }
                    }
                }
            }

            btCenterMap = (ImageButton) findViewById(R.id.ic_center_map);
            btCenterSentiero = (ImageButton) findViewById(R.id.ic_center_percorso);

            location = Etna_Application.getCurrentLocation();
            GeoPoint CurrPoint = null;
            if (location != null) {
                CurrPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
            } else {
                CurrPoint = new GeoPoint(37.7510032, 14.9759253);
            }

            Drawable pin_icon_cur = getResources().getDrawable(R.drawable.position);
            posMarker = new Marker(map);
            posMarker.setIcon(pin_icon_cur);
            posMarker.setPosition(CurrPoint);
            map.getOverlayManager().add(posMarker);

            /**
             *  set button map
             */

            btCenterMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Etna_Application.getCurrentLocation() != null) {
                        GeoPoint CurrPoint = new GeoPoint(Etna_Application.getCurrentLocation().getLatitude(), Etna_Application.getCurrentLocation().getLongitude());
                        map.getController().animateTo(CurrPoint);
                        map.getOverlayManager().remove(posMarker);
                        Drawable pin_icon = getResources().getDrawable(R.drawable.position);
                        posMarker.setIcon(pin_icon);
                        posMarker.setPosition(CurrPoint);
                        map.getOverlayManager().add(posMarker);
                        map.invalidate();
                    }else {
                        showToast(getResources().getString(R.string.warning_no_position));
                    }
                }
            });


            btCenterSentiero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.getController().animateTo(startingPoint);
                    map.invalidate();
                }
            });


            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once the screen is destroyed the refresh ends here and is not posted again.
                    if (isDestroyed()) return;
                    if (Etna_Application.getCurrentLocation() != null) {
                        try {
                            GeoPoint CurrPoint = new GeoPoint(Etna_Application.getCurrentLocation().getLatitude(), Etna_Application.getCurrentLocation().getLongitude());
                            map.getOverlayManager().remove(posMarker);
                            Drawable pin_icon = getResources().getDrawable(R.drawable.position);
                            posMarker.setIcon(pin_icon);
                            posMarker.setPosition(CurrPoint);
                            map.getOverlayManager().add(posMarker);
                            map.invalidate();
                        } catch (Exception e) {
                            Log.e("Visualizzazione_mappa", e.getMessage());
                        }
                    }
                    handler.postDelayed(this, 15000);
                }
            }, 15000);

            Etna_Application.dismissProgressDialog();

        } catch (Exception e) {
            Etna_Application.dismissProgressDialog();
            Log.e("DettaglioSentiero", e.getMessage());
        }

    }
    private static PointExtractor<LatLng> latLngPointExtractor = new PointExtractor<LatLng>() {
        @Override
        public double getX(LatLng point) {
            return point.getLat() * 1000000;
        }

        @Override
        public double getY(LatLng point) {
            return point.getLng() * 1000000;
        }
    };

    @Override
    protected void manageResult() {
        Extra_Response response = Etna_Application.getEtna_request_response();
        try {
            if (response.getStatus().equals(EnResponse.OK)) {
                if (response.getType().equals((EnMessageType.GET_GEOJSON))) {
                    JSONObject ob_geojson = new JSONObject(response.getResponse());
                    JSONArray features = ob_geojson.getJSONArray("features");
                    if (features.length() > 0) {
                        for (int i = 0; i < features.length(); i++) {
                            JSONObject feutures = features.getJSONObject(i);
                            JSONObject geometry = feutures.getJSONObject("geometry");
                            JSONArray coordinates = geometry.getJSONArray("coordinates");
                            if (coordinates.length() > 0) {
                                List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
                                for (int j = 0; j < coordinates.length(); j++) {
                                    JSONArray coord_ar = coordinates.getJSONArray(j);
                                    Double lon = coord_ar.getDouble(0);
                                    Double lat = coord_ar.getDouble(1);
                                    if (isStartPoint) {
                                        isStartPoint = false;
                                        GeoPoint point = new GeoPoint(lat, lon);
                                        IMapController mapController = map.getController();
                                        mapController.setZoom(15);
                                        mapController.setCenter(point);
                                    }
                                    geoPoints.add(new GeoPoint(lat, lon));
                                    Polyline line = new Polyline();
                                    line.setColor(Color.argb(75, 237, 28, 36));
                                    line.setPoints(geoPoints);
                                    map.getOverlayManager().add(line);
                                }
                            }
                        }
                    }
                    Etna_Application.dismissProgressDialog();
                } else {
                    Etna_Application.dismissProgressDialog();
                    showToast(getString(R.string.unknown_response));
                }
            } else {
                SentieroDB sentiero_db = db.getSentiero(sent.getId());
                if (sentiero_db != null) {
                    if (sentiero_db.getJson() != null) {
                        JSONObject ob_geojson = new JSONObject(sentiero_db.getGeojson());
                        JSONArray features = ob_geojson.getJSONArray("features");
                        if (features.length() > 0) {
                            for (int i = 0; i < features.length(); i++) {
                                JSONObject feutures = features.getJSONObject(i);
                                JSONObject geometry = feutures.getJSONObject("geometry");
                                JSONArray coordinates = geometry.getJSONArray("coordinates");
                                if (coordinates.length() > 0) {
                                    List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
                                    for (int j = 0; j < coordinates.length(); j++) {
                                        JSONArray coord_ar = coordinates.getJSONArray(j);
                                        Double lon = coord_ar.getDouble(0);
                                        Double lat = coord_ar.getDouble(1);
                                        if (isStartPoint) {
                                            isStartPoint = false;
                                            GeoPoint point = new GeoPoint(lat, lon);
                                            IMapController mapController = map.getController();
                                            mapController.setZoom(15);
                                            mapController.setCenter(point);
                                        }
                                        geoPoints.add(new GeoPoint(lat, lon));
                                        Polyline line = new Polyline();
                                        line.setColor(Color.argb(75, 237, 28, 36));
                                        line.setPoints(geoPoints);
                                        map.getOverlayManager().add(line);
                                    }
                                }
                            }
                        }
                    }
                }
                Etna_Application.dismissProgressDialog();
            }

        } catch (Exception e) {
            Etna_Application.dismissProgressDialog();
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float degree = Math.round(event.values[0]);

        RotateAnimation ra = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(210);
        ra.setFillAfter(true);
        imageCompass.startAnimation(ra);
        currentDegree = -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //InfoWindow for POI
    private class MyInfoWindow extends InfoWindow {
        Poi poi_selected;

        public MyInfoWindow(int layoutResId, MapView mapView, Poi poi) {
            super(layoutResId, mapView);
            this.poi_selected = poi;
        }

        @Override
        public void onOpen(Object arg0) {
            closeAllInfoWindowsOn(map);

            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.bubble_layout);
            TextView title = (TextView) mView.findViewById(R.id.bubble_title);
            title.setText(HtmlCompat.fromHtml(poi_selected.getTitolo(), HtmlCompat.FROM_HTML_MODE_LEGACY));

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), DettaglioPoi.class);
                    intent.putExtra("poi", poi_selected);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onClose() {
        }
    }
}
