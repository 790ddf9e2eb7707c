package com.selvania.boosdriver.act.main;

import android.util.Log;

import c.a.a.s;
import c.a.a.x;

import com.selvania.boosdriver.hlp.WebHelper;

/**
 * Only logs failed location updates; tracking continues and the next fix retries.
 */
class OrderLocationErrorListener implements s.a_2
{
    final TrackingAct owner;

    OrderLocationErrorListener(TrackingAct owner)
    {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(x error)
    {
        Log.e(TrackingAct.getTag(), String.format("[%s][%s] %s", "location_update_order", WebHelper.LOG_ERROR, error.getMessage()));
    }
}
