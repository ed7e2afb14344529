// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView): no registry serves the
// library. A plain ImageView made zoomable by the PhotoView 1.x stand-in's matrix attacher
// (uk.co.senab.photoview.PhotoViewAttacher); a tap on the photo goes to the OnPhotoTapListener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        attacher.setOnViewTapListener(listener == null ? null : new PhotoViewAttacher.OnViewTapListener() {
            @Override public void onViewTap(View view, float x, float y) {
                RectF rect = attacher.getDisplayRect();
                if (rect != null && rect.contains(x, y)) {
                    listener.onPhotoTap(PhotoView.this, (x - rect.left) / rect.width(),
                            (y - rect.top) / rect.height());
                }
            }
        });
    }
}
