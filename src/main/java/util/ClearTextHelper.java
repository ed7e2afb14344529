package util;

import android.widget.EditText;

/**
 * The clear icon of an input box: a tap empties the box.
 */
public class ClearTextHelper {

    public static void handleClick(EditText editText) {
        editText.setText("");
    }
}
