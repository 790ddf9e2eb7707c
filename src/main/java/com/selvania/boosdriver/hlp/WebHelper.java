/*
 * Gathers the constants and static helpers the screens share: URLs built on one server address,
 * JSON and preference keys, intent extras, the search tabs, and helpers for connectivity, theming,
 * the session query string, image options and fetching the API token. The token fetch ties into
 * SessionHelper: it puts the session credentials in the query and, on success, stores the returned
 * token where getToken reads it.
 */
package com.selvania.boosdriver.hlp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.request.RequestOptions;

import com.selvania.boosdriver.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server URLs, request and response keys and the small helpers every screen shares.
 */
public class WebHelper {

    /**
     * Every URL is built from this one address, read from the "server.url" system property.
     */
    public static final String SERVER_URL = System.getProperty("server.url", "http://localhost:8080");

    /**
     * Each endpoint is the server address plus a fixed path; the token and review check URLs get
     * sessionQuery appended by their callers.
     */
    public static final String URL_VIEW_APP = SERVER_URL + "/api/view_app";
    public static final String SEARCH_PRODUCT_URL = SERVER_URL + "/api/search_product";
    public static final String URL_LOCATION_UPDATE_ORDER = SERVER_URL + "/api/location_update_order";
    public static final String URL_TOKEN = SERVER_URL + "/api/token";
    public static final String URL_CHECK_REVIEW = SERVER_URL + "/api/check_review";
    public static final String URL_TOP_UP = SERVER_URL + "/api/top_up";

    public static final String KEY_SUCCESS = "success";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_ERROR = "error";
    public static final String KEY_ERROR_MESSAGE = "error_message";
    public static final String KEY_DATA = "data";
    public static final String KEY_PAGE = "page";
    public static final String KEY_APP = "app";
    public static final String KEY_SESSION = "session";
    /**
     * Also the preference key under which SessionHelper keeps the API token, and the response
     * field requestToken reads it from.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_USER_UID = "user_uid";
    public static final String KEY_APP_UID = "app_uid";
    public static final String KEY_SESSION_TOKEN = "session_token";
    public static final String KEY_SESSION_USER = "session_user";
    public static final String KEY_SEARCH_QUERY = "search_query";
    public static final String KEY_SELECTED_LABELS = "selected_labels";
    public static final String KEY_IMAGE_LINK = "image_link";

    public static final String EXTRA_VIEW_UID = "view_uid";
    public static final String EXTRA_ORDER_UID = "order_uid";
    public static final String EXTRA_ITEM_UID = "item_uid";
    public static final String EXTRA_FROM_APP = "from_app";

    public static final String LEVEL_DEBUG = "debug";
    public static final String LEVEL_ERROR = "error";
    public static final String LOG_RESPONSE = "response";
    public static final String LOG_ERROR = "error";

    // The request code of the location permission dialog is the one its result is checked against.
    public static final int PERMISSION_REQUEST_LOCATION = 7;
    /**
     * The result constant equals the request code, so a permission result can be matched with
     * either name.
     */
    public static final int PERMISSION_RESULT_LOCATION = PERMISSION_REQUEST_LOCATION;

    /**
     * The product categories of the search screen, one tab each, in tab order.
     */
    public enum SearchTab {
        PRODUCT(1, R.string.search_tab_product),
        SERVICE(2, R.string.search_tab_service);

        /**
         * code identifies the category to SearchProductFragment.newInstance, and title is the
         * string resource id of the tab label.
         */
        public final int code;
        public final int title;

        SearchTab(int code, int title) {
            this.code = code;
            this.title = title;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network yields null, which counts as offline just like a network that is
        // present but not connected.
        return info != null && info.isConnected();
    }

    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_primary);
    }

    /**
     * Text takes the theme colour; buttons and plain views take it as their background.
     */
    public static void applyTheme(Context context, View view) {
        // Button is itself a TextView, so it has to be excluded here to fall through to the
        // background branch.
        if (view instanceof TextView && !(view instanceof Button)) {
            ((TextView) view).setTextColor(getThemeColor(context));
        }
        else {
            view.setBackgroundColor(getThemeColor(context));
        }
    }

    /**
     * The query that names the session's credentials to the server, e.g.
     * "?session_token=st-1&session_user=driver-1".
     */
    public static String sessionQuery(SessionHelper session) {
        // Both values are URI-encoded so characters such as & or = in a credential cannot split
        // the query.
        return "?" + KEY_SESSION_TOKEN + "=" + android.net.Uri.encode(session.getSessionToken())
                + "&" + KEY_SESSION_USER + "=" + android.net.Uri.encode(session.getSessionUser());
    }

    public static RequestOptions getImageOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_error);
    }

    /**
     * Asks the server for the API token of the logged-in user and keeps it in the session; with
     * showError the server's refusal is shown to the user.
     */
    public static void requestToken(final Activity activity, final SessionHelper session, RequestQueue queue, final String tag, final boolean showError) {
        StringRequest request = new StringRequest(StringRequest.Method.GET, URL_TOKEN + sessionQuery(session), response -> {
            Log.d(tag, String.format("[%s][%s] %s", "token", LOG_RESPONSE, response));
            try {
                JSONObject res = new JSONObject(response);
                // A missing error field makes getBoolean throw, which is only printed; on error
                // without showError nothing is shown and the stored token is kept.
                if (!res.getBoolean(KEY_ERROR)) {
                    session.setToken(res.getString(KEY_TOKEN));
                }
                else if (showError) {
                    Toast.makeText(activity, res.getString(KEY_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e(tag, String.format("[%s][%s] %s", "token", LOG_ERROR, error.getMessage())));
        // Tagging with the caller's tag lets the request be cancelled along with the caller's
        // other requests; network failures are only logged.
        request.setTag(tag);
        // The request goes on the queue passed in, which the caller chooses.
        queue.add(request);
    }
}
