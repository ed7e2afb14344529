package helper;

import android.content.Context;
import android.view.View;

import app.image.PopupLocator;

/**
 * 弹窗位置：below the anchor when it fits, else above it, against the right edge of the screen
 * (see PopupLocator).
 */
public class PopupUtils {

    public static class Result {
        private final int[] position;
        private final boolean above;

        Result(int[] position, boolean above) {
            this.position = position;
            this.above = above;
        }

        /**
         * Screen x and y of the popup's top left corner.
         */
        public int[] getPosition() {
            return position;
        }

        public boolean isAbove() {
            return above;
        }
    }

    public static Result calculate(Context context, View popupView, View anchor) {
        PopupLocator.PopupLocation location = PopupLocator.computeLocation(context, popupView, anchor);
        return new Result(location.getPosition(), location.getAbove());
    }
}
