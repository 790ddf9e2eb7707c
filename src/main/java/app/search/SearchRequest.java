/*
 * A Volley string request whose only addition is its headers, which ask for JSON and carry the
 * bearer token and language stored in the session.
 */
package app.search;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.selvania.boosdriver.hlp.SessionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The product search request, sent with the session's token and language like the screen's own
 * search request.
 */
class SearchRequest extends StringRequest {

    final SearchProductFragment owner;

    SearchRequest(SearchProductFragment owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The session is read from the fragment's context on each call, so the fragment must still
        // be attached when Volley builds the headers, or requireContext throws.
        SessionHelper session = new SessionHelper(owner.requireContext());
        Map<String, String> params = new HashMap<>();
        params.put("Accept", "application/json");
        params.put("Authorization", String.format("Bearer %s", session.getToken()));
        params.put("Accept-Language", session.getLanguage());
        return params;
    }

}
