/*
 * Wraps the private "session" shared preferences: getters fall back to the device language, an
 * empty user uid, null tokens and false flags when a key is missing, and writes use apply so they
 * are saved in the background. update is the path by which server responses change the login
 * state.
 */
package com.selvania.boosdriver.hlp;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The stored session: language, user, login state with its credentials, the API token and
 * whether location tracking is active.
 */
public class SessionHelper {

    private static final String PREFS_NAME = "session";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_TRACKING = "tracking_active";

    private final SharedPreferences prefs;

    public SessionHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return prefs.getString(WebHelper.KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public String getUserUid() {
        return prefs.getString(WebHelper.KEY_USER_UID, "");
    }

    public String getToken() {
        return prefs.getString(WebHelper.KEY_TOKEN, null);
    }

    public void setToken(String token) {
        prefs.edit().putString(WebHelper.KEY_TOKEN, token).apply();
    }

    public String getSessionToken() {
        return prefs.getString(WebHelper.KEY_SESSION_TOKEN, null);
    }

    public String getSessionUser() {
        return prefs.getString(WebHelper.KEY_SESSION_USER, null);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setTrackingActive(boolean active) {
        prefs.edit().putBoolean(KEY_TRACKING, active).apply();
    }

    /**
     * Location may be sent only while the user is logged in and tracking is on; logging out
     * through update makes this false without touching the tracking flag.
     */
    public boolean canSendLocation() {
        return isLoggedIn() && prefs.getBoolean(KEY_TRACKING, false);
    }

    /**
     * Takes the login state from a server response's session object; a response without one
     * leaves the session as it is, and a logged-out state drops the credentials and the token.
     */
    public void update(String response) {
        try {
            JSONObject res = new JSONObject(response);
            // isNull is true both for a missing session key and for a JSON null, so either leaves
            // the stored state untouched.
            if (res.isNull(WebHelper.KEY_SESSION)) {
                return;
            }
            JSONObject session = res.getJSONObject(WebHelper.KEY_SESSION);
            SharedPreferences.Editor editor = prefs.edit();
            // A missing logged_in flag counts as logged out. When logged in, both the session
            // token and user must be present: if either is absent getString throws before apply,
            // so no part of the update is saved.
            if (session.optBoolean(KEY_LOGGED_IN)) {
                editor.putBoolean(KEY_LOGGED_IN, true)
                        .putString(WebHelper.KEY_SESSION_TOKEN, session.getString(WebHelper.KEY_SESSION_TOKEN))
                        .putString(WebHelper.KEY_SESSION_USER, session.getString(WebHelper.KEY_SESSION_USER));
            }
            else {
                editor.putBoolean(KEY_LOGGED_IN, false)
                        .remove(WebHelper.KEY_SESSION_TOKEN)
                        .remove(WebHelper.KEY_SESSION_USER)
                        .remove(WebHelper.KEY_TOKEN);
            }
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
