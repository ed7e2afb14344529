// Stand-in for FBReader (org.geometerplus.fbreader.bookmodel.TOCTree): a book's table of
// contents. Each entry has a title, its subentries, and a reference to the paragraph it starts at.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TOCTree {

    private final TOCTree parent;
    private final List<TOCTree> subtrees = new ArrayList<TOCTree>();
    private String text;
    private Reference reference;

    /** A root, which has no title. */
    public TOCTree() {
        parent = null;
    }

    /** An entry added as the parent's last subentry. */
    public TOCTree(TOCTree parent) {
        this.parent = parent;
        parent.subtrees.add(this);
    }

    /** The entry this one is a subentry of; null for a root. */
    public TOCTree getParent() {
        return parent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Reference getReference() {
        return reference;
    }

    public void setReference(ZLTextModel model, int paragraphIndex) {
        reference = new Reference(paragraphIndex, model);
    }

    public List<TOCTree> subtrees() {
        return Collections.unmodifiableList(subtrees);
    }

    public boolean hasChildren() {
        return !subtrees.isEmpty();
    }

    public static class Reference {

        public final int ParagraphIndex;
        public final ZLTextModel Model;

        public Reference(int paragraphIndex, ZLTextModel model) {
            ParagraphIndex = paragraphIndex;
            Model = model;
        }
    }
}
