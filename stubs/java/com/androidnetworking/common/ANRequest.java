/* Stand-in for Fast Android Networking's request (see com.androidnetworking.AndroidNetworking): a GET
 * through HttpURLConnection on a background thread; the listener is called on the main thread. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

public class ANRequest {
    private final String url;
    private final Map<String, String> headers;

    ANRequest(GetRequestBuilder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray response;
                try {
                    response = new JSONArray(get());
                } catch (final ANError error) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                    return;
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError("parseError", e));
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        }, "ANRequest").start();
    }

    /** The body of a 2xx answer; anything else is an ANError. */
    private String get() throws ANError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                // The detail here ends with the status code. The library keeps the detail as plain
                // responseFromServerError and gives the code through getErrorCode, which this
                // stub's error lacks.
                throw new ANError("responseFromServerError " + code, null);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (ANError e) {
            throw e;
        } catch (Exception e) {
            throw new ANError("connectionError", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        /**
         * Stored but never read: this stub cannot cancel a request by its tag as the library can,
         * and it does not order requests by priority.
         */
        private Object tag;
        private Priority priority;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addHeaders(Map<String, String> headerMap) {
            headers.putAll(headerMap);
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
