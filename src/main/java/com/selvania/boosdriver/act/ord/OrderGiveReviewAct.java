package com.selvania.boosdriver.act.ord;

import android.os.Bundle;
import android.widget.TextView;

import common.mobile.core.act.BaseAct;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

/**
 * The review screen of the larger app for the order it is handed; here it shows that order.
 */
public class OrderGiveReviewAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The uid from the intent fills the format argument of the order_review string.
        text.setText(getString(R.string.order_review, getIntent().getStringExtra(WebHelper.EXTRA_ORDER_UID)));
        setContentView(text);
    }
}
