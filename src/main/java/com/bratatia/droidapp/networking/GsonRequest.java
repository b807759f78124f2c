/*
 * Volley request that can send an object as a JSON body and turns the JSON reply into an instance
 * of a given class with Gson. Only the builder reaches the constructor that stores a body object.
 * The public constructors leave it null, so the body and content type fall back to Volley's
 * defaults. The header map is held by reference and returned as is from getHeaders, so putHeaders
 * changes what later attempts send. Errors pass through deliverError, which works with
 * TokenRetryPolicy: that policy raises noOfTries and re-queues this same request after a token
 * refresh.
 */
package com.bratatia.droidapp.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * Raised by TokenRetryPolicy after each successful token refresh; the policy gives up once it
     * passes 2.
     */
    public int noOfTries = 0;

    /**
     * Object serialized as the JSON body; null means no JSON body is sent.
     */
    private final Object dataIn;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.dataIn = null;
    }

    private GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Object dataIn, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.dataIn = dataIn;
    }

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.dataIn = null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When no map was given, Volley's default headers are used instead.
        return headers != null ? headers : super.getHeaders();
    }

    public void putHeaders(String Key,String Value){
        // Writes into the caller's map. With a null map nothing is stored, so a refreshed
        // Authorization header is not sent.
        if(headers != null) {
            headers.put(Key, Value);
        }
    }

    public int getNoOfTries() {
        return noOfTries;
    }

    public void setNoOfTries(int noOfTries) {
        this.noOfTries = noOfTries;
    }

    /**
     * Return the content type as application/json, if the dataIn is not null.
     * <p>
     * Else go with default.
     */
    @Override
    public String getBodyContentType() {
        if (dataIn != null) {
            // The charset comes from getParamsEncoding, which Volley sets to UTF-8 unless it is
            // overridden.
            return "application/json; charset=" + getParamsEncoding();

        } else {
            return super.getBodyContentType();
        }
    }

    /**
     * Return the raw bytes of the dataIn class
     * <p>
     * Else defaults is returned.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {

        // dataIn is serialized afresh on each call, so changes made to the object before sending
        // show up in the body.
        return dataIn != null ? gson.toJson(dataIn).getBytes() : super.getBody();
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        // The error of the attempt that started a token refresh is not passed to the listener;
        // the policy re-queues the request or reports the error itself. Errors after it pass.
        if (getRetryPolicy() instanceof TokenRetryPolicy) {
            // Clearing the flag also lets hasAttemptRemaining allow ordinary retries again.
            if (((TokenRetryPolicy) this.getRetryPolicy()).isTokenExpired()) {
                ((TokenRetryPolicy) this.getRetryPolicy()).setTokenExpired(false);
                return;
            }
        }
        super.deliverError(volleyError);
    }

    @Override
    protected void deliverResponse(T response) {
        // listener must be non-null here; the builder does not require one to be set.
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the response Content-Type and defaults to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is built from the response headers so Volley can cache the parsed
            // result.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON failures both become a ParseError; ParseNetworkErrors maps that to
            // its parsing message.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Fluent builder and the only way to attach a JSON body. Fields left unset stay null. Each
     * build() makes a new request that shares the same header map object.
     */
    public static class GsonRequestBuilder<T> {

        private String url;
        private int method;
        private Class<T> clazz;
        private Map<String, String> headers;
        private Response.Listener<T> listener;
        private Response.ErrorListener errorListener;
        private Object dataIn;

        public GsonRequestBuilder(String url, int method, Class<T> clazz) {
            super();
            this.url = url;
            this.method = method;
            this.clazz = clazz;
        }

        public GsonRequestBuilder(String url, Class<T> clazz) {
            super();
            this.url = url;
            this.method = Method.GET;
            this.clazz = clazz;
        }

        public GsonRequestBuilder<T> listener(Response.Listener<T> listener) {
            this.listener = listener;
            return this;
        }

        public GsonRequestBuilder<T> headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public GsonRequestBuilder<T> errorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public GsonRequestBuilder<T> dataIn(Object dataIn) {
            this.dataIn = dataIn;
            return this;
        }

        public final GsonRequest<T> build() {

            return new GsonRequest<>(this.method, this.url, this.clazz, this.headers, this.dataIn, this.listener, this.errorListener);

        }
    }
}
