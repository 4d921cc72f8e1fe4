// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley.error;

/** The reply could not be turned into the expected value. */
public class ParseError extends VolleyError {

    public ParseError(String message, Throwable cause) {
        super(message, cause);
    }
}
