/*
 * Refreshes the results whenever the search box is cleared. Both callbacks return false, which
 * leaves the SearchView's own handling in place.
 */
package com.selvania.boosdriver.act.main;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener
{
    final NearMeAct activity;

    SearchQueryListener(NearMeAct activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        if (newText == null || newText.length() == 0)
        {
            activity.refreshSearch();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        return false;
    }
}
