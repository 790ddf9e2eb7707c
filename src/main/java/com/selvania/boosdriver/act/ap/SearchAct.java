/*
 * Sets up the search screen from its launch intent: the toolbar takes the theme colour, the search
 * box gets the passed query, the selected tags are kept and a GET for the app view page is queued.
 * getKeyword and getLabel report the current query and tag selection, and refreshSearch, reached
 * from a cleared box or a submitted search, asks the search fragment to reload its current tab.
 */
package com.selvania.boosdriver.act.ap;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import app.model.PageData;
import app.search.SearchFragment;

import common.shared.app.model.Tag;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.act.main.SearchBaseAct;
import com.selvania.boosdriver.hlp.AppController;
import com.selvania.boosdriver.hlp.SessionHelper;
import com.selvania.boosdriver.hlp.WebHelper;

import java.util.ArrayList;

/**
 * Searches the app's products by the keyword in the search box and the selected tags, one tab
 * per category.
 */
public class SearchAct extends SearchBaseAct {
    private static final String TAG = "SearchAct";

    SessionHelper session;
    PageData pageData;
    RecyclerView tagsView;
    ArrayList<Tag> tagItems;
    String selectedTags;
    SearchFragment searchFragment;
    private SearchView searchView;

    static String getTag() { return TAG; }

    public String getKeyword() { return searchView.getQuery().toString(); }

    /**
     * The selected tags joined by commas, e.g. "red,blue"; empty when none is selected.
     */
    public String getLabel() {
        // For tags red (selected), green and blue (selected) the loop appends "red", then ",blue",
        // giving "red,blue"; the comma goes before every tag but the first, and a null tag list
        // gives an empty string.
        StringBuilder label = new StringBuilder();
        if (tagItems != null)
            for (Tag tag: tagItems)
                if (tag.selected == 1)
                    label.append(label.length() > 0 ? "," : "").append(tag.name);
        return label.toString();
    }

    void onQueryCleared() { refreshSearch(); }

    @Override
    public void refreshSearch() {
        // Until searchFragment is set, a refresh does nothing.
        if (searchFragment != null)
            searchFragment.refreshCurrentTab();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(WebHelper.getThemeColor(this));
        setSupportActionBar(toolbar);
        session = new SessionHelper(this);
        tagsView = findViewById(R.id.label_list);
        selectedTags = getIntent().getStringExtra(WebHelper.KEY_SELECTED_LABELS);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = findViewById(R.id.main_toolbar_search);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQuery(getIntent().getStringExtra(WebHelper.KEY_SEARCH_QUERY), false);
        // The box stays expanded and gives up focus, so the screen opens without raising the
        // keyboard.
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        if (WebHelper.isOnline(this)) {
            // The page is requested for the app's own view uid resource, appended as a path
            // segment to the view-app URL; offline, only a toast is shown.
            SearchRequest request = new SearchRequest(this, Request.Method.GET,
                    String.format("%s/%s", WebHelper.URL_VIEW_APP, getString(R.string.app_view_uid)),
                    new SearchResponseListener(this), new SearchErrorListener(this));
            AppController.getInstance().addToRequestQueue(request, "view_app");
        } else
            Toast.makeText(this, R.string.no_connection_text, Toast.LENGTH_LONG).show();
    }

    /**
     * A search submitted from the box arrives here and searches again with its keyword.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The query is set without submitting, so refreshSearch below is the only reload.
            searchView.setQuery(intent.getStringExtra(SearchManager.QUERY), false);
            refreshSearch();
        }
    }
}
