package com.selvania.boosdriver.act.itm;

import android.os.Bundle;
import android.widget.TextView;

import common.mobile.core.act.BaseAct;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

/**
 * The item screen of the larger app for the item it is handed; here it shows that item.
 */
public class ItemViewActivity extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The uid from the intent fills the format argument of the item_view string.
        text.setText(getString(R.string.item_view, getIntent().getStringExtra(WebHelper.EXTRA_ITEM_UID)));
        setContentView(text);
    }
}
