/*
 * Builds a dialog around a decimal-number field and, when its positive button is pressed, posts
 * the typed amount as a Volley form request together with the session token and user and the
 * target's account uid. The fragment is itself the success and error listener, so the server's
 * reply comes back here and shows as a long toast. All four setters must be called before the
 * dialog is created: onCreateDialog reads the activity and target, and onClick reads the session
 * and queue. They are plain fields, not saved in the fragment's arguments or state.
 */
package com.selvania.boosdriver.wdg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.SessionHelper;
import com.selvania.boosdriver.hlp.WebHelper;

import common.shared.app.model.TopUpTarget;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for an amount and tops up the target's account with it, showing the server's answer.
 */
public class TopUpDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,
        Response.Listener<String>, Response.ErrorListener {

    private static final String TAG = "TopUpDialogFragment";

    private TopUpTarget target;
    private RequestQueue requestQueue;
    private SessionHelper session;
    private Activity activity;
    private EditText amountText;

    public void setTopUpTarget(TopUpTarget target) {
        this.target = target;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setSession(SessionHelper session) {
        this.session = session;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        amountText = new EditText(activity);
        // The input type steers the keyboard, but the text is not parsed or range-checked here, so
        // whatever remains after trimming goes to the server as typed.
        amountText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountText.setHint(R.string.top_up_amount);
        // target.name fills the title's format argument, so target must be set before the dialog
        // is shown; the cancel button has no listener and only dismisses.
        return new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.top_up_title, target.name))
                .setView(amountText)
                .setPositiveButton(R.string.top_up, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * An empty amount sends nothing; any other is posted with the session for the server to check.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // amount is final because the anonymous request below reads it later, when Volley asks for
        // the form params; the trim makes a field of spaces count as empty.
        final String amount = amountText.getText().toString().trim();
        if (amount.length() == 0) {
            return;
        }
        // Passing this twice routes the answer to onResponse or onErrorResponse below.
        StringRequest request = new StringRequest(Request.Method.POST, WebHelper.URL_TOP_UP, this, this) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams runs when the request is sent, so the session values are read then,
                // not at click time.
                params.put(WebHelper.KEY_SESSION_TOKEN, session.getSessionToken());
                params.put(WebHelper.KEY_SESSION_USER, session.getSessionUser());
                params.put("account_uid", target.accountUid);
                params.put("amount", amount);
                return params;
            }
        };
        // The tag names the request in the queue, so it can be cancelled as a group with
        // cancelAll.
        request.setTag("balance_topup");
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        Log.d(TAG, String.format("[%s][%s] %s", "balance_topup", WebHelper.LOG_RESPONSE, response));
        try {
            JSONObject res = new JSONObject(response);
            // The error flag picks the key: {"error":true,"error_message":"X"} shows X,
            // {"error":false,"message":"Y"} shows Y; a body that isn't JSON or lacks the chosen
            // key goes to the catch, prints the stack trace and shows no toast.
            String message = res.getBoolean(WebHelper.KEY_ERROR)
                    ? res.getString(WebHelper.KEY_ERROR_MESSAGE) : res.getString(WebHelper.KEY_MESSAGE);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are only logged and the user sees nothing; getMessage may be null, which format
        // prints as "null".
        Log.e(TAG, String.format("[%s][%s] %s", "balance_topup", WebHelper.LOG_ERROR, error.getMessage()));
    }
}
