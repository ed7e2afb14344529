// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.text.model.ZLTextPlainModel): a text
// model held in memory, paragraph by paragraph.
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;
import java.util.List;

public class ZLTextPlainModel implements ZLTextModel {

    private final List<String> paragraphs = new ArrayList<String>();

    /** Adds a paragraph at the end and gives its index. */
    public int addParagraph(String text) {
        paragraphs.add(text);
        return paragraphs.size() - 1;
    }

    @Override
    public int getParagraphsNumber() {
        return paragraphs.size();
    }

    @Override
    public String getParagraphText(int index) {
        return paragraphs.get(index);
    }
}
