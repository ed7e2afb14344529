/*
 * Reader action that opens the picture viewer for a URL, started from the owning FBReader
 * activity.
 */
package app.reader.action

import cn.sylatec.idxyer.book.reader.ReaderViewPictureActivity
import org.geometerplus.android.fbreader.FBAndroidAction
import org.geometerplus.android.fbreader.FBReader
import org.geometerplus.fbreader.fbreader.FBReaderApp

public class OpenPictureAction(baseActivity: FBReader, fbreader: FBReaderApp)
    : FBAndroidAction(baseActivity, fbreader) {

    override fun run(vararg params: Any?) {
        // The first parameter must be a non-null String, and an empty parameter list or a value of
        // any other type makes this line throw.
        val url = params[0] as String
        ReaderViewPictureActivity.start(BaseActivity, url)
    }

}
