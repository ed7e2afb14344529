package tools;

import android.content.Context;
import android.view.View;

import app.image.PopupLocator;

/**
 * 弹窗位置（见 PopupLocator）
 */
public class PopupPositionUtil {

    public static class PopupPosition {
        private final int[] offset;
        private final boolean up;

        PopupPosition(int[] offset, boolean up) {
            this.offset = offset;
            this.up = up;
        }

        /**
         * Screen x and y of the popup's top left corner.
         */
        public int[] getOffset() {
            return offset;
        }

        /**
         * Whether the popup opens above the anchor.
         */
        public boolean isUp() {
            return up;
        }
    }

    public static PopupPosition calculate(Context context, View popupView, View anchor) {
        PopupLocator.PopupLocation location = PopupLocator.computeLocation(context, popupView, anchor);
        return new PopupPosition(location.getPosition(), location.getAbove());
    }
}
