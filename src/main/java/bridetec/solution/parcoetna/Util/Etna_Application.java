/*
 * Keeps process-wide state in static fields: the language and request base set at start, the user,
 * profile and story, trail and point lists, beacon data, location, online flag, and the last
 * request result. It also owns the one Volley queue and the two progress dialogs that screens
 * show, update and dismiss. Extra_Activity stores each finished request through
 * setEtna_request_response and then calls the screen's manageResult, which reads it back. The
 * static fields live as long as the process, independent of any Application instance.
 */
package bridetec.solution.parcoetna.Util;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import bridetec.solution.parcoetna.Model.Poi;
import bridetec.solution.parcoetna.Model.ProfiloUtente;
import bridetec.solution.parcoetna.Model.Sentiero;
import bridetec.solution.parcoetna.Model.SentieroPoi;
import bridetec.solution.parcoetna.Model.Story;
import bridetec.solution.parcoetna.Model.Utente;
import bridetec.solution.parcoetna.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Etna_Application extends Application {

    /**
     * Single result slot shared by every screen: Extra_Activity writes it just before calling
     * manageResult, so a second reply arriving before the first is read replaces it.
     */
    private static Extra_Response Etna_request_response;
    private static String url_request;
    private static Location currentLocation;
    private static Utente utente;
    private static Story storia;
    private static ProfiloUtente profiloUtente;
   /**
    * False until setIsOnline is called, as with any unset boolean field.
    */
   private static boolean isOnline;
    private static List<Poi> poi_with_beacon;
    private static HashMap<String, Integer> idMinorBeacon;


    private static String lng;

    /** Sets the language and request base as AfterSplash does, for a screen that a notification opens first. */
    @Override
    public void onCreate() {
        super.onCreate();
        // The language must be stored first because the next line reads the field; getLanguage
        // gives a lower-case code such as "en", which GetURLByLng maps to SERVER_URL_EN.
        setLng(Locale.getDefault().getLanguage());
        setUrl_request(Constants.GetURLByLng(lng));
    }

    /**
     * Starts as an empty list, unlike the other lists here, which stay null until their setter
     * runs, so their getters can return null.
     */
    private static List<String> list_beacon_visti = new ArrayList<>();
    private static String last_beacon_visto;

    private static List<Sentiero> sentieri;
    private static List<SentieroPoi> sentieriPoi;
    public static List<Sentiero> getSentieri() {
        return sentieri;
    }

    public static List<Poi> getPoi() {
        return poi;
    }

    public static void setPoi(List<Poi> poi) {
        Etna_Application.poi = poi;
    }

    /**
     * Declared after its accessors; a static field is visible throughout the class wherever it is
     * written.
     */
    private static List<Poi> poi;

    public static void setSentieri(List<Sentiero> sentieri) {
        Etna_Application.sentieri = sentieri;
    }

    public static List<Sentiero> getSentieri_modificati() {
        return sentieri_modificati;
    }

    public static void setSentieri_modificati(List<Sentiero> sentieri_modificati) {
        Etna_Application.sentieri_modificati = sentieri_modificati;
    }

    private static List<Sentiero> sentieri_modificati;



    public static List<Poi> getPoi_with_beacon() {
        return poi_with_beacon;
    }

    public static void setPoi_with_beacon(List<Poi> poi_with_beacon) {
        Etna_Application.poi_with_beacon = poi_with_beacon;
    }

    public static HashMap<String, Integer> getIdMinorBeacon() {
        return idMinorBeacon;
    }

    public static void setIdMinorBeacon(HashMap<String, Integer> idMinorBeacon) {
        Etna_Application.idMinorBeacon = idMinorBeacon;
    }

    public static List<SentieroPoi> getSentieriPoi() {
        return sentieriPoi;
    }

    public static void setSentieriPoi(List<SentieroPoi> sentieriPoi) {
        Etna_Application.sentieriPoi = sentieriPoi;
    }



    public static List<String> getList_beacon_visti() {
        return list_beacon_visti;
    }

    /**
     * Replaces the stored reference; the getter hands out that same list object, so a caller
     * adding to it changes the shared copy every screen sees.
     */
    public static void setList_beacon_visti(List<String> list_beacon_visti) {
        Etna_Application.list_beacon_visti = list_beacon_visti;
    }



    public static String getUrl_request() {
        return url_request;
    }

    public static void setUrl_request(String url_request) {
        Etna_Application.url_request = url_request;
    }

    public static String getLng() {
        return lng;
    }

    public static void setLng(String lng) {
        Etna_Application.lng = lng;
    }


    /**
     * Each show call replaces the held reference, so only the most recent dialog of each kind can
     * be updated or dismissed through these methods.
     */
    private static ProgressDialog progressDialog;
    private static ProgressDialog progressDialogHorizzontal;
    private static RequestQueue requestQueue;

    /**
     * The process's one request queue, made from the application context on first use and kept,
     * so its threads are started once and hold no screen.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }


    public static Location getCurrentLocation() {
        return currentLocation;
    }

    public static void setCurrentLocation(Location currentLocation) {
        Etna_Application.currentLocation = currentLocation;
    }


    public static boolean isIsOnline() {
        return isOnline;
    }

    public static void setIsOnline(boolean isOnline) {
        Etna_Application.isOnline = isOnline;
    }

    public static ProfiloUtente getProfiloUtente() {
        return profiloUtente;
    }

    public static void setProfiloUtente(ProfiloUtente profiloUtente) {
        Etna_Application.profiloUtente = profiloUtente;
    }

    public static Story getStoria() {
        return storia;
    }

    public static void setStoria(Story storia) {
        Etna_Application.storia = storia;
    }

    public static Utente getUtente() {
        return utente;
    }

    public static void setUtente(Utente utente) {
        Etna_Application.utente = utente;
    }




    public static void showProgressDialog(Context context) {
        // The last argument makes the spinner indeterminate. The context must be able to host a
        // window, such as an Activity; showing a dialog with the application context fails with a
        // window token error.
        progressDialog = ProgressDialog.show(context, context.getString(R.string.please_wait), context.getString(R.string.loading),
                true);
        // Not cancelable, so the back key leaves it up until dismissProgressDialog runs.
        progressDialog.setCancelable(false);
    }
    /**
     * The horizontal style and a max of 100 are applied before show, as the style is read when the
     * dialog is first shown. DialogSetProgressHorizzontal can later change the max.
     */
    public static void showProgressDialogHorizzontal(Context context) {
        progressDialogHorizzontal = new ProgressDialog(context);
        progressDialogHorizzontal.setTitle(context.getString(R.string.please_wait));
        progressDialogHorizzontal.setMessage(context.getString(R.string.loading));
        progressDialogHorizzontal.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogHorizzontal.setMax(100);
        progressDialogHorizzontal.setCancelable(false);
        progressDialogHorizzontal.show();
    }

    public static void setProgressDialogMessageHorizzontal(String message) {
        try{
            // Before showProgressDialogHorizzontal has run the field is null, and the
            // NullPointerException is caught and logged rather than thrown.
            progressDialogHorizzontal.setMessage(message);
        }catch (Exception ex){
            Log.e("ProgressDialogHoriz",ex.getMessage());
        }

    }

    public static void setProgressDialogMessage(String message) {
        try{
            progressDialog.setMessage(message);
        }catch (Exception ex){
            Log.e("ProgressDialog",ex.getMessage());
        }

    }

    public static void setProgressDialogMessage(Activity activity,final String message) {
        try{
            // runOnUiThread runs the update at once when already on the UI thread and otherwise
            // posts it; the catch here sees only failures while posting, not those raised later
            // inside run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage(message);
                }
            });

        }catch (Exception ex){
            Log.e("ProgressDialog",ex.getMessage());
        }

    }

    public static void DialogSetProgressHorizzontal(String message, int value, int max) {
        try{
            progressDialogHorizzontal.setMessage(message);
            // Max goes before progress because the bar clamps progress to the current max: with
            // value 150 and max 200, setting progress first under the old max of 100 would leave
            // it at 100.
            progressDialogHorizzontal.setMax(max);
            progressDialogHorizzontal.setProgress(value);

        }catch (Exception ex){
            Log.e("ProgressDialog",ex.getMessage());
        }

    }
    public static void dismissProgressDialog() {
        // Any failure, including no dialog shown yet or a second dismiss, is swallowed, so this
        // can be called on every path.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }

    }



    /**
     * Serve per conoscere la risposta alla chiamata del servizio.
     */
    public static Extra_Response getEtna_request_response() {
        // Returns the last result written; nothing clears it after reading, so until the next
        // request completes a caller sees the previous outcome.
        return Etna_request_response;
    }

    public static void setEtna_request_response(Extra_Response etna_request_response) {
        Etna_request_response = etna_request_response;
    }


}
