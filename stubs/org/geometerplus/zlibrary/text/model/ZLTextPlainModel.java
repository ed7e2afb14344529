// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.text.model.ZLTextPlainModel): a text
// model held in memory, paragraph by paragraph.
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZLTextPlainModel implements ZLTextModel {

    private final List<String> paragraphs = new ArrayList<String>();
    private final Map<Integer, String> images = new HashMap<Integer, String>();

    /** Adds a paragraph at the end and gives its index. */
    public int addParagraph(String text) {
        paragraphs.add(text);
        return paragraphs.size() - 1;
    }

    /** Adds a picture paragraph (its caption as text) at the end and gives its index. */
    public int addImage(String path, String caption) {
        int index = addParagraph(caption);
        images.put(index, path);
        return index;
    }

    @Override
    public int getParagraphsNumber() {
        return paragraphs.size();
    }

    @Override
    public String getParagraphText(int index) {
        return paragraphs.get(index);
    }

    @Override
    public String getParagraphImage(int index) {
        return images.get(index);
    }
}
