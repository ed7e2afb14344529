package cn.sylatec.library.video.media;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow over the player (the speed menu, the screenshot and notes panels), set up with a
 * Builder.
 */
public class PopupWindowHelper {

    private final PopupWindow popupWindow;

    private PopupWindowHelper(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle = -1;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private PopupWindow.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public PopupWindowHelper create() {
            PopupWindow window = new PopupWindow(contentView, width, height, focusable);
            window.setOutsideTouchable(outsideTouchable);
            // a background lets an outside touch close the window
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            if (onDismissListener != null) {
                window.setOnDismissListener(onDismissListener);
            }
            return new PopupWindowHelper(window);
        }
    }
}
