/*
 * Search screen that first fetches the app's page data, then shows tag filters and hosts the
 * results fragment. onCreate reads the query and selected labels from the launching intent, sets
 * up the toolbar search box and sends the view-app GET request. ViewAppListener later sets labels,
 * viewApp and resultsFragment on this activity when the response arrives. The fields query,
 * selectedLabels, labels and labelList are shared with those listener classes, and refreshSearch
 * does nothing until resultsFragment exists. The pending request is cancelled in onStop and sent
 * again in onRestart while no page data has arrived.
 */
package com.selvania.boosdriver.act.main;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;

import app.model.PageData;
import app.search.SearchFragment;
import common.shared.app.model.Tag;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.AppController;
import com.selvania.boosdriver.hlp.SessionHelper;
import com.selvania.boosdriver.hlp.WebHelper;

import java.util.ArrayList;

public class NearMeAct extends SearchBaseAct
{
    private static final String TAG = "NearMeAct";
    /**
     * Latest search text, set from the launch intent, from an ACTION_SEARCH intent or by
     * readSearchQuery.
     */
    public String query;
    /**
     * Comma-separated label names from the launch intent; ViewAppListener marks matching tags as
     * selected or adds them.
     */
    public String selectedLabels;
    SessionHelper sessionHelper;
    ArrayList<Tag> labels;
    PageData viewApp;
    SearchFragment resultsFragment;
    RecyclerView labelList;
    private SearchView searchView;
    /**
     * Kept so onStop can cancel it.
     */
    private StringRequest request;

    private void handleSearchIntent(Intent intent)
    {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            query = intent.getStringExtra(SearchManager.QUERY);
            // resultsFragment is only created once the view-app response arrives; until then the
            // fragment picks up the query when it first loads.
            refreshSearch();
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * With no connection nothing is sent and only a toast is shown; onRestart tries again while
     * viewApp is still null.
     */
    private void loadIfConnected()
    {
        if (WebHelper.isOnline(this))
        {
            requestViewApp();
        } else
        {
            Toast.makeText(this, R.string.no_connection_text, Toast.LENGTH_LONG).show();
        }
    }

    private void requestViewApp()
    {
        // The URL is the view-app endpoint followed by a slash and this app's view uid.
        request = new ViewAppRequest(this, StringRequest.Method.GET, String.format("%s/%s", WebHelper.URL_VIEW_APP, getString(R.string.app_view_uid)), new ViewAppListener(this), new ViewAppErrorListener(this));
        AppController.getInstance().addToRequestQueue(request, "view_app");
    }

    @Override
    public void refreshSearch()
    {
        if (resultsFragment != null)
        {
            resultsFragment.refreshCurrentTab();
        }
    }

    /**
     * Joins the names of tags whose selected flag is 1, comma separated. Example: tags a
     * (selected), b and c (selected) build ",a,c", and the leading comma is stripped to give
     * "a,c". With none selected the result stays empty.
     */
    public String getSelectedLabels()
    {
        String result = "";
        for (Tag lbl : labels) {
            if (lbl.selected == 1) {
                result += "," + lbl.name;
            }
        }
        if (result.length() > 1) {
            result = result.substring(1);
        }
        return result;
    }

    public String readSearchQuery()
    {
        query = searchView.getQuery().toString();
        return query;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(WebHelper.getThemeColor(this));
        setSupportActionBar(toolbar);
        // Starts empty so getSelectedLabels can run before the page data arrives.
        labels = new ArrayList<>();
        sessionHelper = new SessionHelper(this);
        // Extras are read only on a fresh start; the request is sent after a restore as well.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            query = intent.getStringExtra(WebHelper.KEY_SEARCH_QUERY);
            selectedLabels = intent.getStringExtra(WebHelper.KEY_SELECTED_LABELS);
        }
        labelList = (RecyclerView) findViewById(R.id.label_list);
        loadIfConnected();
        if (getSupportActionBar() != null)
        {
            // Links the box to this activity's searchable configuration, so a submitted query is
            // sent as a search intent, which reaches onNewIntent when this activity receives it.
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) findViewById(R.id.main_toolbar_search);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            if (query != null)
            {
                // Passing false fills the box without submitting the query.
                searchView.setQuery(query, false);
            }
            // Together with clearFocus, this keeps the search box from grabbing focus when the
            // screen opens, while the box is shown expanded rather than as an icon.
            searchView.setFocusable(false);
            searchView.setIconifiedByDefault(false);
            searchView.clearFocus();
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // The view-app request that onStop cancelled is sent again until page data has arrived.
        if (viewApp == null)
        {
            loadIfConnected();
        }
    }

    @Override
    public void onStop()
    {
        // Cancelling the pending request keeps its listener from updating this activity after it
        // stops.
        if (request != null)
        {
            request.cancel();
        }
        super.onStop();
    }
}
