// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.image.ZLFileImage): an image
// kept in a file. Its URL path (of an "imagefile" URI) is the file's path.
package org.geometerplus.zlibrary.core.image;

import java.io.File;

public class ZLFileImage implements ZLImage {

    private final File file;

    private ZLFileImage(File file) {
        this.file = file;
    }

    /** The image at that path, or null when there is no such file. */
    public static ZLFileImage byUrlPath(String urlPath) {
        if (urlPath == null) {
            return null;
        }
        File file = new File(urlPath);
        return file.isFile() ? new ZLFileImage(file) : null;
    }

    public File getFile() {
        return file;
    }
}
