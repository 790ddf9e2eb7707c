/*
 * Robolectric tests of TrackingAct, which posts each location fix for an order and places or moves
 * driver and customer markers on a GoogleMap from the answer. Play services is shadowed to report
 * 0, the success code. BitmapDescriptorFactory is mocked statically so each icon resource maps to
 * a known mock. That static mock is opened in setUp and must be closed in tearDown, because
 * Mockito refuses a second static mock of the same class on a thread. track builds the activity,
 * then hands it the mock map and a connected mock GoogleApiClient before calling onConnected.
 * markers counts every call recorded on the mock map.
 */
package com.selvania.boosdriver.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvania.boosdriver.R;
import com.selvania.boosdriver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackingActTest.ShadowPlayServices.class)
public class TrackingActTest {

    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Returns 0, the success code, so Play services always reads as available.
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The map the fragment would give is replaced by this mock.
     */
    private final GoogleMap map = mock(GoogleMap.class);
    /**
     * car and person are separate mocks, so assertSame can tell which icon each marker got.
     */
    private final BitmapDescriptor car = mock(BitmapDescriptor.class);
    private final BitmapDescriptor person = mock(BitmapDescriptor.class);
    private MockedStatic<BitmapDescriptorFactory> icons;

    @Before
    public void setUp() {
        TestServer.start();
        // Fine location is granted for each test. The denial test takes it back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // thenAnswer makes a new Marker mock for each call, so the driver marker is its own mock
        // whose calls can be checked.
        when(map.addMarker(any())).thenAnswer(i -> mock(Marker.class));
        icons = mockStatic(BitmapDescriptorFactory.class);
        icons.when(() -> BitmapDescriptorFactory.fromResource(R.drawable.ic_car_circle)).thenReturn(car);
        icons.when(() -> BitmapDescriptorFactory.fromResource(R.drawable.ic_person)).thenReturn(person);
    }

    @After
    public void tearDown() {
        icons.close();
    }

    private void session(boolean loggedIn) {
        // Only the logged_in flag changes between tests. commit writes synchronously, so the
        // values are stored before the activity is built.
        app.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putBoolean("logged_in", loggedIn)
                .putString("session_token", "st-1").putString("session_user", "driver-1").commit();
    }

    // The map fragment cannot load its renderer here and never calls back: hand it the mock map,
    // then answer as the connected location service would.
    private TrackingAct track(String order) {
        // setup runs the whole start of the activity before the map and client are handed over.
        TrackingAct act = Robolectric.buildActivity(TrackingAct.class).setup().get();
        act.startTracking(map, order);
        // The mock client is set after setup and replaces the one the activity holds. It reports
        // itself connected, with the main looper as its looper.
        act.apiClient = mock(GoogleApiClient.class);
        when(act.apiClient.isConnected()).thenReturn(true);
        when(act.apiClient.getLooper()).thenReturn(Looper.getMainLooper());
        // Plays the client's connection callback, with no hint bundle.
        act.onConnected(null);
        return act;
    }

    private static Location fix(double lat, double lng) {
        // Uses the provider name fused; only latitude and longitude are set.
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    private int markers() {
        // Counts all calls on the map mock, not only addMarker.
        return mockingDetails(map).getInvocations().size();
    }

    @Test
    public void postsEachFixAndPlacesThenMovesTheMarkers() {
        session(true);
        // One fix should add two markers. The first is the driver at the fix, with the car icon
        // and the driver title. The second is at (-6.2, 106.8) with the person icon, a position
        // the fix does not supply.
        TrackingAct act = track("ord-1");
        act.onLocationChanged(fix(-6.1, 106.7));
        assertTrue(TestServer.await(() -> markers() == 2));
        ArgumentCaptor<MarkerOptions> opts = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(map, times(2)).addMarker(opts.capture());
        MarkerOptions driver = opts.getAllValues().get(0);
        assertEquals(new LatLng(-6.1, 106.7), driver.getPosition());
        assertSame(car, driver.getIcon());
        assertEquals(act.getString(R.string.item_view_courrier_driver), driver.getTitle());
        assertEquals(new LatLng(-6.2, 106.8), opts.getAllValues().get(1).getPosition());
        assertSame(person, opts.getAllValues().get(1).getIcon());

        // A second fix should move the driver marker through setPosition rather than add a third,
        // so the count on the map stays 2.
        act.onLocationChanged(fix(-6.15, 106.75));
        assertTrue(TestServer.await(() -> !mockingDetails(act.driverMarker).getInvocations().isEmpty()));
        verify(act.driverMarker).setPosition(new LatLng(-6.15, 106.75));
        assertEquals(2, markers());
    }

    @Test
    public void sendsNothingWhileTheSessionMayNotSend() {
        session(false); // credentials kept: a fix sent anyway would be answered with markers
        track("ord-1").onLocationChanged(fix(-6.1, 106.7));
        // assertFalse relies on await giving false when no marker ever appears.
        assertFalse(TestServer.await(() -> markers() > 0));
    }

    @Test
    public void placesNoMarkerForNullCoordinates() {
        session(true);
        // For order ord-2, exactly one addMarker call is expected, so one of the two markers is
        // left out.
        track("ord-2").onLocationChanged(fix(-6.1, 106.7));
        assertTrue(TestServer.await(() -> markers() > 0));
        verify(map).addMarker(any());
    }

    @Test
    public void showsAnErrorWhenLocationIsDenied() {
        // Both location permissions are denied, so the activity should ask for them. The test
        // reads the request code back from the shadow and answers with a denial.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TrackingAct act = track("ord-1");
        int code = shadowOf(act).getLastRequestedPermission().requestCode;
        act.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(act.getString(R.string.permission_location_error), ShadowToast.getTextOfLatestToast());
    }
}
