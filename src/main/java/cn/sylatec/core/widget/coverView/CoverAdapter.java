/*
 * Base for feeding items to CoverView: subclasses bind each item's data to its ImageView, and the
 * default item view is a white-bordered AnnulusImageView.
 */
package cn.sylatec.core.widget.coverView;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import app.util2.DensityUtils;

public abstract class CoverAdapter<T> {

    public CoverAdapter() {
    }

    public abstract void bindItem(Context context, ImageView imageView, T item);

    /**
     * strokeWidth goes through DensityUtils.dpToPx before it is used as the border width.
     */
    public ImageView createItemView(Context context, int strokeWidth) {
        AnnulusImageView imageView = new AnnulusImageView(context);
        imageView.setBorderColor(Color.WHITE);
        imageView.setBorderWidth(DensityUtils.dpToPx(strokeWidth, context));
        return imageView;
    }
}
