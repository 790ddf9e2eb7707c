/*
 * Volley error callback for product search requests. It decodes the error body as JSON, then logs
 * and toasts the server message when there is one. Every path, including a missing response,
 * missing body or unparsable JSON, ends in hideLoading, so the loading indicator is never left
 * showing.
 */
package app.search;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selvania.boosdriver.hlp.WebHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SearchErrorListener implements Response.ErrorListener {

    final SearchProductFragment owner;

    SearchErrorListener(SearchProductFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no response or no body nothing is shown; loading is still hidden.
        if (error.networkResponse == null) {
            owner.hideLoading();
            return;
        }
        if (error.networkResponse.data == null) {
            owner.hideLoading();
            return;
        }

        // new String(byte[]) decodes the body with the platform default charset.
        String errorResponse = new String(error.networkResponse.data);

        // Just printing
        Log.i(SearchProductFragment.TAG, errorResponse);

        try {
            JSONObject jsonResponse = new JSONObject(errorResponse);

            // A JSON body without a message is silently ignored; loading is hidden either way.
            if (!jsonResponse.isNull(WebHelper.KEY_MESSAGE)) {
                Log.e(SearchProductFragment.TAG, String.format("[%s][%s] %s",
                        "load_search_product", WebHelper.LEVEL_ERROR,
                        jsonResponse.getString(WebHelper.KEY_MESSAGE)));

                // The user sees the same message text that was just logged.
                Toast.makeText(owner.getContext(),
                        jsonResponse.getString(WebHelper.KEY_MESSAGE), Toast.LENGTH_SHORT).show();
            }

            owner.hideLoading();
        } catch (JSONException e) {
            e.printStackTrace();

            owner.hideLoading();
        }

    }

}
