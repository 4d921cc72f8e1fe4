// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley;

/** Replies are never stored here, so there is nothing to clear. */
public interface Cache {
    void clear();
}
