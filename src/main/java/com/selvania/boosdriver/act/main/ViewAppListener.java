/*
 * Turns the view-app reply into NearMeAct state. On success it stores the page data, rebuilds the
 * tag filter list from the page's tags and the labels passed to the activity, and installs a new
 * results fragment. On failure the server message is logged and shown as a toast.
 */
package com.selvania.boosdriver.act.main;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;

import app.model.PageData;
import app.search.SearchFragment;
import common.shared.app.model.Tag;
import common.shared.app.ui.adapter.TagAdapter;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class ViewAppListener implements Response.Listener<String>
{
    final NearMeAct activity;

    ViewAppListener(NearMeAct activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response)
    {
        Log.d(NearMeAct.getTag(), String.format("[%s][%s] %s", "view_app", WebHelper.LOG_RESPONSE, response));
        try
        {
            JSONObject jObject = new JSONObject(response);
            // A missing success key throws JSONException, caught below, which leaves viewApp null
            // so onRestart will send the request again.
            boolean isSuccess = jObject.getBoolean(WebHelper.KEY_SUCCESS);
            if (isSuccess)
            {
                // A successful reply without an app object changes nothing and creates no results
                // fragment.
                if(!jObject.isNull(WebHelper.KEY_APP))
                {
                    JSONObject appItem = jObject.getJSONObject(WebHelper.KEY_APP);
                    activity.viewApp = new PageData(appItem, 34);
                    // The label list stays hidden unless tag mode 1 yields at least one tag.
                    activity.labelList.setVisibility(View.GONE);

                    if(activity.viewApp.tagsMode == 1) {
                        // Page tags are trimmed, lowercased and start unselected. Example: tags
                        // "Red, blue" and selectedLabels "blue,Green" give red (0), blue (1) and a
                        // new Green (1), because unmatched labels are added as given.
                        activity.labels = new ArrayList<>();
                        if(activity.viewApp.tags != null)
                        {
                            for(String labl: activity.viewApp.tags.split(","))
                            {
                                activity.labels.add(new Tag(labl.trim().toLowerCase(), 0));
                            }
                        }

                        if (activity.selectedLabels != null) {
                            // Each tag whose name matches is selected, including duplicates; a
                            // label that matches no tag is appended already selected.
                            for (String labl : activity.selectedLabels.split(",")) {
                                boolean isNew = true;
                                for (Tag lbl : activity.labels) {
                                    if (lbl.name.equals(labl.trim().toLowerCase())) {
                                        isNew = false;
                                        lbl.selected = 1;
                                    }
                                }
                                if (isNew) {
                                    activity.labels.add(new Tag(labl, 1));
                                }
                            }
                        }
                        if (activity.labels.size() > 0) {
                            activity.labelList.setVisibility(View.VISIBLE);
                            TagAdapter adapter = new TagAdapter(activity.labels);
                            activity.labelList.setAdapter(adapter);
                        }
                    }
                    // A fresh fragment replaces any in the container, such as one restored with
                    // the activity.
                    activity.resultsFragment = new SearchFragment();


                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, activity.resultsFragment);
                    transaction.commit();
                }
            }
            else
            {
                // A failed reply must carry a message; without one, JSONException is thrown and
                // nothing is shown.
                String errorMsg = jObject.getString(WebHelper.KEY_MESSAGE);
                Log.e(NearMeAct.getTag(), String.format("[%s][%s] %s", "view_app", WebHelper.LOG_ERROR, errorMsg));
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
