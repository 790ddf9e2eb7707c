/*
 * Handles a view-app reply by updating the session from the raw response, passing the reply to the
 * activity with the refresh flag, then requesting a token when logged in without one.
 */
package com.selvania.boosdriver.act.ap;

import android.util.Log;

import com.selvania.boosdriver.hlp.WebHelper;

class ViewAppResponseListener implements com.android.volley.Response.Listener<String> {
    private final AppViewActivity activity;
    private final boolean refresh;

    ViewAppResponseListener(AppViewActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(String response) {
        Log.d(AppViewActivity.getTag(), String.format("[%s][%s] %s", "view_app", WebHelper.LOG_RESPONSE, response));
        // This runs before handleResponse and before the token check below, which reads the
        // updated login state.
        activity.session.update(response);
        activity.handleResponse(response, "view_app", refresh);
        if (activity.session.isLoggedIn() && activity.session.getToken() == null)
            WebHelper.requestToken(activity, activity.session, activity.requestQueue, AppViewActivity.getTag(), false);
    }
}
