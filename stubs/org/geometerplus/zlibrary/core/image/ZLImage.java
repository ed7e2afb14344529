// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.image.ZLImage): an image in a
// book.
package org.geometerplus.zlibrary.core.image;

public interface ZLImage {
}
