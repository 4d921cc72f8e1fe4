/*
 * Fragments get a shared way to send form POST and plain GET requests through the app-wide Volley
 * queue, with each outcome wrapped as an Extra_Response. Each request method builds a
 * StringRequest whose success and error listeners fill that response with status, type and either
 * the raw body or an error text, then call manageResult(). The caller's type string labels the
 * result, and getRequestGeoJSON also attaches an integer id. Toasts, starting activities and
 * choosing a trail marker drawable are plain helpers that share no state with the request path.
 */
package bridetec.solution.parcoetna.Util;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import bridetec.solution.parcoetna.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses receive every request result through manageResult() (an error only while the
 * fragment is attached); the callbacks first store it with
 * Etna_Application.setEtna_request_response, so a later response replaces an earlier one that has
 * not been read yet.
 */
public abstract class Extra_fragment extends Fragment {

    /**
     * Takes no arguments, so an implementation has to fetch the outcome from Etna_Application,
     * where the listener stored it just before the call.
     */
    protected abstract void manageResult();

    /**
     * Shows the message as a long toast over the host activity.
     */
    protected void showToast(String message) {

        try {
            // Gives a thread that has no Looper one; on a thread that already has one, such as the
            // main thread, prepare throws, and the empty catch ignores that so the toast is still
            // shown.
            Looper.prepare();
        } catch (Throwable t) {}
        // Passes the text to makeText as a CharSequence; a null message throws here, in the
        // StringBuffer constructor, before any toast is made.
        StringBuffer stringBuffer = new StringBuffer(message);
        Toast.makeText(getActivity(), stringBuffer, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the given activity class with an explicit Intent from the host activity, with no
     * extras or flags.
     */
    public void callActivity(Class activity) {

        Intent intent = new Intent(getActivity(), activity);
        startActivity(intent);
    }

    /**
     * Sends parametri as a form-encoded POST body and returns at once; the outcome arrives later
     * through one of the two listeners below.
     */
    public void postRequest(String url, final Map<String, String> parametri, final String type) {

        // The first call builds the process's RequestQueue; later calls share it.
        RequestQueue requestQueue = Etna_Application.getRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.OK);
                // valueOf looks the constant up by its exact name, so a type string that is not a
                // constant name throws here instead of storing a result.
                extra_response.setType(EnMessageType.valueOf(type));
                // The body is stored as the raw string, unparsed.
                extra_response.setResponse(response);
                Etna_Application.setEtna_request_response(extra_response);
                manageResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // A fragment no longer attached (its screen closed or rebuilt) is not told; getString would throw.
                if (!isAdded()) return;
                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.KO);
                extra_response.setType(EnMessageType.valueOf(type));
                // Unlike the two GET methods, this error text does not look at the Volley error
                // class; it only appends the request type.
                extra_response.setError(getString(R.string.error_request) + ": " + type);
                Etna_Application.setEtna_request_response(extra_response);
                manageResult();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley turns these pairs into the request body, encoding each key and value to
                // match the form content type declared below.
                return parametri;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Sends a GET to url and reports the result under type, with the same store-then-notify steps
     * as postRequest.
     */
    public void getRequest(String url, final String type) {

        RequestQueue requestQueue = Etna_Application.getRequestQueue(getActivity());
        // Emptying the shared cache first makes the response come from the network, not from a
        // stored copy of an earlier GET; this also drops every cached entry of the other requests
        // on the queue.
        requestQueue.getCache().clear();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.OK);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setResponse(response);
                Etna_Application.setEtna_request_response(extra_response);
                manageResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // A fragment no longer attached (its screen closed or rebuilt) is not told; getString would throw.
                if (!isAdded()) return;
                // The first matching instanceof branch picks the message. An error of none of
                // these classes leaves errMsg null, and the concatenation below then writes the
                // text null after the colon.
                String errMsg = null;
                if(error instanceof NetworkError) {
                    errMsg = "Cannot connect to Internet...Please check your connection!";
                } else if(error instanceof ServerError) {
                    errMsg = "The server could not be found. Please try again after some time!!";
                } else if(error instanceof AuthFailureError) {
                    errMsg = "Cannot connect to Internet...Please check your connection!";
                } else if(error instanceof ParseError) {
                    errMsg = "Parsing error! Please try again after some time!!";
                } else if(error instanceof NoConnectionError) {
                    errMsg = "Cannot connect to Internet...Please check your connection!";
                } else if(error instanceof TimeoutError) {
                    errMsg = "Connection TimeOut! Please check your internet connection.";
                }
                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.KO);
                extra_response.setType(EnMessageType.valueOf(type));
                // The final text is the localized error_request string, a colon and the chosen
                // message.
                extra_response.setError(getString(R.string.error_request) + ": " + errMsg);
                Etna_Application.setEtna_request_response(extra_response);
                manageResult();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Sends no extra headers.
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Maps a trail label to its marker drawable by substring search, falling back to the generic
     * label_marker. Example: label 710B fails every check from 701 through 710A, matches 710B and
     * returns s_710b; a label 700 matches nothing and gets label_marker. A null label throws on
     * the first contains.
     */
    public int getLabelSentiero(String label) {

        // First match wins, so lettered variants are checked before their base number
        if(label.contains("701"))
            return R.drawable.s_701;
        if(label.contains("702"))
            return R.drawable.s_702;
        if(label.contains("703"))
            return R.drawable.s_703;
        if(label.contains("704"))
            return R.drawable.s_704;
        if(label.contains("705"))
            return R.drawable.s_705;
        if(label.contains("707"))
            return R.drawable.s_707;
        // A label holding two numbers gets the drawable of whichever is checked first, so 717 701
        // returns s_701.
        if(label.contains("708A"))
            return R.drawable.s_708a;
        if(label.contains("708B"))
            return R.drawable.s_708b;
        // Placed after 708A and 708B on purpose: checked earlier, it would also catch those
        // lettered labels.
        if(label.contains("708"))
            return R.drawable.s_708;
        if(label.contains("710A"))
            return R.drawable.s_710a;
        if(label.contains("710B"))
            return R.drawable.s_710b;
        if(label.contains("710C"))
            return R.drawable.s_710c;
        if(label.contains("710"))
            return R.drawable.s_710;
        if(label.contains("712"))
            return R.drawable.s_712;
        if(label.contains("713"))
            return R.drawable.s_713;
        if(label.contains("714"))
            return R.drawable.s_714;
        if(label.contains("716A"))
            return R.drawable.s_716a;
        if(label.contains("716"))
            return R.drawable.s_716;
        if(label.contains("717A"))
            return R.drawable.s_717a;
        if(label.contains("717B"))
            return R.drawable.s_717b;
        if(label.contains("717"))
            return R.drawable.s_717;
        if(label.contains("718"))
            return R.drawable.s_718;
        if(label.contains("719"))
            return R.drawable.s_719;
        if(label.contains("720"))
            return R.drawable.s_720;
        if(label.contains("721"))
            return R.drawable.s_721;
        if(label.contains("722"))
            return R.drawable.s_722;
        if(label.contains("723"))
            return R.drawable.s_723;
        if(label.contains("724"))
            return R.drawable.s_724;
        if(label.contains("725"))
            return R.drawable.s_725;
        if(label.contains("727"))
            return R.drawable.s_727;
        if(label.contains("728"))
            return R.drawable.s_728;
        if(label.contains("729"))
            return R.drawable.s_729;
        if(label.contains("730"))
            return R.drawable.s_730;
        if(label.contains("731"))
            return R.drawable.s_731;
        if(label.contains("732"))
            return R.drawable.s_732;
        if(label.contains("734"))
            return R.drawable.s_734;
        if(label.contains("735"))
            return R.drawable.s_735;
        if(label.contains("736"))
            return R.drawable.s_736;
        if(label.contains("737"))
            return R.drawable.s_737;
        if(label.contains("738"))
            return R.drawable.s_738;
        if(label.contains("739"))
            return R.drawable.s_739;
        if(label.contains("740"))
            return R.drawable.s_740;
        if(label.contains("742"))
            return R.drawable.s_742;
        if(label.contains("763"))
            return R.drawable.s_763;
        if(label.contains("782"))
            return R.drawable.s_782;
        if(label.contains("786"))
            return R.drawable.s_786;

        // Any label with no listed number, including an empty one, ends here.
        return R.drawable.label_marker;
    }

    /**
     * Follows the same GET flow as getRequest, but keeps the cache, so Volley may answer from a
     * cached copy. The id is attached to the result so that a subclass running several of these
     * requests can tell which one a stored response belongs to.
     */
    public void getRequestGeoJSON(String url, final String type, final int id) {

        RequestQueue requestQueue = Etna_Application.getRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.OK);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setResponse(response);
                // The id is set on success and on error.
                extra_response.setId(id);
                Etna_Application.setEtna_request_response(extra_response);
                manageResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // A fragment no longer attached (its screen closed or rebuilt) is not told; getString would throw.
                if (!isAdded()) return;
                String errMsg = null;
                // Uses the same ordered error-to-message mapping as getRequest; a change to one
                // copy does not reach the other.
                if(error instanceof NetworkError) {
                    errMsg = "Cannot connect to Internet...Please check your connection!";
                } else if(error instanceof ServerError) {
                    errMsg = "The server could not be found. Please try again after some time!!";
                } else if(error instanceof AuthFailureError) {
                    errMsg = "Cannot connect to Internet...Please check your connection!";
                } else if(error instanceof ParseError) {
                    errMsg = "Parsing error! Please try again after some time!!";
                } else if(error instanceof NoConnectionError) {
                    errMsg = "Cannot connect to Internet...Please check your connection!";
                } else if(error instanceof TimeoutError) {
                    errMsg = "Connection TimeOut! Please check your internet connection.";
                }
                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.KO);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setError(getString(R.string.error_request) + ": " + errMsg);
                // Set before the store, so the Extra_Response saved in Etna_Application already
                // carries the id when manageResult runs.
                extra_response.setId(id);
                Etna_Application.setEtna_request_response(extra_response);
                manageResult();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding to the queue starts the request; nothing here cancels it when the fragment goes
        // away, which is why the error listener checks isAdded.
        requestQueue.add(stringRequest);
    }
}
