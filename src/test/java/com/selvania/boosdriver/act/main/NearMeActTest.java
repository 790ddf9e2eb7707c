/*
 * Robolectric tests of NearMeAct, which searches with the query and labels from its intent and
 * shows the results in a SearchFragment. The tests reuse SearchActTest's helpers to read product
 * names and queue state. open builds the screen either online or offline; offline is made by
 * clearing the shadow ConnectivityManager's active network. The tests cover a search from the
 * intent and from an ACTION_SEARCH intent, requests held while the screen is stopped, recreation,
 * the offline path, and a failed view answer passed straight to ViewAppListener.
 */
package com.selvania.boosdriver.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SearchView;

import com.android.volley.RequestQueue;

import app.search.SearchFragment;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.TestServer;
import com.selvania.boosdriver.act.ap.SearchActTest;
import com.selvania.boosdriver.hlp.AppController;
import com.selvania.boosdriver.hlp.WebHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearMeActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static ActivityController<NearMeAct> open(boolean online) {
        // A null active network is how Robolectric reports no connection. It is set before the
        // activity is built because the offline test reads the toast right after setup.
        if (!online) {
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // Every screen starts with the query apple and the label local.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearMeAct.class)
                .putExtra(WebHelper.KEY_SEARCH_QUERY, "apple")
                .putExtra(WebHelper.KEY_SELECTED_LABELS, "local");
        return Robolectric.buildActivity(NearMeAct.class, intent).setup();
    }

    @Test
    public void searchesByQueryAndLabelsThenByTheBox() {
        ActivityController<NearMeAct> controller = open(true);
        NearMeAct act = controller.get();
        // apple with local should give these two products in this order, with the label list
        // shown.
        assertTrue(TestServer.await(() -> SearchActTest.names(act).equals(List.of("Green apples", "Apple pie"))));
        assertEquals(View.VISIBLE, act.findViewById(R.id.label_list).getVisibility());
        assertEquals("local", act.getSelectedLabels());

        // No searchable info here, so the search the box would send is delivered by hand.
        ((SearchView) act.findViewById(R.id.main_toolbar_search)).setQuery("fresh", false);
        // newIntent delivers the ACTION_SEARCH intent the search box would send. The query fresh
        // should replace the results with a single product.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "fresh"));
        assertTrue(TestServer.await(() -> SearchActTest.names(act).equals(List.of("Fresh bread"))));
    }

    @Test
    public void getsItsPageDataAfterLeavingWhileLoadingAndAfterRotation() {
        // Requests wait in the queue, so the page data is still to come when the screen is left.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The queue is stopped before the activity is built, so the requests from setup and from
        // the search intent stay held.
        queue.stop();
        ActivityController<NearMeAct> controller = open(true);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "apple"));
        // The screen is paused and stopped while its requests are held. The queue restarts before
        // restart and resume, so answers can arrive while the screen is stopped.
        controller.pause().stop();
        queue.start();
        controller.restart().resume();
        assertTrue(TestServer.await(() -> SearchActTest.names(controller.get()).size() == 2));

        // After recreation, the results fragment should come back with the same two names, and the
        // manager should hold only one SearchFragment.
        controller.recreate();
        NearMeAct act = controller.get();
        assertTrue(TestServer.await(() -> act.resultsFragment != null && SearchActTest.names(act).size() == 2));
        assertEquals(1, act.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SearchFragment).count());
    }

    @Test
    public void offlineSaysSoAndSendsNothing() {
        // Offline from the start: the no-connection toast should show, no request should be
        // queued, and no results fragment should be made.
        NearMeAct act = open(false).get();
        assertEquals(act.getString(R.string.no_connection_text), ShadowToast.getTextOfLatestToast());
        assertTrue(SearchActTest.answered(AppController.getInstance().getRequestQueue()));
        assertNull(act.resultsFragment);
    }

    @Test
    public void aFailedViewAnswerShowsItsMessageAndAddsNoResults() {
        // Offline, so no real answer comes in.
        NearMeAct act = open(false).get();
        // The listener gets a body with success false by hand. Its message should become the
        // toast, and no results fragment should be added.
        new ViewAppListener(act).onResponse("{\"success\":false,\"message\":\"Unknown app view nowhere\"}");
        assertEquals("Unknown app view nowhere", ShadowToast.getTextOfLatestToast());
        assertNull(act.resultsFragment);
    }
}
