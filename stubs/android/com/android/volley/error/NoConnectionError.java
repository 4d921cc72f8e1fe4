// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley.error;

/** No connection to the server could be made (refused, unknown host or no route). */
public class NoConnectionError extends NetworkError {

    public NoConnectionError(String message, Throwable cause) {
        super(message, cause);
    }
}
