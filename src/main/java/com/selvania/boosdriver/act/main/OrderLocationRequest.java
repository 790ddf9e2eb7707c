/*
 * POST request for one location fix. Volley sends the map from getParams as the form body,
 * combining the session credentials, app uid and order id read from TrackingAct with the
 * coordinates captured at construction.
 */
package com.selvania.boosdriver.act.main;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

import java.util.HashMap;
import java.util.Map;

class OrderLocationRequest extends StringRequest
{
    final TrackingAct owner;
    final String lat;
    final String lng;

    OrderLocationRequest(TrackingAct owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String lat, String lng)
    {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * The session values and orderId are read when Volley builds the body, not when the request
     * object is created.
     */
    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put(WebHelper.KEY_SESSION_TOKEN, owner.sessionHelper.getSessionToken());
        params.put(WebHelper.KEY_SESSION_USER, owner.sessionHelper.getSessionUser());
        params.put(WebHelper.KEY_APP_UID, owner.getString(R.string.app_view_uid));
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("order_unique_id", owner.orderId);
        return params;
    }
}
