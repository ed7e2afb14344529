// Stand-in for FBReader (org.geometerplus.android.fbreader.FBAndroidAction): a reader action run
// from the reader activity, with the activity (BaseActivity) and the reader application (Reader).
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public abstract class FBAndroidAction extends ZLApplication.ZLAction {

    protected final FBReader BaseActivity;
    protected final FBReaderApp Reader;

    protected FBAndroidAction(FBReader baseActivity, FBReaderApp fbreader) {
        BaseActivity = baseActivity;
        Reader = fbreader;
    }

    @Override
    protected abstract void run(Object... params);
}
