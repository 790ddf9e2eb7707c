package com.selvania.boosdriver.wdg;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user pinch-zooms, from the image's fitted size up to the maximum zoom.
 */
public class TouchImageView extends AppCompatImageView {

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    private float maxZoom = 3f;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole touch stream, so the detector gets every event of the
        // gesture.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The zoom is kept between 1 and the maximum and applied around the gesture's focus on top of
     * the fitted image.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom stays between 1 and maxZoom. For example, at zoom 2.5 with a scale factor of
            // 1.6, the result of 4.0 is clamped to the default 3.
            float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
            // Only the step goes onto the matrix, here 3 / 2.5 = 1.2, so the matrix scale keeps
            // tracking zoom.
            float factor = newZoom / zoom;
            zoom = newZoom;
            // This happens once only: the fitted matrix is copied before switching to MATRIX, so
            // zooming builds on the fitted image.
            if (getScaleType() != ScaleType.MATRIX) {
                zoomMatrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
            }
            zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(zoomMatrix);
            return true;
        }
    }
}
