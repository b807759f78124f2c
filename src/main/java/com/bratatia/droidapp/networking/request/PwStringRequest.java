/*
 * A Volley string request that carries its own header map and a retry counter. The first two
 * constructors start with an empty map. The third stores the caller's map reference, so later
 * putHeaders calls write into that same map. Volley reads headers through getHeaders, so entries
 * added before the request runs are sent with it.
 */
package com.bratatia.droidapp.networking.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class PwStringRequest extends StringRequest {
    /**
     * Only the two accessors below read or change this counter; the class itself never reads it.
     */
    public int noOfTries = 0;
    private final Map<String, String> headers;

    public PwStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.headers = new HashMap<>();
    }

    public PwStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.headers = new HashMap<>();
    }

    public PwStringRequest(String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.headers = headers;
    }

    public int getNoOfTries() {
        return noOfTries;
    }

    public void setNoOfTries(int noOfTries) {
        this.noOfTries = noOfTries;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default headers are used only when the third constructor received a null map.
        return (headers != null) ? headers : super.getHeaders();
    }

    public void putHeaders(String key, String value) {
        // With a null map the call does nothing, and the header is dropped without notice.
        if(headers!=null) {
            this.headers.put(key, value);
        }
    }

}
