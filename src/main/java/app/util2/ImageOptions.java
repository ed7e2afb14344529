package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import image.transform.BlurTransform;

/**
 * 常用的 Glide 加载选项。Radii are in dp. Being a RequestOptions, it also takes Glide's own option
 * calls: new ImageOptions().centerCrop().placeholder(..).
 */
public class ImageOptions extends RequestOptions {

    private static ColorDrawable placeholderColor() {
        return new ColorDrawable(Color.parseColor("#F2F2F2"));
    }

    /**
     * A grey placeholder and error picture.
     */
    public static RequestOptions getDefaultOptions(Context context) {
        return new ImageOptions().placeholder(placeholderColor()).error(placeholderColor());
    }

    public static RequestOptions getRoundedOptions(Context context, int radius) {
        return getRoundedOptions(context, radius, false);
    }

    /**
     * Rounded corners; with centerCrop the picture is cropped to the view before rounding.
     */
    public static RequestOptions getRoundedOptions(Context context, int radius, boolean centerCrop) {
        RequestOptions options = getDefaultOptions(context);
        if (centerCrop) {
            return options.transforms(new CenterCrop(), roundedCorners(context, radius));
        }
        return options.transform(roundedCorners(context, radius));
    }

    /**
     * Round avatars.
     */
    public static RequestOptions avatarOptions(Context context) {
        return getDefaultOptions(context).transform(new CircleCrop());
    }

    /**
     * Blurred, cropped background pictures; radius is the blur radius in pixels.
     */
    public static RequestOptions getBackgroundOptions(Context context, int radius) {
        return getDefaultOptions(context).transforms(new CenterCrop(), new BlurTransform(radius));
    }

    public static Transformation<Bitmap> roundedCorners(Context context, int radius) {
        return new RoundedCorners(Math.max(1, DensityUtils.dp2px(context, radius)));
    }
}
