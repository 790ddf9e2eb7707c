/*
 * Checks that TouchImageView caps a pinch at its max zoom. A 100x50 bitmap is laid out in a
 * 400x400 view, and mapRadius(1) on the image matrix reads the scale after fitting. A second
 * finger goes down 200 apart, then moves spread the fingers to 400, 800, 1600 and 3200 apart, a
 * 16-fold pinch. The scale should stop at exactly 2 times the fitted one.
 */
package com.selvania.boosdriver.wdg;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    @Test
    public void pinchBeyondMaxZoomStopsAtMaxZoom() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageDrawable(new BitmapDrawable(null, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        view.layout(0, 0, 400, 400);
        float fitted = view.getImageMatrix().mapRadius(1f);
        view.setMaxZoom(2f);
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits means the second finger goes
        // down.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        for (int half = 200; half <= 1600; half *= 2) {
            view.onTouchEvent(event(MotionEvent.ACTION_MOVE, half));
        }
        assertEquals(2f * fitted, view.getImageMatrix().mapRadius(1f), 0.001f);
    }

    private static MotionEvent event(int action, float half) {
        PointerProperties[] properties = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        properties[1].id = 1;
        // Both pointers are symmetric about x 200 with y 0, so only their spread changes.
        coords[0].x = 200 - half;
        coords[1].x = 200 + half;
        // Two pointers, with downTime and eventTime 0 and an x and y precision of 1.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
