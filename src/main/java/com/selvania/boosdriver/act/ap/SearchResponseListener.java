/*
 * Handles the search page reply: on success with a page object it builds the page data, rebuilds
 * the tag list when the page is in tags mode, and puts a fresh search fragment into the container.
 * Listed tags enter lowercased and unselected, and the activity's selected tags are then merged in
 * as selected. A false success flag logs and toasts the server message; JSON errors only print a
 * stack trace.
 */
package com.selvania.boosdriver.act.ap;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

import app.search.SearchFragment;
import app.model.PageData;
import common.shared.app.model.Tag;
import common.shared.app.ui.adapter.TagAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class SearchResponseListener implements com.android.volley.Response.Listener<String> {
    private final SearchAct searchAct;

    SearchResponseListener(SearchAct searchAct) { this.searchAct = searchAct; }

    @Override
    public void onResponse(String response) {
        Log.d(SearchAct.getTag(), String.format("[%s][%s] %s", "view_app", WebHelper.LOG_RESPONSE, response));
        try {
            JSONObject res = new JSONObject(response);
            boolean ok = res.getBoolean(WebHelper.KEY_SUCCESS);
            if (ok) {
                // A successful reply without a page leaves the screen unchanged.
                if (!res.isNull(WebHelper.KEY_PAGE)) {
                    JSONObject pd = res.getJSONObject(WebHelper.KEY_PAGE);
                    searchAct.pageData = new PageData(pd, 34);
                    // The tags view is hidden first and shown again only when tags mode ends with
                    // at least one tag.
                    searchAct.tagsView.setVisibility(View.GONE);
                    if (searchAct.pageData.tagsMode == 1) {
                        searchAct.tagItems = new ArrayList<>();
                        if (searchAct.pageData.tags != null) {
                            // For "Red, blue" this yields "red" and "blue"; an empty string still
                            // gives one empty tag, since split returns a single element.
                            String[] words = searchAct.pageData.tags.split(",");
                            for (String w: words)
                                searchAct.tagItems.add(new Tag(w.trim().toLowerCase(), 0));
                        }

                        // mark known tags as selected, append selected ones that are not listed yet
                        if (searchAct.selectedTags != null) {
                            String[] words = searchAct.selectedTags.split(",");
                            for (String w: words) {
                                boolean isNew = true;
                                for (Tag word: searchAct.tagItems) {
                                    // Matching uses the trimmed lowercase form, and every listed
                                    // tag with that name is marked, so duplicates in the page list
                                    // are all selected.
                                    if (word.name.equals(w.trim().toLowerCase())) {
                                        word.selected = 1;
                                        isNew = false;
                                    }
                                }
                                // An unmatched selected tag is appended as typed, without trimming
                                // or lowercasing.
                                if (isNew)
                                    searchAct.tagItems.add(new Tag(w, 1));
                            }
                        }
                        // An empty list keeps the tags view hidden and leaves its previous adapter
                        // in place.
                        if (searchAct.tagItems.size() > 0) {
                            searchAct.tagsView.setVisibility(View.VISIBLE);
                            TagAdapter adapter = new TagAdapter(searchAct.tagItems);
                            searchAct.tagsView.setAdapter(adapter);
                        }
                    }
                    // A new search fragment replaces any in the container, such as one restored
                    // with the activity.
                    searchAct.searchFragment = new SearchFragment();
                    FragmentTransaction transaction = searchAct.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, searchAct.searchFragment);
                    // commit schedules the replacement rather than running it at once, and it
                    // throws if the activity has already saved its state.
                    transaction.commit();
                }
            }
            else {
                // A failure reply without a message throws here and ends in the catch, with
                // nothing shown.
                String err = res.getString(WebHelper.KEY_MESSAGE);
                Log.e(SearchAct.getTag(), String.format("[%s][%s] %s", "view_app", WebHelper.LOG_ERROR, err));
                Toast.makeText(searchAct, err, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
