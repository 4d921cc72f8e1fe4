// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;

import java.io.UnsupportedEncodingException;

/** Hands the reply body to the listener as text, in the charset the reply names (UTF-8 if none). */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected String parseResponse(byte[] data, String contentType) throws ParseError {
        String charset = "UTF-8";
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    charset = pair[1].trim().replace("\"", "");
                }
            }
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            throw new ParseError(e.toString(), e);
        }
    }
}
