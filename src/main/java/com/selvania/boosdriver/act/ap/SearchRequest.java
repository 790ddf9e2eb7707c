/*
 * Volley string request that asks for JSON and sends a bearer token and the language from the
 * search activity's session, read whenever Volley builds the headers.
 */
package com.selvania.boosdriver.act.ap;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class SearchRequest extends StringRequest {
    private final SearchAct searchAct;

    SearchRequest(SearchAct searchAct, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.searchAct = searchAct;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Accept", "application/json");
        // A null token still produces the header, as "Bearer null", because String.format prints
        // null as text.
        String token = String.format("Bearer %s", searchAct.session.getToken());
        params.put("Authorization", token);
        params.put("Accept-Language", searchAct.session.getLanguage());
        return params;
    }
}
