/*
 * Builds its own vertical layout in code: a text field, a search button and a list. The button
 * asks the platform geocoder for up to five matches of the trimmed text, and the asynchronous
 * answer refills the address list and the adapter in the same order, so a tapped row's position
 * indexes its Address. The tapped row's label, latitude and longitude go back to the hosting
 * activity as an OK result, and the activity finishes.
 */
package common.mobile.core.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selvania.boosdriver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the place typed in its field with the geocoder and lists the matches; the tapped match
 * is the hosting screen's result.
 */
public class PlacePickerFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, Geocoder.GeocodeListener {

    /**
     * Keys of the result intent: the row's label as a String and the coordinates as doubles.
     */
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    private static final int MAX_RESULTS = 5;

    /**
     * Package-private rather than private; a new one is made in each onCreateView, and
     * requireContext throws if the fragment is not attached.
     */
    Geocoder geocoder;
    private EditText placeText;
    private ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter's rows: index i in both refers to the same match.
     */
    private final List<Address> addresses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        geocoder = new Geocoder(requireContext());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        placeText = new EditText(getContext());
        placeText.setHint(R.string.place_picker_hint);
        Button searchButton = new Button(getContext());
        searchButton.setText(R.string.place_picker_search);
        searchButton.setOnClickListener(this);
        ListView list = new ListView(getContext());
        // The adapter starts on its own empty list, which clear and add change later.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        layout.addView(placeText);
        layout.addView(searchButton);
        layout.addView(list);
        return layout;
    }

    /**
     * An empty field looks nothing up.
     */
    @Override
    public void onClick(View v) {
        String place = placeText.getText().toString().trim();
        if (place.length() > 0) {
            // With a listener the call returns at once; the matches arrive later in onGeocode.
            geocoder.getFromLocationName(place, MAX_RESULTS, this);
        }
    }

    /**
     * The geocoder may answer on another thread; the list is changed on the screen's own.
     */
    @Override
    public void onGeocode(List<Address> found) {
        requireActivity().runOnUiThread(() -> {
            addresses.clear();
            addresses.addAll(found);
            adapter.clear();
            for (Address address : found) {
                // An address with no address lines has a max index of -1, so its feature name
                // labels the row instead.
                adapter.add(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the rows onGeocode filled from the same matches, so it is in range
        // of addresses.
        Address address = addresses.get(position);
        Intent result = new Intent();
        result.putExtra(EXTRA_PLACE_NAME, adapter.getItem(position));
        result.putExtra(EXTRA_LATITUDE, address.getLatitude());
        result.putExtra(EXTRA_LONGITUDE, address.getLongitude());
        // The result and finish act on the host activity itself, so picking a place always ends
        // that screen.
        requireActivity().setResult(Activity.RESULT_OK, result);
        requireActivity().finish();
    }
}
