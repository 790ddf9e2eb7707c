/*
 * Search box listener that only reacts to the query being emptied, which it reports to the search
 * activity; returning false leaves submit and change to the SearchView's default handling.
 */
package com.selvania.boosdriver.act.ap;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    private final SearchAct searchAct;

    SearchQueryListener(SearchAct searchAct) { this.searchAct = searchAct; }

    @Override
    public boolean onQueryTextSubmit(String s) { return false; }

    @Override
    public boolean onQueryTextChange(String s) {
        if (s == null || s.length() == 0)
            searchAct.onQueryCleared();

        return false;
    }
}
