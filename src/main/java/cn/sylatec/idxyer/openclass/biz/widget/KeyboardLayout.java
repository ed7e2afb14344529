/*
 * Detects the soft keyboard on every global layout pass and reports the result to an optional
 * KeyboardListener. It compares the root view's height with the height of the window's visible
 * frame. A covered height above a quarter of the root height counts as a shown keyboard. A smaller
 * covered height is stored in lastKeyboardHeight and subtracted from later readings, so an offset
 * that exists while the keyboard is hidden is not counted. The listener is called on every pass,
 * even when nothing changed.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardLayout extends ConstraintLayout {

  private boolean keyboardVisible = false;

  private int keyboardHeight = 0;

  private int lastKeyboardHeight = 0;

  private KeyboardListener keyboardListener;

  public KeyboardLayout(Context context) {
    this(context, null);
  }

  public KeyboardLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The listener is registered once per instance in the constructor and then runs on every
    // global layout of the view tree.
    getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
  }

  public interface KeyboardListener {

    /**
     * keyboard listener callback
     *
     * @param keyboardVisible true if keyboard showing, false otherwise.
     * @param keyboardHeight  keyboard height
     */
    void onKeyboardChanged(boolean keyboardVisible, int keyboardHeight);
  }

  public void setKeyboardListener(KeyboardListener listener) {
    this.keyboardListener = listener;
  }

  public KeyboardListener getKeyboardListener() {
    return keyboardListener;
  }

  public int getKeyboardHeight() {
    return keyboardHeight;
  }

  private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The Rect is reused across callbacks so each layout pass does not allocate a new one.
     */
    Rect visibleFrame = new Rect();

    @Override
    public void onGlobalLayout() {
      getWindowVisibleDisplayFrame(visibleFrame);
      View rootView = getRootView();
      if (null != rootView) {
        final int rootViewHeight = rootView.getHeight();

        final int diffHeight = rootViewHeight - (visibleFrame.bottom - visibleFrame.top);

        if (diffHeight > rootViewHeight / 4) { // more than a quarter of the height covered: keyboard shown
          // Example: a root of 2000 and a visible frame 1200 tall give a diff of 800, which is
          // above 500. With a hidden-state diff of 100 stored earlier, the keyboard height is 800
          // - 100 = 700.
          final int currentKeyboardHeight = diffHeight - lastKeyboardHeight;
          keyboardHeight = currentKeyboardHeight;
          if (null != keyboardListener) {
            keyboardListener.onKeyboardChanged(true, currentKeyboardHeight);
          }
        } else {
          lastKeyboardHeight = diffHeight;
          keyboardHeight = 0;
          if (null != keyboardListener) {
            // keyboardHeight is reset to 0 here, so the hidden callback reports a value of 0.
            keyboardListener.onKeyboardChanged(false, keyboardHeight);
          }
        }
      }
    }
  }
}
