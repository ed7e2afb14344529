/*
 * Holds the optional actions for a player screen: a save callback paired with a dismiss callback,
 * and up to four click listeners. Each has a public flag. The chainable setters store the value,
 * set its flag and return the same helper, so the calls can be strung together.
 */
package cn.sylatec.library.video.media;

import android.view.View;

public class IjkPlayerHelper {
    /**
     * Each flag turns true once its setter runs, even if that setter was passed null. The flags
     * record which setters were called, not which listeners are non-null.
     */
    public boolean hasSaveAction = false;
    public boolean hasButton1 = false;
    public boolean hasButton2 = false;
    public boolean hasButton3 = false;
    public boolean hasButton4 = false;
    public View.OnClickListener button1Listener = null;
    public OnSaveNoteListener saveCallback = null;
    public View.OnClickListener button2Listener = null;
    public View.OnClickListener button3Listener = null;
    public View.OnClickListener button4Listener = null;
    public Runnable dismissCallback = null;

    /**
     * One call sets both callbacks under the single hasSaveAction flag. Calling it again replaces
     * both callbacks.
     */
    public IjkPlayerHelper setSaveCallback(OnSaveNoteListener saveCallback, Runnable dismissCallback) {
        hasSaveAction = true;
        this.saveCallback = saveCallback;
        this.dismissCallback = dismissCallback;
        return this;
    }

    public IjkPlayerHelper setButton1Listener(View.OnClickListener listener) {
        hasButton1 = true;
        this.button1Listener = listener;
        return this;
    }

    public IjkPlayerHelper setButton2Listener(View.OnClickListener listener) {
        hasButton2 = true;
        this.button2Listener = listener;
        return this;
    }

    public IjkPlayerHelper setButton3Listener(View.OnClickListener listener) {
        hasButton3 = true;
        this.button3Listener = listener;
        return this;
    }

    public IjkPlayerHelper setButton4Listener(View.OnClickListener listener) {
        hasButton4 = true;
        this.button4Listener = listener;
        return this;
    }

}
