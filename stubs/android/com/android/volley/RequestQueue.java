// Stand-in for the VolleyPlus HTTP client API, which is not served here: only the members this app calls.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request with HttpURLConnection on a background thread and hands the result to
 * the request's listener on the main thread.
 */
public class RequestQueue {

    private static final int TIMEOUT_MS = 15000;
    private static final String[] METHOD_NAMES = {"GET", "POST", "PUT"};
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "http-request");
        thread.setDaemon(true);
        return thread;
    });
    private static final Cache NO_CACHE = () -> { };

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public Cache getCache() {
        return NO_CACHE;
    }

    public <T> Request<T> add(final Request<T> request) {
        NETWORK.execute(() -> {
            try {
                final T response = perform(request);
                mainThread.post(() -> request.deliverResponse(response));
            } catch (final VolleyError error) {
                mainThread.post(() -> request.deliverError(error));
            }
        });
        return request;
    }

    private static <T> T perform(Request<T> request) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(METHOD_NAMES[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() != Request.Method.GET) {
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError("HTTP " + status, null);
            }
            if (status >= 400) {
                throw new ServerError("HTTP " + status, null);
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
            }
            return request.parseResponse(data.toByteArray(), connection.getContentType());
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e.toString(), e);
        } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
            throw new NoConnectionError(e.toString(), e);
        } catch (IOException e) {
            throw new NetworkError(e.toString(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
