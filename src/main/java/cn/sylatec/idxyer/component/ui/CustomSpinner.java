/*
 * A Spinner that tells a listener when its dropdown opens and closes. performClick sets the
 * showing flag and fires onSpinnerOpened before the spinner opens its popup. When the window
 * regains focus while the flag is set, the popup is taken to be gone, and dismissPopup clears the
 * flag and fires onSpinnerClosed.
 */
package cn.sylatec.idxyer.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

/**
 * @Package: cn.sylatec.idxyer.component.ui
 */
public class CustomSpinner extends Spinner {
    private SpinnerEventsListener spinnerEventsListener;
    /**
     * Set only by performClick and cleared only by dismissPopup; it tracks the listener's view of
     * the popup, not the popup itself.
     */
    private boolean popupShowing = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public CustomSpinner(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public boolean performClick() {
        popupShowing = true;
        if (spinnerEventsListener != null) {
            spinnerEventsListener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(SpinnerEventsListener spinnerEventsListener) {
        this.spinnerEventsListener = spinnerEventsListener;
    }

    /**
     * Does not close any popup; it only resets the flag and notifies the listener.
     */
    public void dismissPopup(){
        popupShowing = false;
        if(spinnerEventsListener != null){
            spinnerEventsListener.onSpinnerClosed();
        }
    }

    public boolean isPopupShowing(){
        return popupShowing;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d("spinner", "onWindowFocusChanged");
        super.onWindowFocusChanged(hasWindowFocus);
        // popup was showing and the window has regained focus
        if (isPopupShowing() && hasWindowFocus) {
            Log.i("spinner", "closing popup");
            dismissPopup();
        }
    }

    public interface SpinnerEventsListener{
        void onSpinnerOpened();
        void onSpinnerClosed();
    }
}
