package com.selvania.boosdriver.act.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.search.AppViewFragment;

@RunWith(RobolectricTestRunner.class)
public class AppViewActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void opensThePageInItsViewWithTheInitialItemSelected() {
        AppViewActivity activity = Robolectric.buildActivity(AppViewActivity.class).setup().get();
        assertTrue(TestServer.await(() -> activity.getPageData() != null
                && activity.getSupportFragmentManager().findFragmentById(R.id.container) != null));
        ViewPager pager = (ViewPager) ((android.widget.FrameLayout) activity.findViewById(R.id.app_view)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
