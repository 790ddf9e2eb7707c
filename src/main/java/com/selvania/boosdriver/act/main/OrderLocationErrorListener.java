/*
 * Logs a failed order location update under TrackingAct's tag, with the request name and error
 * message; markers and tracking state are left as they were.
 */
package com.selvania.boosdriver.act.main;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selvania.boosdriver.hlp.WebHelper;

class OrderLocationErrorListener implements Response.ErrorListener
{
    final TrackingAct owner;

    OrderLocationErrorListener(TrackingAct owner)
    {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        Log.e(TrackingAct.getTag(), String.format("[%s][%s] %s", "location_update_order", WebHelper.LOG_ERROR, error.getMessage()));
    }
}
