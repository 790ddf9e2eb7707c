package com.selvania.boosdriver.act.act;

import android.os.Bundle;
import android.widget.TextView;

import common.mobile.core.act.BaseAct;

import com.selvania.boosdriver.R;

/**
 * The account balance screen of the larger app; here it opens under its title.
 */
public class AccountBalanceAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is one text view with the title; no layout file is inflated.
        TextView text = new TextView(this);
        text.setText(R.string.account_balance);
        setContentView(text);
    }
}
