package app.model;

import org.json.JSONObject;

/**
 * The app's own account data that comes with its page.
 */
public class AppData {

    public String name;
    public String accountUid;
    public String itemLink;

    public AppData(JSONObject json) {
        name = json.optString("name");
        accountUid = json.optString("account_uid");
        // A missing key and an explicit JSON null both give null, so callers can test for no link.
        itemLink = json.isNull("item_link") ? null : json.optString("item_link");
    }
}
