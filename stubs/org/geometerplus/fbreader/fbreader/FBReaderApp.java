// Stand-in for FBReader (org.geometerplus.fbreader.fbreader.FBReaderApp): FBReader is not on any
// registry, and its renderer is not rebuilt. The reader application: the opened book (Model, null
// until one is opened), the view settings, and the text view with its position. Creating one makes
// it ZLApplication.Instance().
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.fbreader.formats.oeb.OEBBookReader;
import org.geometerplus.zlibrary.core.application.ZLApplication;

import java.io.File;

public class FBReaderApp extends ZLApplication {

    public final ViewOptions ViewOptions = new ViewOptions();
    public final FBView BookTextView = new FBView();
    public volatile BookModel Model;

    /** Opens the EPUB at the path as the book, at its start; false when it cannot be read. */
    public boolean openBook(String path) {
        BookModel model = OEBBookReader.read(new File(path));
        if (model == null) {
            return false;
        }
        Model = model;
        BookTextView.gotoPosition(0, 0, 0);
        return true;
    }

    public void gotoBookmark(int paragraphIndex, int elementIndex, int charIndex) {
        BookTextView.gotoPosition(paragraphIndex, elementIndex, charIndex);
        showBookTextView();
    }

    /** Makes the book text the shown view; with no renderer there is nothing more to draw. */
    public void showBookTextView() {
    }

    /** The last contents entry starting at or before the current paragraph, or null. */
    public TOCTree getCurrentTOCElement() {
        BookModel model = Model;
        if (model == null) {
            return null;
        }
        return lastEntryBefore(model.TOCTree, BookTextView.getParagraphIndex(), null);
    }

    private static TOCTree lastEntryBefore(TOCTree parent, int paragraphIndex, TOCTree found) {
        for (TOCTree entry : parent.subtrees()) {
            TOCTree.Reference reference = entry.getReference();
            if (reference != null) {
                if (reference.ParagraphIndex > paragraphIndex) {
                    return found;
                }
                found = entry;
            }
            found = lastEntryBefore(entry, paragraphIndex, found);
        }
        return found;
    }
}
