// Stand-in for Bugtags (com.bugtags.library.obfuscated.LimitedQueue): a queue of at most
// `limit` items that drops the oldest when a new one would not fit.
package com.bugtags.library.obfuscated;

import java.util.Collection;
import java.util.LinkedList;

public class LimitedQueue<E> extends LinkedList<E> {

    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override public boolean add(E item) {
        super.add(item);
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }

    @Override public boolean addAll(Collection<? extends E> items) {
        for (E item : items) {
            add(item);
        }
        return !items.isEmpty();
    }
}
