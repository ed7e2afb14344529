package imagetransform;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Rounds an image's corners by a radius in pixels, as Glide's RoundedCorners does.
 */
public class RoundedTransformation extends RoundedCorners {

    public RoundedTransformation(int radius) {
        super(radius);
    }
}
