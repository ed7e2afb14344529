package keyboard;

/**
 * Told when the soft keyboard opens or closes.
 */
public interface KeyboardListener {

    void onVisibilityChanged(boolean visible);
}
