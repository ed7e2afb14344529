// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.text.model.ZLTextModel): a book's
// text as numbered paragraphs.
package org.geometerplus.zlibrary.text.model;

public interface ZLTextModel {

    int getParagraphsNumber();

    /** The paragraph's plain text (the stand-in keeps no styles). */
    String getParagraphText(int index);

    /** The file of the picture the paragraph is, or null for a text paragraph. */
    String getParagraphImage(int index);
}
