/*
 * Image view drawn through a Matrix that pinch gestures scale about the view's centre.
 * onTouchEvent feeds every event to a scale detector and a gesture detector; the scale callback
 * multiplies into imageMatrix. onSizeChanged resets that same matrix to a translation that centres
 * the drawable and moves the scaling pivot to the new centre.
 */
package cn.sylatec.library.picturetool.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class GestureImageView extends AppCompatImageView {
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    private float scale = 1.f;

    private Matrix imageMatrix;

    private int pivotX;

    private int pivotY;

    private int touchSlop;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        // setImageMatrix only takes effect when the scale type is MATRIX.
        setScaleType(ImageView.ScaleType.MATRIX);
        imageMatrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // postScale composes onto the current matrix and the factor is the change
                    // since the last event, so steps of 1.1 and 1.1 give 1.21 overall; the pivot
                    // is the view centre, not the fingers' focus.
                    imageMatrix.postScale(factor, factor, pivotX, pivotY);
                    setImageMatrix(imageMatrix);
                return true;
            };
        });

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
		    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
			};

            @Override
            public boolean onDown(MotionEvent e) {
            	// Returning true for the down event makes the detector claim the gesture, so the
            	// view keeps receiving the rest of it.
            	return true;
            }
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
                imageMatrix.postScale(1, 1, pivotX, pivotY);
                setImageMatrix(imageMatrix);
				return true;
			}
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Without a drawable set before layout, getDrawable() is null here and nothing is centred.
        if (w != oldw || h != oldh) {
            // Center the drawable and scale around the view's center
            if (getDrawable() != null) {
                // Example: a 1080-wide view and a 540-wide drawable give dx 270; a drawable wider
                // than the view gives a negative offset.
                int dx = (w - getDrawable().getIntrinsicWidth()) / 2;
                int dy = (h - getDrawable().getIntrinsicHeight()) / 2;

                // setTranslate replaces the whole matrix, so any zoom is dropped when the view's
                // size changes.
                imageMatrix.setTranslate(dx, dy);
                setImageMatrix(imageMatrix);
            }

            pivotX = w / 2;
            pivotY = h / 2;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean result = scaleDetector.onTouchEvent(event);
    	// The detector call sits to the left of ||, so it runs on every event even when the scale
    	// detector already handled it.
    	result = gestureDetector.onTouchEvent(event) || result; 
        return result ? true : super.onTouchEvent(event);
    }
}
