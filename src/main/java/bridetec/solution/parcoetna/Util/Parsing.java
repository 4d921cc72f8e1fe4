/*
 * Converts one JSON post record into an app model: a trail, a point of interest (two variants), a
 * cave, a car park or a refuge. Each method reads the top-level id, modified, title and content
 * fields, then the custom-field object under acf. It re-parses every nested object or array from
 * its getString text. Linked posts inside acf become stub models holding only ID and post_title.
 * Nothing is shared between calls, and every method catches any exception, logs it and returns
 * null, so callers must null-check each result.
 */
package bridetec.solution.parcoetna.Util;

import android.util.Log;

import bridetec.solution.parcoetna.Model.Grotta;
import bridetec.solution.parcoetna.Model.ImageGallery;
import bridetec.solution.parcoetna.Model.Parcheggio;
import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.Rifugio;
import bridetec.solution.parcoetna.Model.Sentiero;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any number of calls in any order.
 */
public class Parsing {

    public Parsing(){
    }

    /**
     * Builds a Sentiero from a trail post and stores the caller's preferito flag as given. Every
     * unguarded key throws when absent: id, modified, status, title, content, acf, its text
     * fields, the featured images and the sentieri, parcheggi, grotte, rifugi and galleria
     * entries. One missing key therefore yields null instead of a partly filled trail.
     */
    public Sentiero parsingSentiero(JSONObject res, int preferito) {

        Sentiero sentiero = new Sentiero();

        try {
            sentiero.setPreferito(preferito);
            // getInt also accepts a numeric string, so an id sent as "42" still becomes 42.
            sentiero.setId(res.getInt("id"));
            sentiero.setModificato(res.getString("modified"));
            sentiero.setStatus(res.getString("status"));
            //Get information for Post
            JSONObject title = new JSONObject(res.getString("title"));
            sentiero.setTitolo(title.getString("rendered"));
            // title and content are objects; getString returns their JSON text, which is parsed
            // again so that only the rendered value is kept.
            JSONObject content = new JSONObject(res.getString("content"));
            sentiero.setContenuto(content.getString("rendered"));
            //custom fields of the post
            JSONObject acf = new JSONObject(res.getString("acf"));

            // acf values are stored as the raw strings sent, with no numeric conversion, so
            // lengths and times keep whatever format the record uses.
            sentiero.setLunghezza(acf.getString("lunghezza"));
            sentiero.setDislivello(acf.getString("dislivello_massimo"));
            sentiero.setTempo_percorrenza(acf.getString("tempo_di_percorrenza"));
            sentiero.setDifficolta(acf.getString("difficolta"));
            sentiero.setPercorribilita(acf.getString("percorribilita"));
            sentiero.setInformazioni_utili(acf.getString("informazioni_utili"));
            sentiero.setId_sentiero(acf.getString("id_sentiero"));
            // Image URLs sit at the top level of the record, not inside acf.
            sentiero.setFeatured_image(res.getString("featured_image"));
            sentiero.setFeatured_image_thumbnail(res.getString("featured_image_thumbnail"));

            // geo is optional; when present its text is stored unchanged, and when absent the
            // field keeps the model default.
            if(res.has("geo"))
                sentiero.setGeoJSON(res.getString("geo"));

            // An empty string marks no linked trails; any other value must be JSON array text. For
            // example, [{"ID":5,"post_title":"X"}] yields one stub Sentiero with id 5 and title X.
            // The key itself must exist, because getString throws on a missing key.
            if (!acf.getString("sentieri").equals("")) {
                JSONArray sentieriarray = new JSONArray(acf.getString("sentieri"));
                List<Sentiero> list_sentieri = new ArrayList<>();
                for (int i = 0; i < sentieriarray.length(); i++) {
                    JSONObject to_parse = sentieriarray.getJSONObject(i);
                    Sentiero s = new Sentiero();
                    s.setId(to_parse.getInt("ID"));
                    s.setTitolo(to_parse.getString("post_title"));

                    list_sentieri.add(s);
                }
                // An empty array "[]" leaves the list unset rather than storing an empty list.
                if (list_sentieri.size()>0)
                    sentiero.setLista_sentieri(list_sentieri);
            }

            // Uses the same empty-string rule as sentieri; each element becomes a Parcheggio
            // carrying only ID and post_title.
            if (!acf.getString("parcheggi").equals("")) {
                JSONArray parcheggi = new JSONArray(acf.getString("parcheggi"));
                List<Parcheggio> lista_parcheggi = new ArrayList<>();
                for (int i = 0; i < parcheggi.length(); i++) {
                    JSONObject parcheggio_json = parcheggi.getJSONObject(i);
                    Parcheggio parcheggio = new Parcheggio();
                    parcheggio.setId(parcheggio_json.getInt("ID"));
                    parcheggio.setTitolo(parcheggio_json.getString("post_title"));
                    lista_parcheggi.add(parcheggio);
                }
                if (lista_parcheggi.size()>0)
                    sentiero.setLista_parcheggi(lista_parcheggi);
            }

            // Same rule for linked caves.
            if (!acf.getString("grotte").equals("")) {
                JSONArray grotte = new JSONArray(acf.getString("grotte"));
                List<Grotta> lista_grotte = new ArrayList<>();
                for (int i = 0; i < grotte.length(); i++) {
                    JSONObject grotta_json = grotte.getJSONObject(i);
                    Grotta grotta = new Grotta();
                    grotta.setId(grotta_json.getInt("ID"));
                    grotta.setTitolo(grotta_json.getString("post_title"));
                    lista_grotte.add(grotta);
                }
                if (lista_grotte.size()>0)
                    sentiero.setLista_grotte(lista_grotte);
            }

            // Same rule for linked refuges.
            if (!acf.getString("rifugi").equals("")) {
                JSONArray rifugi = new JSONArray(acf.getString("rifugi"));
                List<Rifugio> lista_rifugi = new ArrayList<>();
                for (int i = 0; i < rifugi.length(); i++) {
                    JSONObject rifugio_json = rifugi.getJSONObject(i);
                    Rifugio rifugio = new Rifugio();
                    rifugio.setId(rifugio_json.getInt("ID"));
                    rifugio.setTitolo(rifugio_json.getString("post_title"));
                    lista_rifugi.add(rifugio);
                }
                if (lista_rifugi.size()>0)
                    sentiero.setLista_rifugi(lista_rifugi);
            }

            // The gallery uses "false" as its empty marker instead of "", because getString turns
            // a boolean false into the text "false". Any other value must be an array of image
            // objects.
            if (!acf.getString("galleria").equals("false")) {
                JSONArray galleria = new JSONArray(acf.getString("galleria"));
                List<ImageGallery> lista_gallery = new ArrayList<>();
                for (int i = 0; i < galleria.length(); i++) {
                    JSONObject galleria_json = galleria.getJSONObject(i);
                    ImageGallery image = new ImageGallery();
                    image.setId(galleria_json.getInt("id"));
                    image.setFilename(galleria_json.getString("filename"));
                    // sizes maps rendition names to URLs, and only medium is kept. If an image has
                    // no medium entry, the whole trail parse fails and returns null.
                    JSONObject thumbnail = new JSONObject(galleria_json.getString("sizes"));
                    image.setUrl_medium(thumbnail.getString("medium"));
                    lista_gallery.add(image);
                }
                if (lista_gallery.size()>0)
                    sentiero.setLista_gallery(lista_gallery);
            }

            // Unlike the lists, the start and end points are optional keys. Inside,
            // sentiero_di_partenza is "false" when unset; otherwise it is a post object, and only
            // its post_title is stored as plain text.
            if(acf.has("punto_di_partenza")){
                JSONObject punto_partenza = new JSONObject(acf.getString("punto_di_partenza"));
                String sentiero_di_partenza;
                if (!punto_partenza.getString("sentiero_di_partenza").equals("false")) {
                    JSONObject sentiero_parte = new JSONObject(punto_partenza.getString("sentiero_di_partenza"));
                    sentiero_di_partenza = sentiero_parte.getString("post_title");
                    if (sentiero_di_partenza!=null)
                        sentiero.setPunto_di_partenza(sentiero_di_partenza);
                }

            }

            // Mirrors the start point, using sentiero_di_arrivo.
            if(acf.has("punto_di_arrivo")) {
                JSONObject punto_arrivo = new JSONObject(acf.getString("punto_di_arrivo"));
                String sentiero_di_arrivo;
                if (!punto_arrivo.getString("sentiero_di_arrivo").equals("false")) {
                    JSONObject sentiero_arrive = new JSONObject(punto_arrivo.getString("sentiero_di_arrivo"));
                    sentiero_di_arrivo = sentiero_arrive.getString("post_title");
                    if (sentiero_di_arrivo!=null)
                        sentiero.setPunto_di_arrivo(sentiero_di_arrivo);
                }
            }

        } catch (Exception e) {
            // Any failure at any step discards the partly built trail.
            Log.e("parsingSentiero", e.getMessage());
            return null;
        }

        return sentiero;
    }

    /**
     * Builds a Poi for the beacon flow. Unlike parsingPOI, it requires numeropoi and sentieri, and
     * it reads no type, beacon or refuge details.
     */
    public Poi parsingBeacon(JSONObject res) {
        try {
            Poi poi = new Poi();
            poi.setId(res.getInt("id"));
            JSONObject title = new JSONObject(res.getString("title"));
            poi.setTitolo(title.getString("rendered"));
            poi.setModificato(res.getString("modified"));
            poi.setStatus(res.getString("status"));
            // acf is parsed here but first used only after the image and content fields.
            JSONObject acf = new JSONObject(res.getString("acf"));
            poi.setImage_url(res.getString("featured_image"));
            poi.setThumbnail_url(res.getString("featured_image_thumbnail"));
            JSONObject content = new JSONObject(res.getString("content"));
            poi.setDescrizione(content.getString("rendered"));
            // Coordinates are read only when latitudine is non-empty. longitudine is read in the
            // same branch, so it must then be numeric as well.
            if (!acf.getString("latitudine").equals("")) {
                poi.setLatitudine(acf.getDouble("latitudine"));
                poi.setLongitudine(acf.getDouble("longitudine"));
            }
            // The extra description blocks are optional and are stored as sent.
            if (acf.has("descrizione_2"))
                poi.setDescrizione_2(acf.getString("descrizione_2"));
            if (acf.has("descrizione_3"))
                poi.setDescrizione_3(acf.getString("descrizione_3"));

            // Required here: a missing or non-numeric numeropoi throws and the beacon POI becomes
            // null, while a numeric string such as "7" is coerced to 7.
            poi.setNumeropoi(acf.getInt("numeropoi"));
            // Besides "", the text "0" also means no linked trails, for example when the field
            // holds the number 0.
            if (!acf.getString("sentieri").equals("") &&
                    !acf.getString("sentieri").equals("0")) {
                JSONArray sentieriarray = new JSONArray(acf.getString("sentieri"));
                List<Sentiero> list_sentieri = new ArrayList<>();
                for (int i = 0; i < sentieriarray.length(); i++) {
                    JSONObject to_parse = sentieriarray.getJSONObject(i);
                    Sentiero s = new Sentiero();
                    s.setId(to_parse.getInt("ID"));
                    s.setTitolo(to_parse.getString("post_title"));
                    list_sentieri.add(s);
                }
                if (list_sentieri.size()>0)
                    poi.setLista_sentieri(list_sentieri);
            }

            // Returned from inside the try, so only a fully parsed POI reaches the caller.
            return poi;
        } catch (Exception e) {
            Log.e("parsingBeacon", e.getMessage());
            return null;
        }
    }

    /**
     * Full POI parser. numeropoi and sentieri are optional here. The type string is mapped to
     * PoiType, beacon data is attached, and refuge-only fields are read when the type is rifugi.
     */
    public Poi parsingPOI(JSONObject res) {
        // Created outside the try so that the catch block can log whatever id and title were set
        // before the failure.
        Poi poi = new Poi();
        try {
            poi.setId(res.getInt("id"));
            JSONObject title = new JSONObject(res.getString("title"));
            poi.setTitolo(title.getString("rendered"));
            poi.setModificato(res.getString("modified"));
            poi.setStatus(res.getString("status"));
            JSONObject acf = new JSONObject(res.getString("acf"));
            poi.setImage_url(res.getString("featured_image"));
            poi.setThumbnail_url(res.getString("featured_image_thumbnail"));
            JSONObject content = new JSONObject(res.getString("content"));
            poi.setDescrizione(content.getString("rendered"));
            if (!acf.getString("latitudine").equals("")) {
                poi.setLatitudine(acf.getDouble("latitudine"));
                poi.setLongitudine(acf.getDouble("longitudine"));
            }
            if (acf.has("descrizione_2"))
                poi.setDescrizione_2(acf.getString("descrizione_2"));
            if (acf.has("descrizione_3"))
                poi.setDescrizione_3(acf.getString("descrizione_3"));

            // numeropoi is skipped when absent or empty, which leaves the model default in place.
            if (acf.has("numeropoi") && !acf.getString("numeropoi").equals(""))
                poi.setNumeropoi(acf.getInt("numeropoi"));

            // Guarded with has(), unlike parsingBeacon, so a record without sentieri still parses.
            if (acf.has("sentieri") && !acf.getString("sentieri").equals("") &&
                    !acf.getString("sentieri").equals("0")) {
                JSONArray sentieriarray = new JSONArray(acf.getString("sentieri"));
                List<Sentiero> list_sentieri = new ArrayList<>();
                for (int i = 0; i < sentieriarray.length(); i++) {
                    JSONObject to_parse = sentieriarray.getJSONObject(i);
                    Sentiero s = new Sentiero();
                    s.setId(to_parse.getInt("ID"));
                    s.setTitolo(to_parse.getString("post_title"));
                    list_sentieri.add(s);
                }
                if (list_sentieri.size()>0)
                    poi.setLista_sentieri(list_sentieri);
            }

            // The type key must be present; fromValue returns null for any type string it does not
            // list.
            poi.setType(PoiType.fromValue(res.getString("type")));

            // beacon is "false" when no beacon is linked; otherwise it is an object whose ID and
            // nested acf are each optional. hasBeacon is set true before the object is parsed, so
            // it stays true even when no ID follows.
            if(acf.has("beacon")) {
                if(acf.getString("beacon").equals("false"))
                    poi.setHasBeacon(false);
                else {
                    poi.setHasBeacon(true);
                    JSONObject beacon = new JSONObject(acf.getString("beacon"));
                    if(beacon.has("ID")) {
                        poi.setId_beacon(beacon.getInt("ID"));
                        if (beacon.has("acf")) {
                            // When the nested acf exists, it must carry minor, major and
                            // proximity_uuid, all three stored as strings.
                            JSONObject acf_beacon = new JSONObject(beacon.getString("acf"));
                            poi.setMinor(acf_beacon.getString("minor"));
                            poi.setMajor(acf_beacon.getString("major"));
                            poi.setProximity_uuid(acf_beacon.getString("proximity_uuid"));
                        }
                    }
                }
            }

            // Refuge extras are read only for the rifugi type, and each one is optional.
            if(poi.getType().equals(PoiType.rifugi)) {
                if (acf.has("comune"))
                    poi.setComune(acf.getString("comune"));

                if (acf.has("tipologia"))
                    poi.setTipologia(acf.getString("tipologia"));

                if (acf.has("disponibilita"))
                    poi.setDisponibilita(acf.getString("disponibilita"));

                // capienza is an object pairing the value with its note; once the outer key
                // exists, both inner keys are required.
                if (acf.has("capienza")) {
                    JSONObject c = new JSONObject(acf.getString("capienza"));
                    String capienza = c.getString("capienza");
                    String capienza_note = c.getString("note_sulla_capienza");
                    poi.setCapienza(capienza);
                    poi.setCapienza_note(capienza_note);
                }

                // Uses the same value-plus-note pairing, for water availability.
                if (acf.has("disponibilita_idrica")) {
                    JSONObject d = new JSONObject(acf.getString("disponibilita_idrica"));
                    String d_idrica = d.getString("disponibilita_idrica");
                    String d_idrica_note = d.getString("note_sulla_disponibilita_idrica");
                    poi.setDisponibilita_idrica(d_idrica);
                    poi.setNote_disponibilita_idrica(d_idrica_note);
                }


                if (acf.has("riscaldamento"))
                    poi.setRiscaldamento(acf.getString("riscaldamento"));


                // Uses the same pairing, for the kitchen.
                if (acf.has("cucina")) {
                    JSONObject c = new JSONObject(acf.getString("cucina"));
                    String cucina = c.getString("cucina");
                    String note_cucina = c.getString("note_sulla_cucina");
                    poi.setCucina(cucina);
                    poi.setNote_cucina(note_cucina);
                }
                if (acf.has("arredi"))
                    poi.setArredi(acf.getString("arredi"));

                if (acf.has("servizi_igienici"))
                    poi.setServizi_igienici(acf.getString("servizi_igienici"));
            }
        } catch (Exception e) {
            // Logs the id and title as far as they were set, then the exception message.
            Log.e("parsingBeacon id:", String.valueOf(poi.getId()) + ": " +poi.getTitolo());
            Log.e("parsingBeacon", e.getMessage());
            return null;
        }

        return poi;
    }

    /**
     * Builds a Grotta. url_open_street_map feeds both setUrl and setUrl_open_street_map. numeropoi
     * may be empty but must be present.
     */
    public Grotta parsingGrotta(JSONObject res) {
        try {
            Grotta grotta = new Grotta();
            grotta.setId(res.getInt("id"));

            JSONObject title = new JSONObject(res.getString("title"));
            grotta.setTitolo(title.getString("rendered"));

            grotta.setModificato(res.getString("modified"));
            JSONObject acf = new JSONObject(res.getString("acf"));
            grotta.setUrl(acf.getString("url_open_street_map"));
            grotta.setFeatured_image(res.getString("featured_image"));
            grotta.setFeatured_image_thumbnail(res.getString("featured_image_thumbnail"));
            if (!acf.getString("latitudine").equals("")) {
                grotta.setLatitudine(acf.getDouble("latitudine"));
                grotta.setLongitudine(acf.getDouble("longitudine"));
            }
            grotta.setUrl_open_street_map(acf.getString("url_open_street_map"));
            if (!acf.getString("numeropoi").equals(""))
                grotta.setNumeropoi(acf.getInt("numeropoi"));
            // beacon here must be a boolean or the text true or false. getBoolean throws on
            // anything else, such as a beacon object, which makes the whole cave null.
            grotta.setHas_beacon(acf.getBoolean("beacon"));
            JSONObject content = new JSONObject(res.getString("content"));
            grotta.setContenuto(content.getString("rendered"));
            return grotta;
        } catch (Exception e) {
            Log.e("parsingGrotta", e.getMessage());
            return null;
        }
    }

    /**
     * Builds a Parcheggio the same way as a cave, but without the beacon flag. content is read
     * last, so a missing content drops an otherwise complete car park.
     */
    public Parcheggio parsingParcheggio(JSONObject res) {
        try {
            Parcheggio parcheggio = new Parcheggio();
            parcheggio.setId(res.getInt("id"));
            JSONObject title = new JSONObject(res.getString("title"));
            parcheggio.setTitolo(title.getString("rendered"));
            parcheggio.setModificato(res.getString("modified"));
            JSONObject acf = new JSONObject(res.getString("acf"));
            parcheggio.setUrl(acf.getString("url_open_street_map"));
            parcheggio.setFeatured_image(res.getString("featured_image"));
            parcheggio.setFeatured_image_thumbnail(res.getString("featured_image_thumbnail"));
            // Only latitudine is checked before both coordinates are read, so a non-empty latitude
            // requires a numeric longitude.
            if (!acf.getString("latitudine").equals("")) {
                parcheggio.setLatitudine(acf.getDouble("latitudine"));
                parcheggio.setLongitudine(acf.getDouble("longitudine"));
            }
            parcheggio.setUrl_open_street_map(acf.getString("url_open_street_map"));

            if (!acf.getString("numeropoi").equals(""))
                parcheggio.setNumeropoi(acf.getInt("numeropoi"));

            JSONObject content = new JSONObject(res.getString("content"));
            parcheggio.setContenuto(content.getString("rendered"));
            return parcheggio;
        } catch (Exception e) {
            Log.e("parsingParcheggio", e.getMessage());
            return null;
        }
    }

    /**
     * Builds a Rifugio. Unlike the cave and car-park parsers, it reads coordinates only when both
     * latitudine and longitudine are non-empty.
     */
    public Rifugio parsingRifugio(JSONObject res) {
        try {
            Rifugio rifugio = new Rifugio();
            rifugio.setId(res.getInt("id"));
            JSONObject title = new JSONObject(res.getString("title"));
            rifugio.setTitolo(title.getString("rendered"));
            rifugio.setModificato(res.getString("modified"));
            JSONObject acf = new JSONObject(res.getString("acf"));
            rifugio.setUrl(acf.getString("url_open_street_map"));
            rifugio.setFeatured_image(res.getString("featured_image"));
            rifugio.setFeatured_image_thumbnail(res.getString("featured_image_thumbnail"));
            if(!acf.getString("latitudine").equals("") && !acf.getString("longitudine").equals("")) {
                rifugio.setLatitudine(acf.getDouble("latitudine"));
                rifugio.setLongitudine(acf.getDouble("longitudine"));
            }
            rifugio.setUrl_open_street_map(acf.getString("url_open_street_map"));
            if (!acf.getString("numeropoi").equals(""))
                rifugio.setNumeropoi(acf.getInt("numeropoi"));
            JSONObject content = new JSONObject(res.getString("content"));
            rifugio.setContenuto(content.getString("rendered"));
            return rifugio;
        } catch (Exception e) {
            Log.e("parsingRifugio", e.getMessage());
            return null;
        }
    }
}
