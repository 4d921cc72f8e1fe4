// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley.error;

/** The server refused the request's credentials (HTTP 401 or 403). */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message, Throwable cause) {
        super(message, cause);
    }
}
