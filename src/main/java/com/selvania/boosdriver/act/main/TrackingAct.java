/*
 * Shows a full-screen map for one order and streams the device location to the server. When the
 * map is ready, startTracking stores the map and order id, connects a GoogleApiClient and requests
 * high-accuracy fused updates. Each fix in onLocationChanged is posted through
 * OrderLocationRequest, and the reply lets OrderLocationListener move the driver and customer
 * markers. The map, markers, orderId and sessionHelper are package fields shared with those helper
 * classes. isTracking guards each use of apiClient, which exists only after startTracking has
 * passed the Play services check.
 */
package com.selvania.boosdriver.act.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;

import common.mobile.core.act.BaseAct;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.AppController;
import com.selvania.boosdriver.hlp.SessionHelper;
import com.selvania.boosdriver.hlp.WebHelper;

import java.text.DateFormat;
import java.util.Date;

public class TrackingAct extends BaseAct implements com.google.android.gms.location.LocationListener,
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
{
    private static final String TAG = "TrackingAct";
    /**
     * Reset to false in onCreate; once startTracking sets it, it stays true for the life of the
     * activity.
     */
    public boolean isTracking = false;
    LocationRequest locationRequest;
    com.google.android.gms.common.api.GoogleApiClient apiClient;
    Location lastLocation;
    String lastUpdateTime;
    com.google.android.gms.maps.GoogleMap map;
    SessionHelper sessionHelper;
    String orderId;
    com.google.android.gms.maps.model.Marker customerMarker;
    com.google.android.gms.maps.model.Marker driverMarker;
    /**
     * The latest location POST, kept so onStop can cancel it; each new update replaces the
     * reference.
     */
    private StringRequest request;

    static String getTag()
    {
        return TAG;
    }

    private void sendLocationUpdate(String lat, String lng)
    {
        request = new OrderLocationRequest(this, StringRequest.Method.POST, WebHelper.URL_LOCATION_UPDATE_ORDER,
                new OrderLocationListener(this),
                new OrderLocationErrorListener(this),
                lat, lng);
        AppController.getInstance().addToRequestQueue(request, "location_update_order");
    }

    private boolean checkPlayServices()
    {
        // Any result code other than 0, the Play services success code, shows the library's error
        // dialog and stops tracking from starting.
        int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != 0)
        {
            com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
            return false;
        }
        return true;
    }

    private void sendLocationIfReady()
    {
        // A fix is posted only when one exists, the device is online and the session allows
        // location sending; otherwise the fix is dropped, not queued.
        if (lastLocation != null && WebHelper.isOnline(this) && sessionHelper.canSendLocation())
        {
            sendLocationUpdate(String.valueOf(lastLocation.getLatitude()), String.valueOf(lastLocation.getLongitude()));
        }
    }

    /**
     * Intervals are in milliseconds. startTracking passes 5000 for both, so fixes arrive about
     * every five seconds and never faster.
     */
    protected void createLocationRequest(long interval, long fastInterval)
    {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(interval);
        locationRequest.setFastestInterval(fastInterval);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult)
    {
    }

    public void startTracking(com.google.android.gms.maps.GoogleMap gMap, String order_uid)
    {
        map = gMap;
        orderId = order_uid;
        // Clearing the markers makes the next server reply create new ones on this map instead of
        // moving markers from an earlier map.
        customerMarker = null;
        driverMarker = null;
        if (checkPlayServices())
        {
            createLocationRequest(5000, 5000);
            com.google.android.gms.common.api.GoogleApiClient.Builder apiClientBuilder = new com.google.android.gms.common.api.GoogleApiClient.Builder(this);
            apiClientBuilder.addApi(com.google.android.gms.location.LocationServices.API);
            apiClientBuilder.addConnectionCallbacks(this);
            apiClientBuilder.addOnConnectionFailedListener(this);
            apiClient = apiClientBuilder.build();
            isTracking = true;
            apiClient.connect();
            // Connection is usually asynchronous; if not yet connected, onConnected(Bundle) starts updates
            // later.
            if (apiClient.isConnected())
            {
                startLocationUpdates();
            }
        }
    }

    protected void startLocationUpdates()
    {
        // The session flag is set before the permission check, so it reads true even while
        // permission is still being requested.
        sessionHelper.setTrackingActive(true);
        // Updates need either fine or coarse location. With neither granted, both are requested
        // and the method returns without registering for updates.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, WebHelper.PERMISSION_REQUEST_LOCATION);
            return;
        }
        com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    protected void stopLocationUpdates()
    {
        sessionHelper.setTrackingActive(false);
        // removeLocationUpdates needs apiClient, which exists only once tracking has started.
        if (isTracking)
        {
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Callback for the asynchronous connect; updates start only if tracking was already
        // requested.
        if (isTracking)
        {
            startLocationUpdates();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sessionHelper = new SessionHelper(this);
        isTracking = false;
        // The map fills the screen; tracking starts for the order once the map is ready.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commit();
        mapFragment.getMapAsync(googleMap -> startTracking(googleMap, getIntent().getStringExtra(WebHelper.EXTRA_ORDER_UID)));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Location updates run until this point, because onStop does not remove them.
        if (isTracking)
        {
            stopLocationUpdates();
            apiClient.disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        lastLocation = location;
        // Time of the fix, as local time-of-day text.
        lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        sendLocationIfReady();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        // PERMISSION_RESULT_LOCATION is the request code startLocationUpdates asked with.
        if (requestCode == WebHelper.PERMISSION_RESULT_LOCATION)
        {
            // Besides the first result being granted, either permission must be held now, matching
            // the check in startLocationUpdates.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
            {
                if (isTracking)
                {
                    startLocationUpdates();
                }
            }
            else
            {
                Toast.makeText(this, getString(R.string.permission_location_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Updates are requested here only when already connected; otherwise onConnected starts
        // them.
        if (isTracking && apiClient.isConnected())
        {
            startLocationUpdates();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (isTracking)
        {
            // Reconnects on each start. If the connect completes later, onConnected starts the
            // updates.
            apiClient.connect();
            if (apiClient.isConnected())
            {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onStop()
    {
        // Only the pending location POST is cancelled; location updates keep running.
        if (request != null)
        {
            request.cancel();
        }
        super.onStop();
    }

}
