/*
 * Extends Spinner to track whether its dropdown is showing and to report opening and closing to an
 * optional listener. A click sets the flag and notifies the listener before the base class opens
 * the dropdown. When the window gets focus back while the flag is set, closePopup clears it and
 * notifies. closePopup can also be called directly.
 */
package cn.sylatec.idxyer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import app.util2.AppLogger;

public class CustomSpinner extends Spinner {
    private SpinnerEventsListener eventsListener;
    private boolean popupOpen = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        // Set and announced before super.performClick(), so the listener hears of the opening
        // before the dropdown appears.
        popupOpen = true;
        if(eventsListener != null) {
            eventsListener.onPopupOpened();
        }

        return super.performClick();
    }

    //---- OUR CUSTOM OPEN/CLOSE LISTENER ----//
    public interface SpinnerEventsListener{
        public void onPopupOpened();
        public void onPopupClosed();
    }


    public void setSpinnerEventsListener(SpinnerEventsListener listener) {
        eventsListener = listener;
    }

    /**
     * There is no guard here: every call fires onPopupClosed, which is why onWindowFocusChanged
     * checks isPopupOpen first.
     */
    public void closePopup() {
        popupOpen = false;
        if(eventsListener != null) {
            eventsListener.onPopupClosed();
        }
    }

    public boolean isPopupOpen() {
        return popupOpen;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLogger.debug("spinner", "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        if (isPopupOpen() && hasFocus) {
//Spinner loses focus and window gains it when dropdown
//closes, even if it is closed by Spinner
            AppLogger.info("spinner", "closing popup");

            closePopup();

        }
    }
}
