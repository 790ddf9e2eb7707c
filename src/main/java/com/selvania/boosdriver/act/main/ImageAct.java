/*
 * Shows one image full screen with pinch zoom. Glide loads the link passed in the intent, using
 * the shared image options, into a TouchImageView whose zoom is capped at four times.
 */
package com.selvania.boosdriver.act.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import common.mobile.core.act.BaseAct;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.hlp.WebHelper;
import com.selvania.boosdriver.wdg.TouchImageView;

public class ImageAct extends BaseAct
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        String imageLink = getIntent().getStringExtra(WebHelper.KEY_IMAGE_LINK);
        TouchImageView zoomImage = (TouchImageView) findViewById(R.id.image);
        // Glide.with(this) ties the load to this activity's lifecycle, so the request stops when
        // the activity goes away.
        RequestBuilder<Drawable> imageRequest = Glide.with(this).load(imageLink);
        imageRequest.apply(WebHelper.getImageOptions());
        imageRequest.into(zoomImage);
        zoomImage.setMaxZoom(4f);
    }
}
