/*
 * Robolectric tests of PlacePickerAct and its PlacePickerFragment. A typed query is looked up
 * through the fragment's geocoder, whose shadow is given two addresses to return, and the matches
 * fill a list. Tapping a match should finish the activity with RESULT_OK and the place's name,
 * latitude and longitude as extras. The activity is built in a field initialiser, so each test
 * gets a fresh one. The fragment view is read by child position: 0 the text field, 1 the button
 * that starts the lookup, 2 the result list.
 */
package common.mobile.core.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.act.main.PlacePickerAct;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PlacePickerActTest {

    private final PlacePickerAct activity = Robolectric.buildActivity(PlacePickerAct.class).setup().get();

    @Test
    public void returnsTheTappedMatch() {
        PlacePickerFragment fragment = (PlacePickerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        shadowOf(fragment.geocoder).setFromLocation(Arrays.asList(address("1 Quai", 1), address("2 Quai", 2)));
        ViewGroup layout = (ViewGroup) fragment.getView();
        ((EditText) layout.getChildAt(0)).setText("Quai");
        // Clicking child 1 runs the lookup. The list should then show both address lines in the
        // given order.
        layout.getChildAt(1).performClick();
        ListView list = (ListView) layout.getChildAt(2);
        assertEquals(2, list.getCount());
        assertEquals("1 Quai", list.getItemAtPosition(0));
        // Position 1 is 2 Quai, made with degrees 2, so its result should be latitude 2 and
        // longitude -2.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2 Quai", result.getStringExtra(PlacePickerFragment.EXTRA_PLACE_NAME));
        assertEquals(2, result.getDoubleExtra(PlacePickerFragment.EXTRA_LATITUDE, 0), 0);
        assertEquals(-2, result.getDoubleExtra(PlacePickerFragment.EXTRA_LONGITUDE, 0), 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upArrowFinishes() {
        // android.R.id.home is the item id of the up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /**
     * Longitude is the negative of latitude, so a mixed-up pair of coordinates would show in the
     * assertions.
     */
    private static Address address(String line, double degrees) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(degrees);
        address.setLongitude(-degrees);
        return address;
    }
}
