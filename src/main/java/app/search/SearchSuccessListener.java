/*
 * Volley success callback for product search requests. When the success flag is true, it copies
 * current_page and last_page into the owner and passes the nested list to showProducts. When the
 * flag is false, it logs and toasts the server message if present. Every path, including
 * unparsable JSON, ends in hideLoading.
 */
package app.search;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import com.selvania.boosdriver.hlp.WebHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SearchSuccessListener implements Response.Listener<String> {

    final SearchProductFragment owner;

    SearchSuccessListener(SearchProductFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        Log.d(SearchProductFragment.TAG, String.format("[%s][%s] %s",
                "load_search_product", WebHelper.LEVEL_DEBUG, response));

        try {
            JSONObject jsonResponse = new JSONObject(response);

            // A null outer data object or page list returns early, with the loading indicator hidden.
            if (jsonResponse.getBoolean(WebHelper.KEY_SUCCESS)) {
                if (jsonResponse.isNull(WebHelper.KEY_DATA)) {
                    owner.hideLoading();
                    return;
                }
                JSONObject dataObj = jsonResponse.getJSONObject(WebHelper.KEY_DATA);

                // Update current page and last page
                owner.currentPage = dataObj.getInt("current_page");
                // For example, current_page 1 and last_page 3 make the next request ask for page 2
                // and leave the reload button showing. These are set before the list check, so
                // they are updated even when the list is null.
                owner.lastPage = dataObj.getInt("last_page");

                if (dataObj.isNull(WebHelper.KEY_DATA)) {
                    owner.hideLoading();
                    return;
                }

                // Update products
                owner.showProducts(dataObj.getJSONArray(WebHelper.KEY_DATA));

                owner.hideLoading();
            }
            else {
                if (!jsonResponse.isNull(WebHelper.KEY_MESSAGE)) {
                    Log.e(SearchProductFragment.TAG, String.format("[%s][%s] %s",
                            "load_search_product", WebHelper.LEVEL_ERROR,
                            jsonResponse.getString(WebHelper.KEY_MESSAGE)));

                    // The same server message that was logged is shown to the user.
                    Toast.makeText(owner.getContext(),
                            jsonResponse.getString(WebHelper.KEY_MESSAGE), Toast.LENGTH_SHORT).show();
                }

                owner.hideLoading();
            }
        } catch (JSONException e) {
            e.printStackTrace();

            owner.hideLoading();
        }

    }

}
