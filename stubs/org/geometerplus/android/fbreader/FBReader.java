// Stand-in for FBReader (org.geometerplus.android.fbreader.FBReader): the reader activity.
// FBReader is not on any registry and its renderer is not rebuilt; the app only hands this
// activity to its reader actions.
package org.geometerplus.android.fbreader;

import android.app.Activity;

public class FBReader extends Activity {
}
