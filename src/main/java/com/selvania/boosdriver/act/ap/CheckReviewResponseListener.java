/*
 * Handles the review check reply: if the error flag is false and orders is present, it opens one
 * review screen per listed order uid; if the flag is true, it logs and toasts the server's error
 * message.
 */
package com.selvania.boosdriver.act.ap;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.selvania.boosdriver.act.ord.OrderGiveReviewAct;
import com.selvania.boosdriver.hlp.WebHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckReviewResponseListener implements com.android.volley.Response.Listener<String> {
    private final AppViewActivity activity;

    CheckReviewResponseListener(AppViewActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(String response) {
        Log.d(AppViewActivity.getTag(), String.format("[%s][%s] %s", "check_review", WebHelper.LOG_RESPONSE, response));
        try {
            JSONObject res = new JSONObject(response);
            // A missing error key throws here and lands in the catch, which only prints a stack
            // trace, so the user sees nothing.
            boolean err = res.getBoolean(WebHelper.KEY_ERROR);
            if (!err) {
                if (!res.isNull("orders")) {
                    JSONArray orders = res.getJSONArray("orders");
                    // Each uid starts its own activity, so two listed orders stack two review
                    // screens, with the last one on top.
                    for (int i = 0; i < orders.length(); i++) {
                        String order_uid = orders.getString(i);
                        Intent intent = new Intent(activity, OrderGiveReviewAct.class);
                        intent.putExtra(WebHelper.EXTRA_ORDER_UID, order_uid);
                        activity.startActivity(intent);
                    }
                }
            }
            else {
                String err_message = res.getString(WebHelper.KEY_ERROR_MESSAGE);
                Log.e(AppViewActivity.getTag(), String.format("[%s][%s] %s", "check_review", WebHelper.LOG_ERROR, err_message));
                Toast.makeText(activity, err_message, Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
