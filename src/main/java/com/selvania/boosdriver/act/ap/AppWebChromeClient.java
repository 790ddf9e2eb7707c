/*
 * Answers WebView file inputs by launching a system chooser over openable content of the
 * activity's file type. When allowed, it also offers a camera capture into a new image file. The
 * pending WebView callback and the camera photo path are kept on the activity, and the chooser
 * result returns to it under REQUEST_SELECT_FILE. prepareFileChooser runs before the static upload
 * and camera flags are read.
 */
package com.selvania.boosdriver.act.ap;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

public class AppWebChromeClient extends WebChromeClient {
    /**
     * Request code for the chooser launch; the activity's result handling has to match this value.
     */
    static final int REQUEST_SELECT_FILE = 23;

    private final AppViewActivity activity;

    public AppWebChromeClient(AppViewActivity activity) { this.activity = activity; }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        activity.prepareFileChooser();
        if (AppViewActivity.allowFileUpload) {
            // An earlier callback that is still pending is answered with null before the new one
            // replaces it.
            if (activity.filePathCallback != null)
                activity.filePathCallback.onReceiveValue(null);
            activity.filePathCallback = filePathCallback;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(AppViewActivity.getFileType());
            Intent[] intentArray;
            if (AppViewActivity.allowCamera) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = activity.createImageFile();
                        takePictureIntent.putExtra("PhotoPath", activity.cameraPhotoPath);
                    } catch (IOException ex) {
                        Log.e(AppViewActivity.getTag(), "Image file creation failed", ex);
                    }
                    // If the image file could not be created, the camera option is dropped instead
                    // of capturing with no output file.
                    if (photoFile != null) {
                        // The capture writes to this file via EXTRA_OUTPUT, and the activity keeps
                        // its path with a file: prefix.
                        activity.cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else
                        takePictureIntent = null;
                }
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }
            } else {
                intentArray = new Intent[0];
            }
            // GET_CONTENT drives the chooser list, and the camera intent, when present, is offered
            // as an extra initial choice.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            activity.startActivityForResult(chooserIntent, REQUEST_SELECT_FILE);
        }
        // Claims the request only when uploads are allowed; false lets the WebView cancel it.
        return AppViewActivity.allowFileUpload;
    }
}
