package app.adapter.search;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.search.SearchProductFragment;

import com.selvania.boosdriver.hlp.WebHelper;

/**
 * One product page per search tab, in the tabs' order.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled by instantiateItem and keyed by pager position. A position the pager has not built
     * yet gives null from getFragment.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public SearchPagerAdapter(FragmentManager manager) {
        // With this behaviour only the page on screen is resumed; the other pages stay started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes SearchTab in declaration order, so page i always carries the code
        // of tab i.
        return SearchProductFragment.newInstance(WebHelper.SearchTab.values()[position].code);
    }

    @Override
    public int getCount() {
        return WebHelper.SearchTab.values().length;
    }

    /**
     * The pager may hand back a fragment it kept, so the one it shows is recorded here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
