/*
 * Keeps the image matrix of a MATRIX-scaled view in step with two gestures: pinches scale it
 * around the fingers' focus point, and one-finger drags translate it. Every new drawable or view
 * size rebuilds the matrix from a centred fit and resets the tracked zoom to 1, so the zoom limits
 * are counted from the fitted size.
 */
package com.lanridor.digitaltrolleycare.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows the whole image fitted and centred, zooms from there with a pinch (1x to
 * 4x, around the fingers) and pans with a drag.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    /**
     * Zoom relative to the fitted image; onScale keeps it between MIN_SCALE and MAX_SCALE.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so scale stays in range. At scale 3.5 a factor of 1.5 becomes
                // 4/3.5, about 1.14, which lands on 4. At scale 1.2 a factor of 0.5 becomes 1/1.2,
                // about 0.83, which lands on 1.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    /** Starts again from the whole image fitted inside the view and centred, as FIT_CENTER would. */
    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with a single finger and no pinch under way, so a translation never
                // mixes with a scale step.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(imageMatrix);
                }
                // Updated on every move, panned or not, so the next drag step is measured from the
                // latest finger position.
                last.set(event.getX(), event.getY());
                break;
        }
        // Returning true claims the gesture, so the view keeps receiving its move events.
        return true;
    }
}
