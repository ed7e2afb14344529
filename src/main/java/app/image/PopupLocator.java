/*
 * Works out where to put a popup next to an anchor view. It measures the popup, places it below
 * the anchor if it fits in the space beneath, otherwise above, and right-aligns it to the screen
 * edge. The result carries the x, y pair and whether it went above.
 */
package app.image;

import android.content.Context;
import android.view.View;

public class PopupLocator {
    public static class PopupLocation {
        private final int[] position;
        private final boolean above;

        public PopupLocation(int[] position, boolean above) {
            this.position = position;
            this.above = above;
        }

        public int[] getPosition() {
            return position;
        }

        public boolean getAbove() {
            return above;
        }
    }


    public static PopupLocation computeLocation(Context context, View view, View anchor) {
        int[] position = new int[2];
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorHeight = anchor.getHeight();

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        //计算高度
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        int bottomMargin = screenHeight - anchorLocation[1] - anchorHeight; //屏幕的底部margin
        // Example: screen height 1920 with anchor top 1700 and height 100 leaves 120 below, so a
        // 300 px popup goes above at y 1400.
        boolean above = bottomMargin < height ? true : false; //计算底部是否可以放下PopupWindow

        if (above) { //底部放不下，放在上面
            position[0] = screenWidth - width;
            position[1] = anchorLocation[1] - height;
        } else {
            position[0] = screenWidth - width;
            position[1] = anchorLocation[1] + anchorHeight; //加上itemView高度，不然会盖在上面
        }
        return new PopupLocation(position, above);
    }
}
