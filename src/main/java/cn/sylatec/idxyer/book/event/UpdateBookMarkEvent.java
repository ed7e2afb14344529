/*
 * Event with no fields or data, so posting it is the whole signal.
 */
package cn.sylatec.idxyer.book.event;

public class UpdateBookMarkEvent {

    public UpdateBookMarkEvent() {
    }
}
