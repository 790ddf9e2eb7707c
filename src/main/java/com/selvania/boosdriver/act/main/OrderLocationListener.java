/*
 * Handles the server reply to each order location POST by placing or moving the driver and
 * customer markers on TrackingAct's map. The reply must carry a boolean error flag and, when it is
 * false, an order object; each pair of coordinates is used only when both values are present. A
 * marker is created on the first usable reply and only moved afterwards. The markers live in owner
 * fields that startTracking resets to null for a new order.
 */
package com.selvania.boosdriver.act.main;

import android.util.Log;

import com.android.volley.Response;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import app.model.Product;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;

import org.json.JSONException;
import org.json.JSONObject;

class OrderLocationListener implements Response.Listener<String>
{
    final TrackingAct owner;

    OrderLocationListener(TrackingAct owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response)
    {
        Log.d(TrackingAct.getTag(), String.format("[%s][%s] %s", "location_update_order", WebHelper.LOG_RESPONSE, response));
        try
        {
            JSONObject jObject = new JSONObject(response);
            // A missing error key throws JSONException, caught below, so nothing on the map
            // changes.
            boolean isError = jObject.getBoolean(WebHelper.KEY_ERROR);
            if (!isError && !jObject.isNull("order"))
            {
                JSONObject orderObj = jObject.getJSONObject("order");
                // A coordinate counts as absent when it is JSON null or the text "null"; getDouble
                // below also accepts numbers sent as strings.
                if (!orderObj.isNull("driver_lat") && !orderObj.getString("driver_lat").equals("null") && !orderObj.isNull("driver_lng") && !orderObj.getString("driver_lng").equals("null"))
                {
                    // Stays 0 when the order has no courier type.
                    int courrierType = 0;
                    if (!orderObj.isNull("courrier_type"))
                    {
                        courrierType = orderObj.getInt("courrier_type");
                    }
                    LatLng contactPos = new LatLng(orderObj.getDouble("driver_lat"), orderObj.getDouble("driver_lng"));
                    if (owner.driverMarker == null)
                    {
                        MarkerOptions markerOpt = new MarkerOptions();
                        markerOpt.position(contactPos);
                        markerOpt.title(owner.getString(R.string.item_view_courrier_driver));

                        // A type matching none of the listed constants gets the generic driver
                        // icon. The icon is chosen only when the marker is first created; later
                        // replies only move it, so a changed courier type does not change the
                        // icon.
                        markerOpt.icon(
                                courrierType == Product.TYPE_CAR ? BitmapDescriptorFactory.fromResource(R.drawable.ic_car_circle) :
                                        courrierType == Product.TYPE_TRUCK_MINI ? BitmapDescriptorFactory.fromResource(R.drawable.ic_truck_mini_circle) :
                                                courrierType == Product.TYPE_TRUCK ? BitmapDescriptorFactory.fromResource(R.drawable.ic_truck_circle) :
                                                        courrierType == Product.TYPE_BUS_MINI ? BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_mini_circle) :
                                                                courrierType == Product.TYPE_BUS ? BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_circle) :
                                                                        courrierType == Product.TYPE_TRICYCLE ? BitmapDescriptorFactory.fromResource(R.drawable.ic_tricycle_circle) :
                                                                                courrierType == Product.TYPE_SERVICE ? BitmapDescriptorFactory.fromResource(R.drawable.ic_service_circle) :
                                                                                        courrierType == Product.TYPE_OTHER ? BitmapDescriptorFactory.fromResource(R.drawable.ic_other_circle) :
                                                                                                BitmapDescriptorFactory.fromResource(R.drawable.ic_driver_circle)
                        );
                        owner.driverMarker = owner.map.addMarker(markerOpt);
                    }
                    else
                    {
                        // Moving the existing marker avoids stacking a new marker on the map every
                        // five seconds.
                        owner.driverMarker.setPosition(contactPos);
                    }
                }
                if (!orderObj.isNull("customer_lat") && !orderObj.getString("customer_lat").equals("null") && !orderObj.isNull("customer_lng") && !orderObj.getString("customer_lng").equals("null"))
                {
                    LatLng customerPos = new LatLng(orderObj.getDouble("customer_lat"), orderObj.getDouble("customer_lng"));
                    if (owner.customerMarker == null)
                    {
                        MarkerOptions markerOpt = new MarkerOptions();
                        markerOpt.position(customerPos);
                        markerOpt.title(owner.getString(R.string.item_view_courrier_customer));
                        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_person));
                        owner.customerMarker = owner.map.addMarker(markerOpt);
                    }
                    else
                    {
                        owner.customerMarker.setPosition(customerPos);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON is only printed, and the markers keep their previous positions.
            e.printStackTrace();
        }
    }
}
