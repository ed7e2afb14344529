// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.application.ZLApplication):
// FBReader is not on any registry. The running reader application; the last one created is
// Instance().
package org.geometerplus.zlibrary.core.application;

public abstract class ZLApplication {

    private static ZLApplication ourInstance;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    protected ZLApplication() {
        ourInstance = this;
    }
}
