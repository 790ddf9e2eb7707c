/*
 * Loads paged product search results for one category into a grid. reload clears the list and
 * resets the page counter, and loadProducts takes the keyword and label from the hosting screen
 * and calls requestProducts, which sends a GET for the next page. SearchSuccessListener updates
 * currentPage and lastPage and calls showProducts; both listeners finish with hideLoading, which
 * shows the reload button only while pages remain. onStop cancels the request, and onStart sends
 * it again if a page was still loading.
 */
package app.search;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.StringRequest;

import app.adapter.search.SearchProductAdapter;
import app.model.Product;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.act.ap.SearchAct;
import com.selvania.boosdriver.act.main.NearMeAct;
import com.selvania.boosdriver.hlp.AppController;
import com.selvania.boosdriver.hlp.LoadingDialog;
import com.selvania.boosdriver.hlp.WebHelper;
import com.selvania.boosdriver.wdg.ExpandableHeightGridView;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchProductFragment extends Fragment {

    /**
     * Shared by the response listeners as their log tag.
     */
    static final String TAG = "SearchProductFragment";
    private static final String ARG_CATEGORY_CODE = "category_code";

    private View rootView;
    private ProductViews views;
    private StringRequest request;
    LoadingDialog loadingDialog;

    private String keyword;
    private String label;
    private ArrayList<Product> products;
    /**
     * Read again from the arguments in onCreateView.
     */
    public int categoryCode;

    /**
     * currentPage is the last page the server reported, 0 after reload; the next request asks for
     * currentPage + 1. lastPage comes from the server, and both decide the reload button's
     * visibility.
     */
    int currentPage;
    int lastPage;

    /**
     * The category code is also kept in the arguments, so a fragment the system recreates keeps it.
     */
    public static SearchProductFragment newInstance(int categoryCode) {
        SearchProductFragment fragment = new SearchProductFragment();
        fragment.categoryCode = categoryCode;
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_CODE, categoryCode);
        fragment.setArguments(args);

        return fragment;
    }

    public static class ProductViews {
        public final ExpandableHeightGridView grid;
        public final Button reloadButton;
        public final RelativeLayout reloadLoading;
        public final RelativeLayout productLayout;
        public final TextView noProductText;

        public ProductViews(View v) {
            grid = v.findViewById(R.id.search_product_grid);
            reloadButton = v.findViewById(R.id.search_product_reload_button);
            reloadLoading = v.findViewById(R.id.search_product_reload_loading);
            productLayout = v.findViewById(R.id.layout_product);
            noProductText = v.findViewById(R.id.text_no_product);
        }
    }

    /**
     * products is reset only in reload, so the list builds up across pages. A new adapter over the
     * whole list replaces the old one each time, and an empty list shows the no-product text.
     */
    final void showProducts(JSONArray data) {
        Product.addFromJson(products, data);
        if (products != null && products.size() > 0) {
            SearchProductAdapter productAdapter = new SearchProductAdapter(getActivity(), R.layout.list_search_product, products);
            views.grid.setAdapter(productAdapter);

            views.productLayout.setVisibility(View.VISIBLE);
            views.noProductText.setVisibility(View.GONE);
        }
        else {
            views.productLayout.setVisibility(View.GONE);
            views.noProductText.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(getActivity());

        views.grid.setExpanded(true);

        views.reloadButton.setOnClickListener(new ReloadClickListener(this));
        WebHelper.applyTheme(getContext(), views.reloadButton);

        // The first page is requested as soon as the views are set up.
        reload();
    }

    private void showLoading() {
        views.reloadButton.setVisibility(View.INVISIBLE);
        views.reloadLoading.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        // For example, currentPage 2 and lastPage 5 show the button, while 5 and 5 hide it. Before
        // any response both are 0, so it stays hidden.
        if (currentPage < lastPage) {
            views.reloadButton.setVisibility(View.VISIBLE);
        }
        else {
            views.reloadButton.setVisibility(View.INVISIBLE);
        }
        views.reloadLoading.setVisibility(View.INVISIBLE);
    }

    public void reload() {
        products = new ArrayList<>();
        // Page 0 makes the next request ask for page 1.
        currentPage = 0;

        loadProducts();
    }

    /**
     * Keyword and label are refreshed from the hosting search screen before each request; in
     * another host they keep their previous values.
     */
    public void loadProducts() {
        // When offline only a toast appears; no request is sent and the loading state is not
        // changed.
        if (WebHelper.isOnline(getActivity())) {
            if (getActivity() instanceof SearchAct) {
                keyword = ((SearchAct) getActivity()).getKeyword();
                label = ((SearchAct) getActivity()).getLabel();
            }
            else if (getActivity() instanceof NearMeAct) {
                keyword = ((NearMeAct) getActivity()).readSearchQuery();
                label = ((NearMeAct) getActivity()).getSelectedLabels();
            }
            requestProducts();
        }
        else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void requestProducts() {
        showLoading();

        // For example, currentPage 1, category 7 and keyword "red shoes" give a URL with page=2,
        // code=7 and param=red%20shoes, ending in a trailing "&".
        String url = WebHelper.SEARCH_PRODUCT_URL + "?";
        url += "app_view_uid=" + getString(R.string.app_view_uid) + "&";
        url += "page=" + (currentPage + 1) + "&";
        url += "code=" + categoryCode + "&";

        if (keyword != null) {
            // Encode the keyword so spaces become %20 and reserved characters stay inside the value
            url += "param=" + Uri.encode(keyword) + "&";
        }

        if (label != null && label.length() > 0) {
            url += "label=" + label + "&";
        }

        // Kept in a field so onStop can cancel it and onStart can see whether it was cancelled.
        request = new SearchRequest(
                this, StringRequest.Method.GET, url,
                new SearchSuccessListener(this),
                new SearchErrorListener(this)
        );
        // The queue tag matches the tag used in the listeners' log lines.
        AppController.getInstance().addToRequestQueue(request, "load_search_product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored from the arguments so that a recreated fragment gets its category.
        categoryCode = requireArguments().getInt(ARG_CATEGORY_CODE);
        rootView = inflater.inflate(R.layout.fragment_search_product, container, false);
        views = new ProductViews(rootView);
        rootView.setTag(views);

        initViews();

        return rootView;
    }

    /**
     * Sends again a page request that onStop cancelled while its page was still loading.
     */
    @Override
    public void onStart() {
        super.onStart();
        // A visible loading indicator marks a page still in flight. currentPage is unchanged, so
        // the same page is requested again.
        if (request != null && request.isCanceled() && views.reloadLoading.getVisibility() == View.VISIBLE) {
            requestProducts();
        }
    }

    @Override
    public void onStop() {
        if (request != null) {
            request.cancel();
        }

        super.onStop();
    }
}
