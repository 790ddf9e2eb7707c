package com.selvania.boosdriver.act.main;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import b.k.a.C;

import c.a.a.s;

import common.mobile.core.model.Label;
import common.mobile.core.model.PageData;
import common.mobile.core.ui.fragment.SearchResultsFragment;
import common.mobile.core.view.adapter.LabelAdapter;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the label list and the search results fragment from the view-app response.
 */
class ViewAppListener implements s.b_2<String>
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
            boolean isSuccess = jObject.getBoolean(WebHelper.KEY_SUCCESS);
            if (isSuccess)
            {
                if(!jObject.isNull(WebHelper.KEY_APP))
                {
                    JSONObject appItem = jObject.getJSONObject(WebHelper.KEY_APP);
                    // Stores the parsed page data; labelList is hidden until labels exist.
                    activity.viewApp = new PageData(appItem, 34);
                    activity.labelList.setVisibility(View.GONE);

                    if(activity.viewApp.labelsEnabled == 1) {
                        activity.labels = new ArrayList<>();
                        if(activity.viewApp.labels != null)
                        {
                            // Labels are stored trimmed and lower-cased, unselected.
                            for(String labl: activity.viewApp.labels.split(","))
                            {
                                activity.labels.add(new Label(labl.trim().toLowerCase(), 0));
                            }
                        }

                        // Labels from the intent select matching app labels; unknown ones are
                        // added selected, but keep their original case and spacing.
                        if (activity.selectedLabels != null) {
                            for (String labl : activity.selectedLabels.split(",")) {
                                boolean isNew = true;
                                for (Label lbl : activity.labels) {
                                    if (lbl.name.equals(labl.trim().toLowerCase())) {
                                        isNew = false;
                                        lbl.selected = 1;
                                    }
                                }
                                if (isNew) {
                                    activity.labels.add(new Label(labl, 1));
                                }
                            }
                        }
                        // With labels disabled or none found, the list stays hidden.
                        if (activity.labels.size() > 0) {
                            activity.labelList.setVisibility(View.VISIBLE);
                            LabelAdapter adapter = new LabelAdapter(activity.labels);
                            activity.labelList.setAdapter(adapter);
                        }
                    }
                    // A fresh fragment is added each successful response, so repeated loads stack
                    // fragments in the container.
                    activity.resultsFragment = new SearchResultsFragment();


                    C fragmentManager = activity.getSupportFragmentManager().a();
                    fragmentManager.a(R.id.container, activity.resultsFragment);
                    fragmentManager.a();
                }
            }
            else
            {
                // On failure the server message is logged and shown; no fragment is added, so
                // later searches have no results fragment.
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
