package com.selvania.boosdriver.act.main;

import android.util.Log;

import c.a.a.m;
import c.a.a.s;
import c.a.a.x;

/**
 * Logs the raw error body when present; the user gets no message.
 */
class ViewAppErrorListener implements s.a_2
{
    final NearMeAct activity;

    ViewAppErrorListener(NearMeAct activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(x error)
    {
        m networkResponse = error.a;
        if (networkResponse != null && networkResponse.b != null)
        {
            // Decodes the body with the platform default charset.
            String result = new String(networkResponse.b);
            Log.i(NearMeAct.getTag(), result);
        }
    }
}
