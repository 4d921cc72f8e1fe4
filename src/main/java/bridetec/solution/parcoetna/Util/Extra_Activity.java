/*
 * Base screen that sends HTTP calls through the shared Volley queue and reports every outcome the
 * same way. Each listener wraps status, the type tag (parsed from the type string with valueOf),
 * the body or error text into an Extra_Response, stores it in Etna_Application, then calls the
 * subclass's manageResult. POST and PUT send form-encoded parameters, the two GET methods send
 * none, getRequestGeoJSON also tags the result with an id, and uploadMediaAvatar sends a file as a
 * multipart form. Volley by default delivers these callbacks on the main thread.
 */
package bridetec.solution.parcoetna.Util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;

import bridetec.solution.parcoetna.R;

import java.util.HashMap;
import java.util.Map;

public abstract class Extra_Activity extends AppCompatActivity {
    //serve per mostrare un messaggio rapido all'utente
    protected void showToast(String message) {
        try {
            // On a thread with no Looper this makes one so the Toast can be built; on the main
            // thread prepare throws because a Looper already exists, and the catch ignores that.
            Looper.prepare();
        } catch (Throwable e) {
        }
        // Wrapping in StringBuffer makes a null message throw NullPointerException here; the toast
        // uses this activity as its context.
        Toast toast = Toast.makeText(this, new StringBuffer(message), Toast.LENGTH_LONG);
        toast.show();
    }

    //serve per caricare al server una immagine profilo dell'utente
    public void uploadMediaAvatar(int requestCode, Context context, final String url, String filePath, final String type) {

        // The listeners store the outcome in the shared result and then call manageResult, the
        // same pattern as the plain requests below.
        SimpleMultiPartRequest multipartRequest = new SimpleMultiPartRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A reply Volley delivers as success but whose body contains "upload_error" is
                // recorded as KO with the generic request error text, and that body is dropped.
                if (response.contains("upload_error")){
                    Extra_Response extra_response = new Extra_Response();
                    extra_response.setStatus(EnResponse.KO);
                    // valueOf needs the exact constant name, e.g. "IMMAGINE_PROFILO"; any other
                    // string throws IllegalArgumentException inside the listener before
                    // manageResult is reached.
                    extra_response.setType(EnMessageType.valueOf(type));
                    extra_response.setError(getString(R.string.error_request) + ": " + type);
                    Etna_Application.setEtna_request_response(extra_response);

                }else{
                    Extra_Response extra_response = new Extra_Response();
                    extra_response.setStatus(EnResponse.OK);
                    extra_response.setType(EnMessageType.valueOf(type));
                    extra_response.setResponse(response);
                    Etna_Application.setEtna_request_response(extra_response);

                }

                //avviso l'activity
                manageResult();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.KO);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setError(getString(R.string.error_request) + ": " + type);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
                manageResult();
            }
        });
        // The file at filePath goes as the part "avatar_user", and fileName is built from the
        // request code: requestCode 3 gives "3.jpg". The context is used only to reach the shared
        // queue.
        multipartRequest.addFile("avatar_user", filePath);
        multipartRequest.addStringParam("fileName", requestCode + ".jpg");
        multipartRequest.addStringParam("mimeType", "image/jpg");

        // make the request to your server as indicated in your request url
        Etna_Application.getRequestQueue(context).add(multipartRequest);

    }


    //serve per fare una chiamata di tipo POST al server
    public void postRequest(String uriPath, final Map<String,String> parametri, final String type) {
        //Creazione della request
        RequestQueue requestQueue = Etna_Application.getRequestQueue(this);
        //Richiesta al server
        StringRequest strReq;
        // The process's one RequestQueue is created on the first call and reused after.
        strReq = new StringRequest(Request.Method.POST,uriPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Any reply Volley delivers as success is recorded as OK with the raw text,
                // whatever the body says; reading that body is left to manageResult.
                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.OK);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setResponse(response);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
                manageResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // Error replies carry only the generic text and the type tag, not the VolleyError
                // detail that getRequest turns into a message.
                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.KO);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setError(getString(R.string.error_request) + ": " + type);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
                manageResult();

            }
        }) {
            @Override
            protected Map<String,String> getParams() {
                // Volley encodes this map as the form body using getParamsEncoding, UTF-8 by
                // default; a null or empty map sends no body.
                return parametri;
            }
            @Override
            public String getBodyContentType() {
                // Matches the form encoding Volley applies to getParams, naming UTF-8 as that
                // encoding.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };
        requestQueue.add(strReq);
    }

    //serve per fare una chiamata di tipo PUT al server
    public void putRequest(String uriPath, final Map<String,String> parametri, final String type) {
        //Creazione della request
        RequestQueue requestQueue = Etna_Application.getRequestQueue(this);
        //Richiesta al server
        StringRequest strReq;
        // Same flow and form body as postRequest but with the PUT method; both listeners record OK
        // or KO in the shared result before calling manageResult.
        strReq = new StringRequest(Request.Method.PUT,uriPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.OK);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setResponse(response);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
               manageResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.KO);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setError(getString(R.string.error_request) + ": " + type);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
                manageResult();

            }
        }) {
            @Override
            protected Map<String,String> getParams() {
                return parametri;
            }
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }




        };
        requestQueue.add(strReq);
    }




    /**
     * Called once per finished request, success or error, after the shared result is stored;
     * implementations read Etna_Application.getEtna_request_response and branch on getType.
     * Delivery is on the main thread by default, so UI can be touched here.
     */
    abstract protected void manageResult();


    //serve per fare una chiamata di tipo GET al server
    public void getRequest(String uriPath, final String type) {

        //Creazione della request
        RequestQueue requestQueue = Etna_Application.getRequestQueue(this);
        requestQueue.getCache().clear();
        // The cache is cleared just before this so the GET is not answered from a stored copy.
        // getRequestGeoJSON does not clear it.
        //Richiesta al server
        StringRequest strReq;
       strReq = new StringRequest(Request.Method.GET,uriPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.OK);
                // A GET that succeeds stores its body as is; the type tag comes from the same
                // exact-name valueOf parse as the other methods.
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setResponse(response);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
                manageResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                String errore = null;
                // The first matching class wins; a VolleyError of none of these types leaves
                // errore null, and the stored text then ends in ": null".
                if (error instanceof NetworkError) {
                    errore = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    errore = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errore = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    errore = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errore = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errore = "Connection TimeOut! Please check your internet connection.";
                }

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.KO);
                extra_response.setType(EnMessageType.valueOf(type));
                // The type tag stays in the result, so manageResult can still tell which GET
                // failed.
                extra_response.setError(getString(R.string.error_request) + ": " + errore);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
                manageResult();

            }
        }){
           @Override
           public Map<String, String> getHeaders() throws AuthFailureError {

               // An empty map adds no headers beyond those the queue and stack add themselves.
               HashMap<String, String> headers = new HashMap<String, String>();

               return headers;
           }
      @Override
      public String getBodyContentType() {
          return "application/json; charset=utf-8";
      }
        };



// Add the request to the RequestQueue.
        requestQueue.add(strReq);
    }

    //serve per fare una chiamata di tipo GET al server
    public void getRequestGeoJSON(String uriPath, final String type, final int id) {

        //Creazione della request
        RequestQueue requestQueue = Etna_Application.getRequestQueue(this);
        //Richiesta al server
        StringRequest strReq;
        // Unlike getRequest this does not clear the queue cache first, so the reply may come from
        // a stored copy when the server's cache headers allow.
        strReq = new StringRequest(Request.Method.GET,uriPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.OK);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setResponse(response);
                // Both paths set the id, so manageResult can tell which request answered.
                extra_response.setId(id);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
                manageResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                String errore = null;
                if (error instanceof NetworkError) {
                    errore = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    errore = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errore = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    errore = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errore = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errore = "Connection TimeOut! Please check your internet connection.";
                }

                // The id is passed through unchanged on failure too: id 12 comes back from getId
                // as 12.
                Extra_Response extra_response = new Extra_Response();
                extra_response.setStatus(EnResponse.KO);
                extra_response.setType(EnMessageType.valueOf(type));
                extra_response.setError(getString(R.string.error_request) + ": " + errore);
                extra_response.setId(id);
                Etna_Application.setEtna_request_response(extra_response);
                //avviso l'activity
                manageResult();

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };



// Add the request to the RequestQueue.
        requestQueue.add(strReq);
    }








}
