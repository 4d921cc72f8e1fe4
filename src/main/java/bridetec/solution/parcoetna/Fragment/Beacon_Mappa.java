/*
 * Shows an osmdroid map centred on a fixed start point, with one marker per point of interest and
 * a position marker. Tiles come from the online Mapnik source when Etna_Application reports a
 * connection and from PNG tiles in the app assets otherwise. onResume repeats that choice and
 * moves the position marker to the latest known location. Tapping a marker opens a bubble whose
 * click launches the detail activity, and two buttons animate the map back to the start point or
 * to the current location.
 */
package bridetec.solution.parcoetna.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import bridetec.solution.parcoetna.Activity.DettaglioPoi;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.R;
import bridetec.solution.parcoetna.Util.Etna_Application;
import bridetec.solution.parcoetna.Util.Extra_fragment;

import java.util.List;
import java.util.UUID;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class Beacon_Mappa extends Extra_fragment {
    View view;

    Location location;
    MapView map;
    GeoPoint startPoint;
    Marker posMarker;
    protected ImageButton btCenterMap, btCenterVulcano;

    public static Beacon_Mappa newInstance() {
        return new Beacon_Mappa();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_beacon__mappa, container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // osmdroid sends this value as the HTTP user agent when it downloads tiles.
        Configuration.getInstance().setUserAgentValue("org.osmdroid.library");
        List<Poi> lista_poi = Etna_Application.getPoi();

        map = (MapView) view.findViewById(R.id.map);
        map.setMultiTouchControls(true);
        // The same coordinates are the fallback position in onResume when no location is known.
        startPoint = new GeoPoint(37.7510032, 14.9759253);
        IMapController mapController = map.getController();
        // Zoom 12 lies inside the 8 to 14 range of the asset tile source, so the offline map has
        // tiles at the first view.
        mapController.setZoom(12);
        mapController.setCenter(startPoint);

        // Offline: use the tiles bundled in the assets
        if (Etna_Application.isIsOnline()) {
            map.setTileSource(TileSourceFactory.MAPNIK);
        } else {
            // Asset tiles are named mappa, cover zooms 8 to 14, are 256 pixel squares with a .png
            // extension and load from the asset folder URL; no offline tiles exist outside those
            // zooms.
            map.setTileSource(new XYTileSource("mappa",  8,  14,  256,  ".png", new String[] { "file:///android_asset/" }));
        }

        if (lista_poi != null && lista_poi.size() > 0) {
            for (int i = 0; i < lista_poi.size(); i++) {
                Poi p = lista_poi.get(i);

                Marker poi = new Marker(map);
                // Random ids keep markers distinct even when titles repeat.
                poi.setId(UUID.randomUUID().toString());
                poi.setTitle(p.getTitolo());
                Drawable image_beacon = getResources().getDrawable(R.drawable.marker_beacon);
                poi.setIcon(image_beacon);
                // Each marker gets its own bubble holding its Poi, so a bubble click opens the
                // detail of that point.
                poi.setInfoWindow(new MyInfoWindow(R.layout.bubble_layout, map, p));

                // A point without a latitude keeps the marker's default position; the longitude is
                // read only when the latitude is present.
                if(p.getLatitudine() != null)
                    poi.setPosition(new GeoPoint(p.getLatitudine(), p.getLongitudine()));

                map.getOverlayManager().add(poi);
                map.invalidate();

            }
        }

        btCenterMap = (ImageButton) view.findViewById(R.id.ic_center_map);
        btCenterVulcano = (ImageButton) view.findViewById(R.id.ic_center_vulcano);

        btCenterVulcano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.getController().animateTo(startPoint);
                map.invalidate();
            }
        });

        btCenterMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Etna_Application.getCurrentLocation() != null) {
                    GeoPoint gp = new GeoPoint(Etna_Application.getCurrentLocation().getLatitude(), Etna_Application.getCurrentLocation().getLongitude());
                    map.getController().animateTo(gp);
                    // posMarker is assigned further down in this method, before any click can run;
                    // removing and then adding it keeps one copy and draws it after the point
                    // markers, so it sits on top.
                    map.getOverlayManager().remove(posMarker);
                    Drawable image_pos = getResources().getDrawable(R.drawable.position);
                    posMarker.setIcon(image_pos);
                    posMarker.setPosition(gp);
                    map.getOverlayManager().add(posMarker);
                    map.invalidate();
                } else
                    showToast(getResources().getString(R.string.warning_no_position));
            }
        });

        Drawable image_pos = getResources().getDrawable(R.drawable.position);
        posMarker = new Marker(map);
        posMarker.setIcon(image_pos);
        posMarker.setPosition(startPoint);
        map.getOverlayManager().add(posMarker);
        // Refreshed again in onResume before the marker is moved.
        location = Etna_Application.getCurrentLocation();

        return view;
    }

    private class MyInfoWindow extends InfoWindow{
        Poi poi_selected;

        public MyInfoWindow(int layoutResId, MapView mapView, Poi poi) {
            super(layoutResId, mapView);
            poi_selected = poi;
        }

        @Override
        public void onOpen(Object item) {
            // Closes every open bubble on the map first, so only this one stays open.
            InfoWindow.closeAllInfoWindowsOn(map);
            // mView is the view InfoWindow inflated from the layout id given to the constructor.
            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.bubble_layout);
            TextView title = (TextView) mView.findViewById(R.id.bubble_title);
            title.setText(poi_selected.getTitolo());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent new_intent = new Intent(getContext(), DettaglioPoi.class);
                    new_intent.putExtra("poi", poi_selected);
                    startActivity(new_intent);
                }
            });
        }
        @Override
        public void onClose() { }
    }

    @Override
    protected void manageResult() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume event on to the map view, as osmdroid expects from its host.
        map.onResume();
        location = Etna_Application.getCurrentLocation();
        GeoPoint gp;
        if(location != null)
            gp = new GeoPoint(location.getLatitude(), location.getLongitude());
        else gp = new GeoPoint(37.7510032, 14.9759253);

        // Repeats the tile source choice so a change in connectivity since onCreateView takes
        // effect on return.
        if (Etna_Application.isIsOnline()) {
            map.setTileSource(TileSourceFactory.MAPNIK);
        } else {
            map.setTileSource(new XYTileSource("mappa",  8,  14,  256,  ".png", new String[] { "file:///android_asset/" }));
        }
        posMarker.setPosition(gp);
        // Removed first, so that resuming keeps a single copy of the marker.
        map.getOverlayManager().remove(posMarker);
        map.getOverlayManager().add(posMarker);
    }

}
