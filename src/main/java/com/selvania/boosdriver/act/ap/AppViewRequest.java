/*
 * Volley string request whose form parameters tell the server who is asking: the language and user
 * uid from the activity's session, the activity's view uid, and the app uid from string resources.
 */
package com.selvania.boosdriver.act.ap;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

import java.util.HashMap;
import java.util.Map;

class AppViewRequest extends StringRequest {
    private final AppViewActivity activity;

    AppViewRequest(AppViewActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    /**
     * Values are read when Volley asks for the body, not when the request is built.
     */
    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put(WebHelper.KEY_LANGUAGE, activity.session.getLanguage());
        params.put("view_uid", activity.viewUid);
        params.put(WebHelper.KEY_USER_UID, activity.session.getUserUid());
        params.put(WebHelper.KEY_APP_UID, activity.getString(R.string.app_view_uid));
        return params;
    }
}
