/*
 * Robolectric tests of the search screen SearchAct. Each test builds the activity from an intent
 * carrying a keyword and a comma-separated tag string, waits on the results, and checks the grid
 * of product names, the tag list and the result fragments. The static helpers are public so other
 * screen tests can reuse them. tab and find go through the ViewPager's SearchPagerAdapter to the
 * current tab's fragment view, names reads the grid adapter found there, and answered reads the
 * Volley queue. setUp calls TestServer.start before each test, ahead of building any activity.
 */
package com.selvania.boosdriver.act.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;

import app.adapter.search.SearchPagerAdapter;
import app.model.Product;
import app.search.SearchFragment;
import app.search.SearchProductFragment;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.TestServer;
import com.selvania.boosdriver.hlp.AppController;
import com.selvania.boosdriver.hlp.WebHelper;

import common.shared.app.model.Tag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Returns the controller after setup has taken the activity through create, start and resume,
     * so callers can still drive its lifecycle or recreate it. A null keyword or tags value is put
     * as a null extra.
     */
    public static ActivityController<SearchAct> start(String keyword, String tags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAct.class)
                .putExtra(WebHelper.KEY_SEARCH_QUERY, keyword)
                .putExtra(WebHelper.KEY_SELECTED_LABELS, tags);
        return Robolectric.buildActivity(SearchAct.class, intent).setup();
    }

    public static SearchAct open(String keyword, String tags) {
        return start(keyword, tags).get();
    }

    /** The current tab's product page of a search screen, null until there is one. */
    public static Fragment tab(Activity act) {
        // The cast assumes the pager's adapter is a SearchPagerAdapter. It asks that adapter for
        // the fragment at the current item index.
        ViewPager pager = act.findViewById(R.id.search_pager);
        return pager == null ? null : ((SearchPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
    }

    public static View find(Activity act, int id) {
        Fragment tab = tab(act);
        // Gives null while there is no tab fragment or before that fragment has created its view,
        // so a condition polled in await sees null rather than throwing.
        return tab == null || tab.getView() == null ? null : tab.getView().findViewById(id);
    }

    /** True once every request sent has had its answer, so stopping the queue holds the next. */
    public static boolean answered(RequestQueue queue) {
        // The filter counts each request the queue still holds and always answers false, because
        // the count is never negative, so nothing is cancelled. An array holds the count because
        // the lambda cannot assign a local variable.
        int[] pending = {0};
        queue.cancelAll(request -> ++pending[0] < 0);
        // Zero means no request is waiting or in flight.
        return pending[0] == 0;
    }

    /** The names of the products the current tab's grid holds. */
    public static List<String> names(Activity act) {
        List<String> names = new ArrayList<>();
        // The list stays empty while the tab, its view, the grid or its adapter is missing. A
        // check such as equals(List.of(...)) therefore just fails until results arrive.
        GridView grid = (GridView) find(act, R.id.search_product_grid);
        ListAdapter products = grid == null ? null : grid.getAdapter();
        for (int i = 0; products != null && i < products.getCount(); i++) {
            // Each adapter item is cast to Product.
            names.add(((Product) products.getItem(i)).name);
        }
        return names;
    }

    @Test
    public void searchesByKeywordAndTagsPageByPage() {
        // The keyword apple with the tag fresh should give a first page of two products, in this
        // order, and a tag list of three items.
        SearchAct act = open("apple", "fresh");
        assertTrue(TestServer.await(() -> names(act).equals(List.of("Fresh apples", "Apple juice"))));
        RecyclerView tags = act.findViewById(R.id.label_list);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(3, tags.getAdapter().getItemCount());
        assertEquals("fresh", act.getLabel());

        // Clicking the reload button appends the next page: three names with Green apples last,
        // and the button INVISIBLE afterwards.
        View more = find(act, R.id.search_product_reload_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertTrue(TestServer.await(() -> names(act).size() == 3));
        assertEquals("Green apples", names(act).get(2));
        assertEquals(View.INVISIBLE, more.getVisibility());

        ((SearchView) act.findViewById(R.id.main_toolbar_search)).setQuery("", false);
        // Clearing the query should bring the grid back to two names. Clicking the tag at adapter
        // position 1 should then give Green apples and Fresh bread.
        assertTrue(TestServer.await(() -> names(act).size() == 2));
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(TestServer.await(() -> names(act).equals(List.of("Green apples", "Fresh bread"))));
    }

    @Test
    public void showsTheNoProductTextWhenNothingMatches() {
        // A keyword with no match and no tags. The no-product text lives in the tab fragment's
        // view, so find is checked for null before its visibility is read.
        SearchAct act = open("zebra", null);
        assertTrue(TestServer.await(() -> find(act, R.id.text_no_product) != null
                && find(act, R.id.text_no_product).getVisibility() == View.VISIBLE));
    }

    @Test
    public void appendsSelectedTagsTheServerDoesNotList() {
        // Each tag is written as its name followed by its selected value. The expected list is the
        // server's fresh, local and organic, then vegan appended, with both chosen tags flagged 1.
        // The expected lowercase fresh1 means the chosen Fresh was matched to the listed fresh.
        SearchAct act = open("apple", "Fresh,vegan");
        assertTrue(TestServer.await(() -> act.tagItems != null));
        List<String> tags = new ArrayList<>();
        for (Tag tag : act.tagItems) {
            tags.add(tag.name + tag.selected);
        }
        assertEquals(List.of("fresh1", "local0", "organic0", "vegan1"), tags);
    }

    @Test
    public void aRecreatedScreenKeepsItsTabsCategoriesAndOneResultsFragment() {
        ActivityController<SearchAct> controller = start("apple", null);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Waits until both results show and the queue holds no request, so stopping it next leaves
        // no request half done.
        assertTrue(TestServer.await(() -> names(controller.get()).size() == 2 && answered(queue)));
        // Requests wait in the queue, so the restored results are looked at before any answer.
        queue.stop();
        // recreate destroys the activity and builds it again from its saved state.
        controller.recreate();
        assertTrue(TestServer.await(() -> find(controller.get(), R.id.search_product_grid) != null));
        // The restored tab fragment should keep the product category code.
        assertEquals(WebHelper.SearchTab.PRODUCT.code, ((SearchProductFragment) tab(controller.get())).categoryCode);

        // Restarting the queue lets the held requests go out. The screen should then show two
        // names again and hold exactly one SearchFragment.
        queue.start();
        assertTrue(TestServer.await(() -> controller.get().searchFragment != null && names(controller.get()).size() == 2));
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SearchFragment).count());
    }
}
