package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * 图片加载，基于 Glide：ImageLoader.with(context).load(url).placeholder(..).into(imageView)
 */
public class ImageLoader {

    private final RequestManager manager;

    private ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view));
    }

    public static ImageLoader withContext(Context context) {
        return with(context);
    }

    /**
     * A url, file, uri, resource id, Drawable or Bitmap.
     */
    public Request<Drawable> load(Object model) {
        return new Request<>(manager.load(model));
    }

    public Request<Drawable> loadUrl(String url) {
        return load(url);
    }

    public Request<Drawable> loadResource(@DrawableRes int resId) {
        return new Request<>(manager.load(resId));
    }

    /**
     * Decodes to a Bitmap; call load on the result.
     */
    public Request<Bitmap> asBitmap() {
        return new Request<>(manager.asBitmap());
    }

    /**
     * One load being set up; each call returns the request with the option added.
     */
    public static class Request<T> {

        private final RequestBuilder<T> builder;

        Request(RequestBuilder<T> builder) {
            this.builder = builder;
        }

        public Request<T> load(Object model) {
            return new Request<>(builder.load(model));
        }

        public Request<T> apply(BaseRequestOptions<?> options) {
            return new Request<>(builder.apply(options));
        }

        public Request<T> options(BaseRequestOptions<?> options) {
            return apply(options);
        }

        public Request<T> placeholder(@DrawableRes int resId) {
            return new Request<>(builder.placeholder(resId));
        }

        public Request<T> placeholder(Drawable drawable) {
            return new Request<>(builder.placeholder(drawable));
        }

        public Request<T> error(@DrawableRes int resId) {
            return new Request<>(builder.error(resId));
        }

        public Request<T> centerCrop() {
            return new Request<>(builder.centerCrop());
        }

        public Request<T> transform(Transformation<Bitmap> transformation) {
            return new Request<>(builder.transform(transformation));
        }

        public Request<T> listener(RequestListener<T> listener) {
            return new Request<>(builder.listener(listener));
        }

        public ViewTarget<ImageView, T> into(ImageView imageView) {
            return builder.into(imageView);
        }

        public <Y extends Target<T>> Y into(Y target) {
            return builder.into(target);
        }

        public ViewTarget<ImageView, T> intoView(ImageView imageView) {
            return into(imageView);
        }

        public <Y extends Target<T>> Y intoTarget(Y target) {
            return into(target);
        }
    }
}
