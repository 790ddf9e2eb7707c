/*
 * Turns a PageData into a live view: createView first gives every item a JavaScript-enabled web
 * view loading its URL, then wraps those web views in a list, grid, recycler or pager chosen by
 * layoutType and adds the result to the container. The three adapters share the PageData and hand
 * out the items' own web views rather than building new rows, and the list, grid and recycler
 * record a tapped item in selectedIndex.
 */
package com.selvania.boosdriver.hlp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.StringRequest;

import app.model.PageData;

import com.selvania.boosdriver.act.ap.AppViewActivity;
import com.selvania.boosdriver.act.ap.AppWebChromeClient;

/**
 * Builds the view that shows a page's items, one web view each, by the page's layout type: 2 a
 * list, 3 a grid, 4 a recycler list, any other a pager.
 */
public class AppViewFactory {

    public static final int LAYOUT_LIST = 2;
    public static final int LAYOUT_GRID = 3;
    public static final int LAYOUT_RECYCLER = 4;

    /**
     * The request and swipe refresh stay with the caller; the built view is added to the
     * container and returned.
     */
    public static View createView(Context context, FrameLayout container, final PageData pageData, StringRequest request, SwipeRefreshLayout swipeRefresh) {
        for (PageData.Item item : pageData.items) {
            // Each call makes fresh web views, replacing any left on the items by an earlier call.
            item.webView = new WebView(context);
            item.webView.getSettings().setJavaScriptEnabled(true);
            item.webView.setWebViewClient(new WebViewClient());
            // Only an AppViewActivity gets an AppWebChromeClient bound to it; in any other context
            // the web views keep WebView's default chrome handling.
            if (context instanceof AppViewActivity) {
                item.webView.setWebChromeClient(new AppWebChromeClient((AppViewActivity) context));
            }
            item.webView.loadUrl(item.url);
        }

        View view;
        // PageData defaults layoutType to 1, which matches none of the constants and so gives a
        // pager, as does any value other than 2, 3 or 4.
        if (pageData.layoutType == LAYOUT_LIST || pageData.layoutType == LAYOUT_GRID) {
            AbsListView list = pageData.layoutType == LAYOUT_LIST ? new ListView(context) : new GridView(context);
            list.setAdapter(new ItemListAdapter(pageData));
            // Tapping a list or grid row stores its position as the selected index.
            list.setOnItemClickListener((parent, v, position, id) -> pageData.selectedIndex = position);
            view = list;
        }
        else if (pageData.layoutType == LAYOUT_RECYCLER) {
            RecyclerView recycler = new RecyclerView(context);
            recycler.setLayoutManager(new LinearLayoutManager(context));
            recycler.setAdapter(new ItemRecyclerAdapter(pageData));
            view = recycler;
        }
        else {
            ViewPager pager = new ViewPager(context);
            pager.setAdapter(new ItemPagerAdapter(pageData));
            view = pager;
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private static class ItemPagerAdapter extends PagerAdapter {
        private final PageData pageData;

        ItemPagerAdapter(PageData pageData) {
            this.pageData = pageData;
        }

        @Override
        public int getCount() {
            return pageData.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the web view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView webView = pageData.items.get(position).webView;
            // The web view is added straight to the pager and removed in destroyItem, so it sits
            // in the pager only while its page is kept.
            container.addView(webView);
            return webView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class ItemListAdapter extends BaseAdapter {
        private final PageData pageData;

        ItemListAdapter(PageData pageData) {
            this.pageData = pageData;
        }

        @Override
        public int getCount() {
            return pageData.items.size();
        }

        @Override
        public Object getItem(int position) {
            return pageData.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused because each position has its own web view.
            return pageData.items.get(position).webView;
        }
    }

    private static class ItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final PageData pageData;

        ItemRecyclerAdapter(PageData pageData) {
            this.pageData = pageData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder starts as an empty frame; the web view goes in at bind time.
            return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) { };
        }

        /**
         * A holder shows the item's own web view; a click on it selects that item.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            WebView webView = pageData.items.get(position).webView;
            // A view can have only one parent, so the frame is emptied and the web view is
            // detached from whatever frame showed it before it is added here.
            frame.removeAllViews();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            frame.addView(webView);
            // getAdapterPosition is read at click time, so the stored index follows the holder's
            // current position, not the one it was bound at.
            frame.setOnClickListener(v -> pageData.selectedIndex = holder.getAdapterPosition());
        }

        @Override
        public int getItemCount() {
            return pageData.items.size();
        }
    }
}
