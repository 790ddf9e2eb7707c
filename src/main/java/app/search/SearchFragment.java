/*
 * Hosts the search screen's tabbed pager. The adapter is created once in onCreate on the child
 * fragment manager, while the pager and tab layout are looked up again in each onCreateView and
 * wired together. Pager swipes move the tabs through TabLayoutOnPageChangeListener, and tab
 * selections go to TabSelectListener. updateTabStyles repaints the tabs from the pager position,
 * and refreshCurrentTab reloads the visible page when it is a SearchProductFragment.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;
import com.selvania.boosdriver.wdg.tl.SearchTabLayout;

import app.adapter.search.SearchPagerAdapter;

public class SearchFragment extends Fragment {

    private View rootView;
    private SearchPagerAdapter adapter;
    /**
     * Set in onCreateView, so it is null before the view exists.
     */
    SearchViews views;

    /**
     * Tab selected when the view is first built; it defaults to 0 and must be a valid tab index.
     */
    int initialTab;

    public static class SearchViews {
        public final ViewPager pager;
        public final SearchTabLayout tabLayout;

        public SearchViews(View v) {
            pager = v.findViewById(R.id.search_pager);
            tabLayout = v.findViewById(R.id.search_tab);
        }
    }

    /**
     * The tab is selected after setupPager, so the selection reaches the listeners it installs.
     * The styles are then painted for the current page.
     */
    private void initTabs() {
        setupPager();

        views.tabLayout.getTabAt(initialTab).select();
        updateTabStyles();
    }

    private void setupPager() {
        views.pager.setAdapter(adapter);
        // Existing tab listeners are dropped before TabSelectListener is added, so it is the only
        // one.
        views.tabLayout.clearOnTabSelectedListeners();

        // Set pager listener
        views.pager.addOnPageChangeListener(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(views.tabLayout));

        // Set tab selection listener
        views.tabLayout.addOnTabSelectedListener(new TabSelectListener(this));
    }

    /**
     * Assumes one tab per SearchTab value, each with a custom view holding the text and line ids.
     * For example, with the pager on item 1 of 3, tab 1 gets the theme colors and tabs 0 and 2 the
     * inactive color.
     */
    final void updateTabStyles() {
        int currentPos = views.pager.getCurrentItem();
        int count = WebHelper.SearchTab.values().length;

        for (int i = 0; i < count; i++) {
            View tabView = views.tabLayout.getTabAt(i).getCustomView();
            TextView itemText = tabView.findViewById(R.id.tab_menu_text);
            View itemLine = tabView.findViewById(R.id.tab_menu_line);

            if (currentPos == i) {
                WebHelper.applyTheme(getContext(), itemText);
                WebHelper.applyTheme(getContext(), itemLine);
            }
            else {
                itemText.setTextColor(ContextCompat.getColor(getContext(), R.color.search_product_tab_inactive));
                itemLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.search_product_tab_inactive));

            }
        }
    }

    /**
     * Pages that are not SearchProductFragment are left alone.
     */
    public void refreshCurrentTab() {
        Fragment currentFragment = adapter.getFragment(views.pager.getCurrentItem());

        if (currentFragment instanceof SearchProductFragment) {
            ((SearchProductFragment) currentFragment).reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView, so it lives across view re-creation.
        adapter = new SearchPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        views = new SearchViews(rootView);
        rootView.setTag(views);

        initTabs();

        return rootView;
    }

}
