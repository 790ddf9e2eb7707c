/*
 * Opens the search screen for "apple" against the test server and checks how its product tab
 * handles further pages. The first test feeds a failed answer and two kinds of network error
 * straight to the tab's success and error listeners. It checks the toast, and that the loading
 * indicator hides while the reload button stays visible. The second test holds a page request in a
 * stopped queue while the screen is left, then checks that the page still arrives on return.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.TestServer;
import com.selvania.boosdriver.act.ap.SearchAct;
import com.selvania.boosdriver.act.ap.SearchActTest;
import com.selvania.boosdriver.hlp.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchProductFragmentTest {

    @Test
    public void aFailedAnswerShowsItsMessageAndErrorsHideTheLoading() {
        TestServer.start();
        SearchAct act = SearchActTest.open("apple", null);
        // Two names showing marks the first page as loaded before the reload is pressed.
        assertTrue(TestServer.await(() -> SearchActTest.names(act).size() == 2));
        // Asks for the next page, whose failed answer is handed in before the real one arrives.
        SearchActTest.find(act, R.id.search_product_reload_button).performClick();
        // The listener is built by hand around the current tab, so the message comes from this
        // JSON and not from the server.
        new SearchSuccessListener((SearchProductFragment) SearchActTest.tab(act))
                .onResponse("{\"success\":false,\"message\":\"Search is down\"}");
        assertEquals("Search is down", ShadowToast.getTextOfLatestToast());
        // Even a failed answer must hide the loading indicator.
        assertEquals(View.INVISIBLE, SearchActTest.find(act, R.id.search_product_reload_loading).getVisibility());

        // An error with no answer, and one with a JSON body, leave the button to ask again.
        SearchProductFragment tab = (SearchProductFragment) SearchActTest.tab(act);
        // TimeoutError carries no response and the second error carries the body
        // {"success":false}, so both the no-response and the with-body paths of the error listener
        // run.
        for (VolleyError error : new VolleyError[] {new TimeoutError(),
                new VolleyError(new NetworkResponse("{\"success\":false}".getBytes()))}) {
            // Each pass presses reload again, so each error is checked against a fresh request.
            SearchActTest.find(act, R.id.search_product_reload_button).performClick();
            new SearchErrorListener(tab).onErrorResponse(error);
            assertEquals(View.INVISIBLE, SearchActTest.find(act, R.id.search_product_reload_loading).getVisibility());
            assertEquals(View.VISIBLE, SearchActTest.find(act, R.id.search_product_reload_button).getVisibility());
        }
    }

    @Test
    public void aPageCutOffByLeavingComesOnReturn() {
        TestServer.start();
        ActivityController<SearchAct> controller = SearchActTest.start("apple", null);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // answered(queue) is also waited for, so no request is in flight when the queue is
        // stopped.
        assertTrue(TestServer.await(() -> SearchActTest.names(controller.get()).size() == 2
                && SearchActTest.answered(queue)));
        // Requests wait in the queue, so the next page is still to come when the screen is left.
        queue.stop();
        SearchActTest.find(controller.get(), R.id.search_product_reload_button).performClick();
        // Pause and stop take the screen through leaving while the next page's request is still
        // held.
        controller.pause().stop();
        queue.start();
        controller.restart().resume();
        // Four names mean the next page was added on top of the first two after the return.
        assertTrue(TestServer.await(() -> SearchActTest.names(controller.get()).size() == 4));
    }
}
