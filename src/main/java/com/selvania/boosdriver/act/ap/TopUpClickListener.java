/*
 * Click handler that opens the balance top-up dialog for the account in the activity's app data,
 * giving the dialog the activity's request queue, session and the activity itself.
 */
package com.selvania.boosdriver.act.ap;

import android.view.View;

import common.shared.app.model.TopUpTarget;

import com.selvania.boosdriver.wdg.dialog.TopUpDialogFragment;

class TopUpClickListener implements View.OnClickListener {
    private final AppViewActivity activity;

    TopUpClickListener(AppViewActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        // The target is rebuilt from appData on every click, so it uses whatever account data is
        // current at that moment.
        TopUpTarget obj = new TopUpTarget();
        obj.accountUid = activity.appData.accountUid;
        obj.name = activity.appData.name;
        TopUpDialogFragment dialog = new TopUpDialogFragment();
        dialog.setTopUpTarget(obj);
        dialog.setRequestQueue(activity.requestQueue);
        dialog.setSession(activity.session);
        dialog.setActivity(activity);
        dialog.show(activity.getSupportFragmentManager(), "balance_topup");
    }
}
