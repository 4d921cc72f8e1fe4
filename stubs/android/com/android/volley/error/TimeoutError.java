// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley.error;

/** The server did not connect or answer in time. */
public class TimeoutError extends VolleyError {

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
