/*
 * Callback pair: getResponse receives a parsed result, and onFailure receives the Volley error.
 */
package com.bratatia.droidapp.interfaces;

import com.android.volley.VolleyError;

public interface ICallback<T> {
    void getResponse(T obj);

    void onFailure(VolleyError error);
}
