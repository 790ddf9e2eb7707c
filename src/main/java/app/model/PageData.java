package app.model;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of the app as the server describes it: how its items are laid out, which one shows
 * first, and the tags it can be searched by.
 */
public class PageData {

    public int layoutType;
    public int initialIndex;
    public int selectedIndex;
    public int tagsMode;
    public String tags;
    public final ArrayList<Item> items = new ArrayList<>();

    public static class Item {
        public String url;
        public WebView webView;
    }

    /**
     * The version names the page format the caller reads; the selection starts at the initial
     * item.
     */
    public PageData(JSONObject json, int version) throws JSONException {
        // Defaults to 1, which the view factory shows as a pager because only 2, 3 and 4 pick
        // other layouts.
        layoutType = json.optInt("layout_type", 1);
        // -1 when the server names no initial item.
        initialIndex = json.optInt("initial_index", -1);
        selectedIndex = initialIndex;
        tagsMode = json.optInt("tags_mode");
        // A missing or null value stays null instead of becoming the text "null".
        tags = json.isNull("tags") ? null : json.getString("tags");

        JSONArray list = json.optJSONArray("items");
        // A missing items array leaves the list empty. An item without "url" throws and the whole
        // page fails.
        for (int i = 0; list != null && i < list.length(); i++) {
            Item item = new Item();
            item.url = list.getJSONObject(i).getString("url");
            items.add(item);
        }
    }
}
