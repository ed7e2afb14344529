// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.application.ZLApplication):
// FBReader is not on any registry. The running reader application; the last one created is
// Instance(). It keeps the reader's actions by id and runs them when asked.
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;
import java.util.Map;

public abstract class ZLApplication {

    private static ZLApplication ourInstance;

    private final Map<String, ZLAction> actions = new HashMap<String, ZLAction>();

    public static ZLApplication Instance() {
        return ourInstance;
    }

    protected ZLApplication() {
        ourInstance = this;
    }

    public final void addAction(String actionId, ZLAction action) {
        actions.put(actionId, action);
    }

    /** Runs the action of that id with the parameters; an unknown id does nothing. */
    public final void runAction(String actionId, Object... params) {
        ZLAction action = actions.get(actionId);
        if (action != null) {
            action.run(params);
        }
    }

    /** A reader action, run through runAction. */
    public static abstract class ZLAction {
        protected abstract void run(Object... params);
    }
}
