/*
 * Handles the pull-to-refresh gesture for AppViewFragment by asking the hosting AppViewActivity to
 * reload the page; other hosts get no reload.
 */
package app.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvania.boosdriver.act.ap.AppViewActivity;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final AppViewFragment owner;

    RefreshListener(AppViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once, not when the reload finishes.
        owner.swipeRefresh.setRefreshing(false);

        if (owner.getActivity() instanceof AppViewActivity) {
            ((AppViewActivity) owner.getActivity()).reloadPage();
        }
    }

}
