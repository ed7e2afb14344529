// Stand-in for FBReader (org.geometerplus.fbreader.bookmodel.BookModel): an opened book, its text
// and its table of contents. FBReader's book parsers are not rebuilt; whoever opens a book builds
// this.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

public class BookModel {

    public final TOCTree TOCTree = new TOCTree();
    public final ZLTextModel textModel;

    public BookModel(ZLTextModel textModel) {
        this.textModel = textModel;
    }
}
