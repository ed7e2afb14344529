// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.image.ZLImageData): the
// decodable data of an image.
package org.geometerplus.zlibrary.core.image;

public abstract class ZLImageData {
}
