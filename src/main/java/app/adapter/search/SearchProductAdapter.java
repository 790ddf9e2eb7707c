/*
 * Fills list rows for found products: each row comes from the layout passed in, and its
 * product_name and product_price text views receive the product's name and price strings.
 */
package app.adapter.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Product;

import com.selvania.boosdriver.R;

import java.util.List;

/**
 * Shows each found product's name and price in the given cell layout.
 */
public class SearchProductAdapter extends ArrayAdapter<Product> {

    private final int layout;

    public SearchProductAdapter(Activity activity, int layout, List<Product> products) {
        super(activity, layout, products);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated against the parent without
        // attaching it, because the list view adds the returned row itself.
        View view = convertView != null ? convertView
                : ((Activity) getContext()).getLayoutInflater().inflate(layout, parent, false);
        Product product = getItem(position);
        ((TextView) view.findViewById(R.id.product_name)).setText(product.name);
        ((TextView) view.findViewById(R.id.product_price)).setText(product.price);
        return view;
    }
}
