/*
 * On each scroll change in the fragment's view tree, allows pull-to-refresh only while the current
 * item's WebView is scrolled to its very top.
 */
package app.search;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final AppViewFragment owner;

    ScrollListener(AppViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged() {
        WebView currentWeb = null;

        // A selectedIndex of -1 falls back to the first item. With no items or no WebView, the
        // refresh state is left unchanged.
        if (owner.pageData != null && owner.pageData.selectedIndex != -1) {
            currentWeb = owner.pageData.items.get(owner.pageData.selectedIndex).webView;
        }
        else if (owner.pageData != null && owner.pageData.items.size() > 0) {
            currentWeb = owner.pageData.items.get(0).webView;
        }

        if (currentWeb != null) {
            owner.swipeRefresh.setEnabled(currentWeb.getScrollY() == 0);
        }
    }

}
