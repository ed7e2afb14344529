// Stand-in for FBReader (org.geometerplus.fbreader.fbreader.FBView): the book's text view. The
// text renderer is not rebuilt; the view keeps the position a renderer would show.
package org.geometerplus.fbreader.fbreader;

public class FBView {

    private int paragraphIndex;
    private int elementIndex;
    private int charIndex;

    public void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.charIndex = charIndex;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }
}
