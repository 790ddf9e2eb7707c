/*
 * Logs the raw body of a failed view-app request at info level under NearMeAct's tag. The screen
 * shows nothing, and no page data is stored.
 */
package com.selvania.boosdriver.act.main;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ViewAppErrorListener implements Response.ErrorListener
{
    final NearMeAct activity;

    ViewAppErrorListener(NearMeAct activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        NetworkResponse networkResponse = error.networkResponse;
        // Errors that carry no response body log nothing.
        if (networkResponse != null && networkResponse.data != null)
        {
            String result = new String(networkResponse.data);
            Log.i(NearMeAct.getTag(), result);
        }
    }
}
