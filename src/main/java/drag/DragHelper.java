package drag;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag and swipe of list items, as ItemTouchHelper does it.
 */
public class DragHelper extends ItemTouchHelper {

    public DragHelper(Callback callback) {
        super(callback);
    }
}
