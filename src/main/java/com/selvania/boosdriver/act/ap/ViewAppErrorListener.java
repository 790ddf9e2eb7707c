/*
 * Logs a failed view-app request's error message under the activity's tag; nothing is shown to the
 * user and no retry is made here.
 */
package com.selvania.boosdriver.act.ap;

import android.util.Log;

import com.android.volley.VolleyError;
import com.selvania.boosdriver.hlp.WebHelper;

class ViewAppErrorListener implements com.android.volley.Response.ErrorListener {
    private final AppViewActivity activity;

    ViewAppErrorListener(AppViewActivity activity) { this.activity = activity; }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(AppViewActivity.getTag(), String.format("[%s][%s] %s", "view_app", WebHelper.LOG_ERROR, error.getMessage()));
    }
}
