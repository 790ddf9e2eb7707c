/*
 * Adds JSON, bearer token and language headers to a Volley string request tied to a NearMeAct
 * screen, whose session helper supplies the values.
 */
package com.selvania.boosdriver.act.main;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the app's page data, with the token and language of the screen's session as headers.
 */
class ViewAppRequest extends StringRequest
{
    final NearMeAct activity;

    ViewAppRequest(NearMeAct activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        // Headers are built on every call, so a token stored after the request was created is
        // still the one sent.
        Map<String, String> params = new HashMap<>();
        params.put("Accept", "application/json");
        params.put("Authorization", String.format("Bearer %s", activity.sessionHelper.getToken()));
        params.put("Accept-Language", activity.sessionHelper.getLanguage());
        return params;
    }
}
