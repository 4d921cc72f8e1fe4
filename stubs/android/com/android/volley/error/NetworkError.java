// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley.error;

/** The request could not be carried over the network. */
public class NetworkError extends VolleyError {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
