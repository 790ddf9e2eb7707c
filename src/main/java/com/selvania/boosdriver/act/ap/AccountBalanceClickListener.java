/*
 * Click handler that opens the account balance screen, with the hosting activity serving as both
 * the intent's context and the launcher.
 */
package com.selvania.boosdriver.act.ap;

import android.content.Intent;
import android.view.View;

import com.selvania.boosdriver.act.act.AccountBalanceAct;

class AccountBalanceClickListener implements View.OnClickListener {
    private final AppViewActivity activity;

    AccountBalanceClickListener(AppViewActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AccountBalanceAct.class);
        activity.startActivity(intent);
    }
}
