/*
 * Builds one app page from the PageData of the hosting AppViewActivity and puts it under a
 * pull-to-refresh layout. onCreateView inflates the layout and calls initSwipeRefresh, which is
 * also where pageData is read. It then asks AppViewFactory for the content view, applies the
 * page's initial index and keeps the result in currentView. Because currentView is typed Object,
 * selectItem and the initial selection test its runtime type: a pager, list, grid or recycler.
 * RefreshListener handles the refresh gesture, and ScrollListener is added in onStart and removed
 * in onStop.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.StringRequest;

import app.model.PageData;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.act.ap.AppViewActivity;
import com.selvania.boosdriver.hlp.AppViewFactory;
import com.selvania.boosdriver.hlp.LoadingDialog;

public class AppViewFragment extends Fragment {

    /**
     * Package-private so ScrollListener can read it. It stays null when the host is not an
     * AppViewActivity, and then no content view is built.
     */
    PageData pageData;

    private View rootView;
    /**
     * Whatever AppViewFactory returned. It is null when pageData is null, and then selectItem does
     * nothing.
     */
    private Object currentView;
    SwipeRefreshLayout swipeRefresh;

    private LoadingDialog loadingDialog;
    private StringRequest request;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * The null check covers calls made before onCreateView has found the layout.
     */
    void setRefreshEnabled(boolean enabled) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(enabled);
        }
    }

    /**
     * Needs rootView already inflated, and must run before onCreateView tests pageData, because
     * this is where pageData is assigned.
     */
    private void initSwipeRefresh() {
        loadingDialog = new LoadingDialog(getContext());

        if (getActivity() instanceof AppViewActivity) {
            pageData = ((AppViewActivity) getActivity()).getPageData();
        }

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
    }

    /**
     * Acts as if the item at position were chosen; view types not listed here are ignored.
     */
    public void selectItem(int position) {
        if (currentView instanceof ViewPager) {
            ((ViewPager) currentView).setCurrentItem(position);
        }
        else if (currentView instanceof ListView) {
            ListView listView = (ListView) currentView;
            listView.performItemClick(listView.getChildAt(position),
                    position, listView.getAdapter().getItemId(position));
        }
        else if (currentView instanceof GridView) {
            GridView gridView = (GridView) currentView;
            gridView.performItemClick(gridView.getChildAt(position),
                    position, gridView.getAdapter().getItemId(position));
        }
        else if (currentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) currentView;
            // A holder is found only for an item that is currently laid out, so an item off screen
            // is not clicked.
            if (recyclerView.findViewHolderForAdapterPosition(position) != null) {
                recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ap_view, container, false);
        FrameLayout viewContainer = rootView.findViewById(R.id.app_view);

        initSwipeRefresh();

        if (pageData != null) {
            currentView = AppViewFactory.createView(getContext(), viewContainer,
                    pageData, request, swipeRefresh);

            // A negative index means no initial selection. For example, 3 opens a pager on page 3,
            // but a list gets a click on item 3 only when layoutType is 2.
            int initialIndex = pageData.initialIndex;
            if (initialIndex >= 0) {
                if (currentView instanceof ViewPager) {
                    ((ViewPager) currentView).setCurrentItem(initialIndex);
                }
                else if (currentView instanceof ListView) {
                    if (pageData.layoutType == 2) {
                        ListView listView = (ListView) currentView;
                        listView.performItemClick(listView.getChildAt(initialIndex),
                                pageData.initialIndex, listView.getAdapter().getItemId(pageData.initialIndex));
                    }
                }

            }

            // Added after the initial setCurrentItem, so that call runs before this listener is
            // registered.
            if (currentView instanceof ViewPager) {
                ((ViewPager) currentView).addOnPageChangeListener(new PageChangeListener(this));
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The instance is kept in a field so onStop removes the same object; each start registers
        // a new one.
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(
                scrollListener = new ScrollListener(this));
    }

    @Override
    public void onStop() {
        swipeRefresh.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

        // Cancelling in Volley stops the response from being delivered after the fragment stops.
        if (request != null) {
            request.cancel();
        }

        super.onStop();
    }

}
