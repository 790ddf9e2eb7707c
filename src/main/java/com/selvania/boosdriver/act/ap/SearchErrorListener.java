/*
 * Logs the body of a failed search response at info level, decoded with the platform default
 * charset; errors that carry no network response are ignored.
 */
package com.selvania.boosdriver.act.ap;

import android.util.Log;

import com.android.volley.VolleyError;

class SearchErrorListener implements com.android.volley.Response.ErrorListener {
    private final SearchAct searchAct;

    SearchErrorListener(SearchAct searchAct) {
        this.searchAct = searchAct;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            String message = new String(error.networkResponse.data);
            Log.i(SearchAct.getTag(), message);
        }
    }
}
