/*
 * Runs the main screen: onCreate wires the balance and top-up buttons and posts a request for the
 * app view page, and handleResponse turns a successful answer into PageData and AppData and shows
 * a new AppViewFragment. reloadPage sends the same request with refresh set, so the item dialog
 * and review check run only after the first load. The web page's file chooser relies on shared
 * state: static flags set by prepareFileChooser, and a pending callback and camera photo path kept
 * in fields until onActivityResult answers them.
 */
package com.selvania.boosdriver.act.ap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import app.model.AppData;
import app.model.PageData;
import app.search.AppViewFragment;

import common.mobile.core.act.BaseAct;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.AppController;
import com.selvania.boosdriver.hlp.SessionHelper;
import com.selvania.boosdriver.hlp.WebHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's main screen: shows the page of its app view and the account buttons, and asks the
 * logged-in user to review finished orders.
 */
public class AppViewActivity extends BaseAct {
    private static final String TAG = "AppViewActivity";

    /**
     * Static, so these flags are shared by every instance of the screen; prepareFileChooser is
     * what sets them.
     */
    static boolean allowFileUpload;
    static boolean allowCamera;

    SessionHelper session;
    String viewUid;
    AppData appData;
    RequestQueue requestQueue;
    /**
     * Answered and cleared by onActivityResult; while it is null, a file chooser result is
     * ignored.
     */
    ValueCallback<Uri[]> filePathCallback;
    String cameraPhotoPath;
    private PageData pageData;

    static String getTag() { return TAG; }

    static String getFileType() { return "*/*"; }

    public PageData getPageData() { return pageData; }

    /**
     * Files can always be picked; the camera is offered only once its permission is granted.
     */
    void prepareFileChooser() {
        allowFileUpload = true;
        allowCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The stamp uses the US locale so its digits are plain ASCII, and createTempFile adds random
     * characters, so two photos taken in the same second still get distinct files.
     */
    File createImageFile() throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Offline, only a toast is shown and nothing is queued; the refresh flag travels with the
     * response listener, and the request is tagged view_app.
     */
    private void loadPage(boolean refresh) {
        if (WebHelper.isOnline(this)) {
            AppViewRequest request = new AppViewRequest(this, Request.Method.POST, WebHelper.URL_VIEW_APP,
                    new ViewAppResponseListener(this, refresh), new ViewAppErrorListener(this));
            AppController.getInstance().addToRequestQueue(request, "view_app");
        } else
            Toast.makeText(this, R.string.no_connection_text, Toast.LENGTH_LONG).show();
    }

    public void reloadPage() { loadPage(true); }

    /**
     * Keeps the page and app data of a successful answer and shows the page in place of any shown
     * before; only the first answer offers the item link and checks for reviews.
     */
    void handleResponse(String response, String tag, boolean refresh) {
        try {
            JSONObject res = new JSONObject(response);
            if (res.getBoolean(WebHelper.KEY_SUCCESS)) {
                pageData = new PageData(res.getJSONObject(WebHelper.KEY_PAGE), 34);
                appData = new AppData(res.getJSONObject(WebHelper.KEY_APP));
                findViewById(R.id.account_bar).setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Replacing rather than adding means each reload swaps out the previous page
                // fragment instead of stacking a second one in the container.
                transaction.replace(R.id.container, new AppViewFragment());
                transaction.commit();
                // Only the load from onCreate passes refresh as false, so the item dialog and
                // review check run once per screen creation, not on reloads.
                if (!refresh) {
                    if (appData.itemLink != null)
                        showItemDialog();
                    if (session.isLoggedIn())
                        checkReviews();
                }
            } else {
                // A refused answer logs and toasts the server's message; a malformed answer only
                // prints its stack trace and shows nothing.
                String err = res.getString(WebHelper.KEY_MESSAGE);
                Log.e(TAG, String.format("[%s][%s] %s", tag, WebHelper.LOG_ERROR, err));
                Toast.makeText(this, err, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showItemDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.item_open_message)
                .setPositiveButton(R.string.item_open, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // The listener is set after show because the button exists only then; a listener set this
        // way keeps a tap from closing the dialog, so the listener is handed the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ItemOpenClickListener(this, dialog));
    }

    private void checkReviews() {
        StringRequest request = new StringRequest(Request.Method.GET, WebHelper.URL_CHECK_REVIEW + WebHelper.sessionQuery(session),
                new CheckReviewResponseListener(this), new ViewAppErrorListener(this));
        AppController.getInstance().addToRequestQueue(request, "check_review");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_view);
        session = new SessionHelper(this);
        requestQueue = AppController.getInstance().getRequestQueue();
        viewUid = getIntent().getStringExtra(WebHelper.EXTRA_VIEW_UID);
        if (viewUid == null)
            viewUid = getString(R.string.app_view_uid);
        findViewById(R.id.balance_button).setOnClickListener(new AccountBalanceClickListener(this));
        findViewById(R.id.top_up_button).setOnClickListener(new TopUpClickListener(this));
        loadPage(false);
    }

    /**
     * The web page's file chooser answer: the picked file, else the camera photo, or null when
     * cancelled; the callback is answered once and dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or when no chooser is waiting, are ignored.
        if (requestCode != AppWebChromeClient.REQUEST_SELECT_FILE || filePathCallback == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // A picked file wins over the camera photo: with both a data URI and a photo path only
            // the data URI is returned, and with neither, or on cancel, results stays null.
            if (data != null && data.getData() != null)
                results = new Uri[]{data.getData()};
            else if (cameraPhotoPath != null)
                results = new Uri[]{Uri.parse(cameraPhotoPath)};
        }
        // Answering null tells the web page the choice was cancelled; clearing the field
        // afterwards turns a later result into a no-op.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }
}
