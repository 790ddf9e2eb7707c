/*
 * Drives the app-view screen under Robolectric against the test server, which is started again
 * before each test. Tests open the screen through launch, which stores the logged-in user first.
 * They then poll the main looper with TestServer.await until the page fragment, a toast or a
 * started activity appears. Covered are the initial pager, swipe refresh, the token fetch, review
 * prompts, the file chooser, the balance and item screens, top-ups, an unknown view, a
 * review-check error and the view types the factory builds.
 */
package com.selvania.boosdriver.act.ap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.model.PageData;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.TestServer;
import com.selvania.boosdriver.act.act.AccountBalanceAct;
import com.selvania.boosdriver.act.itm.ItemViewActivity;
import com.selvania.boosdriver.act.ord.OrderGiveReviewAct;
import com.selvania.boosdriver.hlp.AppViewFactory;
import com.selvania.boosdriver.hlp.SessionHelper;
import com.selvania.boosdriver.hlp.WebHelper;
import com.selvania.boosdriver.wdg.dialog.TopUpDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppViewActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * The user uid is committed synchronously before the activity is built, so its first reads see
     * it; a null uid removes the key, giving a logged-out start.
     */
    private static AppViewActivity launch(String viewUid, String userUid) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("user_uid", userUid).commit();
        Intent intent = new Intent(context, AppViewActivity.class).putExtra(WebHelper.EXTRA_VIEW_UID, viewUid);
        return Robolectric.buildActivity(AppViewActivity.class, intent).setup().get();
    }

    /**
     * Fails the test if no fragment is placed in the container within await's ten seconds.
     */
    private static Fragment awaitPage(AppViewActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        assertTrue(TestServer.await(() -> manager.findFragmentById(R.id.container) != null));
        return manager.findFragmentById(R.id.container);
    }

    /**
     * Shared steps of the two top-up tests: open the screen logged in, press the top-up button,
     * and idle the looper so the dialog fragment is added under the tag balance_topup.
     */
    private static void topUp(String amount) {
        AppViewActivity activity = launch(null, "usr-1");
        awaitPage(activity);
        activity.findViewById(R.id.top_up_button).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The dialog shows the amount field as the only child of its custom frame, so child 0 is
        // that field; the positive button then runs the fragment's onClick.
        AlertDialog dialog = (AlertDialog) ((TopUpDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("balance_topup")).getDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(amount);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void opensThePageInItsViewWithTheInitialItemSelected() {
        AppViewActivity activity = launch(null, null);
        awaitPage(activity);
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.app_view)).getChildAt(0);
        // Three pages, with the second (index 1) selected; its web view must have loaded the
        // offers page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shadowOf(activity.getPageData().items.get(1).webView).getLastLoadedUrl().endsWith("/pages/offers"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_bar).getVisibility());
    }

    @Test
    public void swipeRefreshLoadsThePageAgainIntoANewFragment() {
        AppViewActivity activity = launch(null, null);
        Fragment first = awaitPage(activity);
        PageData firstData = activity.getPageData();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in a private field, so the listener is read by
        // reflection and called as a pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        FragmentManager manager = activity.getSupportFragmentManager();
        assertTrue(TestServer.await(() -> manager.findFragmentById(R.id.container) != first));
        assertNotSame(firstData, activity.getPageData());
        // One remaining fragment shows the new page replaced the old one rather than being added
        // beside it.
        assertEquals(1, manager.getFragments().size());
    }

    @Test
    public void loggedInWithoutATokenFetchesAndStoresIt() {
        AppViewActivity activity = launch(null, "usr-1");
        SessionHelper session = new SessionHelper(activity);
        // The session reads the same preferences, so polling sees the token as soon as the screen
        // stores it.
        assertTrue(TestServer.await(() -> "tok-1".equals(session.getToken())));
    }

    @Test
    public void loggedInOpensAReviewForEachUnreviewedOrder() {
        AppViewActivity activity = launch(null, "usr-1");
        List<String> orders = new ArrayList<>();
        assertTrue(TestServer.await(() -> {
            // getNextStartedActivity takes one intent off the record per call, so each poll
            // collects at most one review screen until two are seen.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                assertEquals(OrderGiveReviewAct.class.getName(), next.getComponent().getClassName());
                orders.add(next.getStringExtra(WebHelper.EXTRA_ORDER_UID));
            }
            return orders.size() == 2;
        }));
        // Sorting removes any dependence on the order in which the two review checks answer.
        orders.sort(null);
        assertEquals(Arrays.asList("ord-1", "ord-2"), orders);
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        AppViewActivity activity = launch(null, null);
        awaitPage(activity);
        WebView item = activity.getPageData().items.get(1).webView;
        List<Uri[]> received = new ArrayList<>();
        // true means the screen took the callback; the chooser it starts must carry the screen's
        // request code.
        assertTrue(shadowOf(item).getWebChromeClient().onShowFileChooser(item, received::add, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWebChromeClient.REQUEST_SELECT_FILE, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://files/picked.jpg");
        // An OK result with a data uri must reach the page's callback once, as exactly that uri,
        // and clear the held callback.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{picked}, received.get(0));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void balanceButtonAndItemDialogOpenTheirScreens() {
        AppViewActivity activity = launch(null, null);
        awaitPage(activity);
        activity.findViewById(R.id.balance_button).performClick();
        assertEquals(AccountBalanceAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The latest dialog shown by the page; its positive button must open the item screen with
        // the item's uid and the from-app flag, and close the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemViewActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("itm-42", item.getStringExtra(WebHelper.EXTRA_ITEM_UID));
        assertTrue(item.getBooleanExtra(WebHelper.EXTRA_FROM_APP, false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topUpPostsTheAmountAndShowsTheAnswer() {
        topUp("5");
        assertTrue(TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null));
        // The answer names the account, acc-1, that the top-up went to.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Balance of acc-1: "));
    }

    @Test
    public void unknownViewShowsTheServerMessage() {
        AppViewActivity activity = launch("nowhere", null);
        assertTrue(TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Unknown app view nowhere", ShadowToast.getTextOfLatestToast());
        // No fragment is placed when the server rejects the view.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void checkReviewErrorShowsItsMessage() {
        AppViewActivity activity = launch(null, null);
        // The listener is built directly, so the server takes no part; the error flag makes the
        // toast use error_message.
        new CheckReviewResponseListener(activity).onResponse("{\"error\":true,\"error_message\":\"Not logged in\"}");
        assertEquals("Not logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layoutTypesGiveTheirViews() {
        AppViewActivity activity = launch("list", null);
        awaitPage(activity);
        assertTrue(((ViewGroup) activity.findViewById(R.id.app_view)).getChildAt(0) instanceof ListView);
        PageData data = activity.getPageData();
        FrameLayout container = new FrameLayout(activity);
        data.layoutType = AppViewFactory.LAYOUT_GRID;
        // Changing layoutType on the loaded page data switches the kind of view createView builds.
        assertTrue(AppViewFactory.createView(activity, container, data, null, null) instanceof GridView);
        data.layoutType = AppViewFactory.LAYOUT_RECYCLER;
        assertTrue(AppViewFactory.createView(activity, container, data, null, null) instanceof RecyclerView);
        // Two children show that createView also adds each view it builds to the container passed
        // in.
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void topUpWithoutAnAmountSendsNothing() {
        topUp("");
        // With no request sent, no toast ever shows, so await runs its full ten seconds and
        // returns false.
        assertFalse(TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null));
    }
}
