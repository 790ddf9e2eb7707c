/*
 * Click handler that dismisses the given dialog if it is showing and opens the item view for the
 * activity's item link, flagged as coming from the app.
 */
package com.selvania.boosdriver.act.ap;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selvania.boosdriver.act.itm.ItemViewActivity;
import com.selvania.boosdriver.hlp.WebHelper;

class ItemOpenClickListener implements View.OnClickListener {
    private final AppViewActivity activity;
    private final AlertDialog dialog;

    ItemOpenClickListener(AppViewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing())
            dialog.dismiss();
        // Without an item link the dialog is still dismissed, but nothing opens.
        if (activity.appData.itemLink != null) {
            // For a link ending in "~abc" the uid is "abc"; a link with no '~' gives index -1,
            // plus one is 0, so the whole link is passed.
            Intent intent = new Intent(view.getContext(), ItemViewActivity.class);
            // the item uid follows the last '~' of the link
            intent.putExtra(WebHelper.EXTRA_ITEM_UID, activity.appData.itemLink.substring(activity.appData.itemLink.lastIndexOf("~") + 1));
            intent.putExtra(WebHelper.EXTRA_FROM_APP, true);
            view.getContext().startActivity(intent);
        }
    }
}
