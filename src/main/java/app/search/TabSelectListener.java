package app.search;

import com.google.android.material.tabs.TabLayout;

/**
 * Moves the pager to the tapped tab and restyles the tabs for it.
 */
class TabSelectListener implements TabLayout.OnTabSelectedListener {

    final SearchFragment owner;

    TabSelectListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        owner.views.pager.setCurrentItem(tab.getPosition());
        // Restyled only after the pager has moved. Reselecting the current tab does nothing.
        owner.updateTabStyles();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

}
