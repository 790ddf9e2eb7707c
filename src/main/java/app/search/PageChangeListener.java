package app.search;

import androidx.viewpager.widget.ViewPager;

/**
 * Records the page the user pages to, and allows pull-to-refresh only while the pager is idle so
 * a sideways swipe is not taken for a pull.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final AppViewFragment owner;

    PageChangeListener(AppViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes update the owner's selection, so it always follows the page on screen.
        owner.pageData.selectedIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any drag or settle turns refresh off, and it comes back only once the pager is idle
        // again.
        owner.setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

}
