// Stand-in for FBReader (org.geometerplus.fbreader.fbreader.options.ViewOptions): the reader's
// view settings; the colour profile is "defaultLight" (day) unless set.
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class ViewOptions {

    public final ZLStringOption ColorProfileName =
            new ZLStringOption("Options", "ColorProfile", "defaultLight");
}
