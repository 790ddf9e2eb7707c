/*
 * Hands every tap on the view it is set on to the owning search product fragment's loadProducts.
 */
package app.search;

import android.view.View;

/**
 * Loads the next page of results.
 */
class ReloadClickListener implements View.OnClickListener {

    final SearchProductFragment owner;

    ReloadClickListener(SearchProductFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadProducts();
    }

}
