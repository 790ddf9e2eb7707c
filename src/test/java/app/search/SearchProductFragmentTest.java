package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.TestServer;
import com.selvania.boosdriver.act.ap.SearchAct;
import com.selvania.boosdriver.act.ap.SearchActTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchProductFragmentTest {

    @Test
    public void aFailedAnswerShowsItsMessageAndHidesTheLoading() {
        TestServer.start();
        SearchAct act = SearchActTest.open("apple", null);
        assertTrue(TestServer.await(() -> SearchActTest.names(act).size() == 2));
        // Asks for the next page, whose failed answer is handed in before the real one arrives.
        SearchActTest.find(act, R.id.search_product_reload_button).performClick();
        new SearchSuccessListener((SearchProductFragment) SearchActTest.tab(act))
                .onResponse("{\"success\":false,\"message\":\"Search is down\"}");
        assertEquals("Search is down", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, SearchActTest.find(act, R.id.search_product_reload_loading).getVisibility());
    }
}
