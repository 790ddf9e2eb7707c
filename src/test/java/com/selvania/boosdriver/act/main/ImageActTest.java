/*
 * Checks that the image screen loads the picture named by the image-link extra into its
 * TouchImageView. The link is built on the address that TestServer.start returns.
 */
package com.selvania.boosdriver.act.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.TestServer;
import com.selvania.boosdriver.hlp.WebHelper;
import com.selvania.boosdriver.wdg.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageActTest {

    @Test
    public void drawsTheLinkedImage() {
        Intent intent = new Intent().putExtra(WebHelper.KEY_IMAGE_LINK, TestServer.start() + "/images/basket.png");
        // The intent has no component set; buildActivity gives it the ImageAct class.
        TouchImageView image = Robolectric.buildActivity(ImageAct.class, intent).setup().get().findViewById(R.id.image);
        // Glide fits the 120x80 image to the view: its 3:2 shape tells it from the 48x48 placeholder.
        assertTrue(TestServer.await(() -> image.getDrawable() != null && Math.abs(
                image.getDrawable().getIntrinsicWidth() - 1.5f * image.getDrawable().getIntrinsicHeight()) < 2));
    }
}
