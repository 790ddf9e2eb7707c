/*
 * Turns a JSON array of search results into Product objects appended to a caller's list, keeping
 * only each entry's name and price as strings.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A product found by the search; its courier types are the kinds of vehicle that deliver it.
 */
public class Product {

    public static final int TYPE_CAR = 1;
    public static final int TYPE_TRUCK_MINI = 2;
    public static final int TYPE_TRUCK = 3;
    public static final int TYPE_BUS_MINI = 4;
    public static final int TYPE_BUS = 5;
    public static final int TYPE_TRICYCLE = 6;
    public static final int TYPE_SERVICE = 7;
    public static final int TYPE_OTHER = 8;

    public String name;
    public String price;

    /**
     * An entry that is not a JSON object is printed and skipped while the rest are still added, so
     * [1, {"name":"Tea"}] adds one product; a missing name or price becomes an empty string.
     */
    public static void addFromJson(List<Product> list, JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject json = data.getJSONObject(i);
                Product product = new Product();
                product.name = json.optString("name");
                product.price = json.optString("price");
                list.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
