/*
 * Event that carries only the index of a book tab to open, set once at construction.
 */
package cn.sylatec.idxyer.book.event;

public class OpenBookTabEvent {

    public int position;

    public OpenBookTabEvent(int position) {
        this.position = position;
    }
}
