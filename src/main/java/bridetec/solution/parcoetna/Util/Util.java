/*
 * Loads trail and POI data into static fields of Etna_Application, from the local database in
 * offlineMode or from bundled asset JSON files in localLoad. localLoad also writes new or changed
 * records back to the database. Both paths parse each JSON record with Parsing, give the header
 * flag only to the first parsed trail and the first parsed POI, and build one SentieroPoi list
 * with trails first and POIs after. They also build a map from beacon minor to beacon id for POIs
 * whose beacon id is above 0. checkContentPOI tells whether a POI has any non-empty detail, and
 * readLocalJSON reads an asset file as a UTF-8 string.
 */
package bridetec.solution.parcoetna.Util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import bridetec.solution.parcoetna.Model.DatabaseHandler;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.PoiDB;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Model.SentieroDB;
import bridetec.solution.parcoetna.Model.SentieroPoi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {


    /**
     * Se non c'è connessione ad internet vado a recuperare i dati dal DB interno
     */

    public boolean offlineMode(Activity activity, boolean online) {

        // Returns true once both tables have been read, even if both are empty; any exception,
        // including a stored row whose JSON does not parse, is logged and returns false, leaving
        // anything already published in place.
        try {

            Parsing par = new Parsing();

            DatabaseHandler db = new DatabaseHandler(activity.getApplicationContext());

            List<SentieroPoi> allSP = new ArrayList<>();

            // The online flag is stored first, so it is set even when loading fails later.
            Etna_Application.setIsOnline(online);

            HashMap<String, Integer> mappa_id_beacon = new HashMap<>();

            //sentieri

            List<SentieroDB> sentieriDB = db.getSentieri(Etna_Application.getLng());

            // With no trail rows for the current language, the trail list in Etna_Application is
            // not overwritten and keeps its previous value.
            if (sentieriDB != null && sentieriDB.size() > 0) {

                List<Sentiero> lista_sentieri = new ArrayList<>();

                // Only the first trail that parses gets a header; for example three parsed rows
                // get true, false, false, because both branches pass the current value of first
                // and only the first branch clears it.
                boolean first = true;

                for (int i = 0; i < sentieriDB.size(); i++) {

                    SentieroDB sentiero = sentieriDB.get(i);

                    // The stored JSON is parsed together with the favourite flag kept in the
                    // database row; a null result drops that trail from both lists.
                    Sentiero sentiero_par = par.parsingSentiero(new JSONObject(sentiero.getJson()), sentiero.getPreferito());

                    if (sentiero_par != null) {

                        lista_sentieri.add(sentiero_par);

                        if (first) {
                            sentiero_par.setShowHeader(first);
                            allSP.add(new SentieroPoi(sentiero_par, null));
                            first = false;

                        } else {

                            sentiero_par.setShowHeader(first);
                            allSP.add(new SentieroPoi(sentiero_par, null));

                        }

                    }

                }

                // Reached only when at least one trail row was read, even if none of them parsed.
                Etna_Application.setSentieri(lista_sentieri);

            }

            //POI

            List<PoiDB> poiDB = db.getPOI(Etna_Application.getLng());

            if (poiDB != null && poiDB.size() > 0) {

                List<Poi> lista_poi = new ArrayList<>();
                List<Poi> lista_poi_with_beacon = new ArrayList<>();

                // POI headers are tracked apart from trails, so the combined list has one header
                // at the first trail and one at the first POI.
                boolean first_poi = true;

                for (int y = 0; y < poiDB.size(); y++) {

                    PoiDB poi = poiDB.get(y);

                    Poi poi_par = par.parsingPOI(new JSONObject(poi.getJson()));

                    if (poi_par != null) {

                        if (first_poi) {
                            poi_par.setShowHeader(true);
                            first_poi = false;

                        } else {

                            poi_par.setShowHeader(false);
                        }

                        // As in localLoad, only POIs with a beacon id above 0 enter the map.
                        if (poi_par.getId_beacon() > 0)
                            mappa_id_beacon.put(poi_par.getMinor(), poi_par.getId_beacon());
                        // A POI with a beacon goes into both lista_poi and lista_poi_with_beacon;
                        // if two POIs share a minor, the later one wins in the map.
                        if (poi_par.getId_beacon() > 0)
                            lista_poi_with_beacon.add(poi_par);
                        allSP.add(new SentieroPoi(null, poi_par));
                        lista_poi.add(poi_par);

                    }

                }

                // The three setters run only when at least one POI parsed; otherwise the previous
                // POI, beacon map and beacon-POI values stay as they were.
                if (lista_poi.size() > 0) {

                    Etna_Application.setPoi(lista_poi);
                    Etna_Application.setIdMinorBeacon(mappa_id_beacon);
                    Etna_Application.setPoi_with_beacon(lista_poi_with_beacon);

                }

            }

            // Trails and POIs are published together in allSP, also when there are no POI rows.
            if (allSP.size() > 0) {
                Etna_Application.setSentieriPoi(allSP);

            }


            return true;

        } catch (Exception ex) {
            // The exception message is logged under the tag "Offline".
            Log.e("Offline", ex.getMessage());
            return false;
        }
    }

    /**
     * controllo se è contiene informazioni
     */

    public boolean checkContentPOI(Poi poi) {

        // flag starts false and any single check can set it true, so the order of the checks does
        // not matter and the result is true when at least one field has content.
        boolean flag = false;

        try {

            // Coordinates count only as a pair: both latitude and longitude must be non-null and
            // non-empty.
            if (poi.getLatitudine() != null && poi.getLongitudine() != null && !poi.getLatitudine().equals("") && !poi.getLongitudine().equals(""))
                flag = true;

            if (poi.getDescrizione() != null && !poi.getDescrizione().equals(""))
                flag = true;

            if (poi.getDescrizione_2() != null && !poi.getDescrizione_2().equals(""))
                flag = true;

            if (poi.getDescrizione_3() != null && !poi.getDescrizione_3().equals(""))
                flag = true;

            if (poi.getComune() != null && !poi.getComune().equals(""))
                flag = true;

            if (poi.getTipologia() != null && !poi.getTipologia().equals(""))
                flag = true;

            if (poi.getDisponibilita() != null && !poi.getDisponibilita().equals(""))
                flag = true;

            if (poi.getCapienza() != null && !poi.getCapienza().equals(""))
                flag = true;

            if (poi.getCapienza_note() != null && !poi.getCapienza_note().equals(""))
                flag = true;

            if (poi.getDisponibilita_idrica() != null && !poi.getDisponibilita_idrica().equals(""))
                flag = true;

            if (poi.getRiscaldamento() != null && !poi.getRiscaldamento().equals(""))
                flag = true;

            if (poi.getCucina() != null && !poi.getCucina().equals(""))
                flag = true;

            if (poi.getNote_cucina() != null && !poi.getNote_cucina().equals(""))
                flag = true;

            if (poi.getArredi() != null && !poi.getArredi().equals(""))
                flag = true;

            if (poi.getServizi_igienici() != null && !poi.getServizi_igienici().equals(""))
                flag = true;

            // The list of linked trails counts when it has at least one element.
            if (poi.getLista_sentieri() != null && poi.getLista_sentieri().size() > 0)
                flag = true;

        } catch (Exception ex) {
            // If a getter throws, the value found so far is returned; a null poi throws at the
            // first check and gives false.
            return flag;
        }

        return flag;

    }

    /**
     * json_file is a path inside the app's assets folder; on an IOException the stack trace is
     * printed and null is returned.
     */
    public String readLocalJSON(String json_file, Context contesto) {

        String json = null;
        try {
            InputStream is = contesto.getAssets().open(json_file);

            // The buffer is sized from the count that available() reports and is filled by a
            // single read before the bytes are decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Carico dalle asset i dati
     * Vado a chiamare quei sentieri che non sono ancora presenti oppure siano stati modificati
     *
     * @param lng
     * @param contesto
     */
    public boolean localLoad(String lng, Context contesto) {

        // Returns false when an exception stops it part way. Anything published to
        // Etna_Application before the exception stays published.
        DatabaseHandler db = new DatabaseHandler(contesto);
        // A fresh Util is created only to call readLocalJSON.
        Parsing par = new Parsing();
        Util ut = new Util();

        Boolean first = true;

        try {

            JSONArray jArray_sentieri = null;

            // Only the code "it" selects the Italian files; any other language uses the default
            // files.
            if (lng.equals("it")) {

                jArray_sentieri = new JSONArray(ut.readLocalJSON("json/sentieri_it.json", contesto));

            } else {

                jArray_sentieri = new JSONArray(ut.readLocalJSON("json/sentieri.json", contesto));

            }

            List<SentieroPoi> allSP = new ArrayList<>();

            List<Sentiero> lista_sentieri = new ArrayList<>();
            List<Sentiero> lista_sentieri_modificati = new ArrayList<>();


            for (int i = 0; i < jArray_sentieri.length(); i++) {

                JSONObject json = jArray_sentieri.getJSONObject(i);
                // The database row is fetched for every trail, stored or not; its favourite flag
                // is read right away, and a null JSON in the row later marks the trail as not yet
                // stored.
                SentieroDB db_s = db.getSentiero(json.getInt("id"));

                Sentiero s = par.parsingSentiero(json, db_s.getPreferito());

                if (s != null) {

                    if (first) {
                        s.setShowHeader(first);
                        first = false;

                        lista_sentieri.add(s);
                        allSP.add(new SentieroPoi(s, null));

                    } else {

                        s.setShowHeader(first);
                        lista_sentieri.add(s);
                        allSP.add(new SentieroPoi(s, null));

                    }
                }

                // Three cases: stored with the same modified value, nothing is written; stored
                // with a different value, JSON and modified value are updated; not stored, a row
                // is inserted with two empty fields and the language from Etna_Application. The
                // last two add the trail to the modified list, and trails that fail to parse are
                // never written.
                if (db_s.getJson() != null) {

                    if (!db_s.getModificato().equals(json.getString("modified"))) {

                        if (s != null) {
                            db.updateSentiero(json.getInt("id"), json.toString(), json.getString("modified"));
                            lista_sentieri_modificati.add(s);
                        }
                    }

                } else {

                    if (s != null) {
                        db.AddSentiero(json.getInt("id"), json.toString(), "", "", Etna_Application.getLng());
                        lista_sentieri_modificati.add(s);
                    }

                }

            }

            // allSP is published here with trails only and passed again after the POI loop, but
            // only if at least one POI parsed.
            Etna_Application.setSentieriPoi(allSP);
            Etna_Application.setSentieri(lista_sentieri);
            Etna_Application.setSentieri_modificati(lista_sentieri_modificati);

            //aggiorno nella tabella locale il GeoJSON dei sentieri che lo hanno
            for (int i = 0; i < lista_sentieri.size(); i++) {

                int id = lista_sentieri.get(i).getId();

                if (lista_sentieri.get(i).getGeoJSON() != null) {

                    // The row exists by now, since every trail in lista_sentieri was already
                    // stored or has just been inserted; it is parsed again only to pass its stored
                    // modified value along with the GeoJSON.
                    SentieroDB db_s = db.getSentiero(id);
                    Sentiero sentiero = par.parsingSentiero(new JSONObject(db_s.getJson()), db_s.getPreferito());
                    db.updateSentieroGEOJSON(id, lista_sentieri.get(i).getGeoJSON(), sentiero.getModificato());

                }

            }

            JSONArray jArray_poi = null;

            if (lng.equals("it")) {

                jArray_poi = new JSONArray(ut.readLocalJSON("json/allpoi_it.json", contesto));

            } else {
                jArray_poi = new JSONArray(ut.readLocalJSON("json/allpoi.json", contesto));
            }

            // Keyed by beacon minor; a duplicate minor keeps the beacon id of the last POI read.
            HashMap<String, Integer> mappa_id_beacon = new HashMap<>();

            List<Poi> lista_poi = new ArrayList<>();
            List<Poi> lista_poi_with_beacon = new ArrayList<>();

            Boolean first_poi = true;

            for (int i = 0; i < jArray_poi.length(); i++) {

                JSONObject json = jArray_poi.getJSONObject(i);

                Poi poi = par.parsingPOI(json);

                // A POI that fails to parse is skipped, as trails are; the header goes to the first
                // POI that parses.
                if (poi == null)
                    continue;

                if (first_poi) {
                    try {
                        first_poi = false;
                        poi.setShowHeader(true);

                    } catch (Exception e) {
                        return true;
                    }

                } else
                    poi.setShowHeader(false);

                if (poi.getId_beacon() > 0) {

                    mappa_id_beacon.put(poi.getMinor(), poi.getId_beacon());
                    lista_poi_with_beacon.add(poi);

                }

                lista_poi.add(poi);

                allSP.add(new SentieroPoi(null, poi));

                // Same add-or-update scheme as for trails, but the stored modified value is
                // compared with the parsed POI's, and no list of changed POIs is kept.
                PoiDB db_poi = db.getPOI(poi.getId());

                if (db_poi.getJson() != null) {

                    if (!db_poi.getModificato().equals(poi.getModificato())) {
                        db.UpdatePoi(poi.getId(), json.toString(), poi.getModificato());

                    }
                } else {
                    db.AddPoi(poi.getId(), json.toString(), poi.getModificato(), Etna_Application.getLng());
                }
            }

            // The beacon map is published even when empty, while the POI lists are set only when
            // non-empty.
            Etna_Application.setIdMinorBeacon(mappa_id_beacon);

            if (lista_poi.size() > 0) {
                Etna_Application.setPoi(lista_poi);
                Etna_Application.setSentieriPoi(allSP);
            }

            if (lista_poi_with_beacon.size() > 0) {
                Etna_Application.setPoi_with_beacon(lista_poi_with_beacon);
            }

            return true;

        } catch (Exception ex) {
            // Any exception, such as an unreadable asset or a missing "id" or "modified" key,
            // returns false without logging.
            return false;
        }

    }

}
