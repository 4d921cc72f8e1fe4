// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley.error;

/** The server answered with an error status. */
public class ServerError extends VolleyError {

    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
