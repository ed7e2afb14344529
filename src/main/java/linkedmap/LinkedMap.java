/*
 * Insertion-ordered map backed by a doubly linked list of immutable nodes, with a linear key
 * lookup. Each iterator it hands out is registered in a weak-keyed listener set. remove notifies
 * every listener still held before unlinking the node, so open iterators can skip or retarget the
 * removed node and keep walking. put never replaces a value, and size is kept by appendEntry and
 * remove.
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 链式map, 支持循环和增删元素
 *
 * @param <K> key
 * @param <V> value
 */
public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * head and tail are null together when the map is empty.
     */
    private Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Weak keys let iterators that are no longer referenced drop out of removal notifications
     * without explicit unregistering.
     */
    private WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    private int size = 0;

    /**
     * Linear scan from head using each stored key's equals; returns null when no node matches, so
     * a lookup costs O(size).
     */
    protected Node<K, V> findEntry(K key) {
        Node<K, V> entry = head;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /**
     * 添加元素
     *
     * @param key   元素key
     * @param value 元素value
     * @return 如果map中key已经存在则返回原始的value, 否则添加新的元素并返回null
     */
    public V put(K key, V value) {
        // An existing key keeps its node and value, so put(a,1) then put(a,2) returns 1 and a
        // still maps to 1.
        Node<K, V> entry = findEntry(key);
        if (entry != null) {
            return entry.value;
        } else {
            appendEntry(key, value);
        }
        return null;
    }

    /**
     * Always appends at the tail and increments size without checking for duplicates; put does its
     * own lookup first.
     */
    protected Node<K, V> appendEntry(K key, V value) {
        Node<K, V> node = new Node<>(key, value);
        size++;
        // On an empty list the new node becomes both head and tail.
        if (tail == null) {
            head = node;
            tail = head;
        } else {
            tail.next = node;
            node.previous = tail;
            tail = node;
        }
        return node;
    }

    /**
     * 删除元素
     *
     * @param key 元素key
     * @return 元素value, 如果没有元素则返回null
     */
    public V remove(K key) {
        Node<K, V> entry = findEntry(key);
        if (entry == null) {
            return null;
        }
        size--;
        // Listeners are told before the links change, so they can still read the removed node's
        // neighbours.
        if (!listeners.isEmpty()) {
            for (RemovalListener<K, V> listener : listeners.keySet()) {
                listener.onEntryRemoved(entry);
            }
        }
        // Splices the node out and moves head or tail when it sits at an end; removing the only
        // node leaves both null.
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            head = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            tail = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }

    /**
     * 返回map内的元素数量
     *
     * @return 元素数量
     */
    public int size() {
        return size;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The iterator takes the current head and tail as its range, so entries appended
        // afterwards fall outside it; an empty map gives an iterator with hasNext false.
        ForwardIterator<K, V> iterator = new ForwardIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> reverseIterator() {
        // Walks from tail back to head over the same kind of fixed range.
        ReverseIterator<K, V> iterator = new ReverseIterator<>(tail, head);
        listeners.put(iterator, false);
        return iterator;
    }

    // 遍历过程中允许删除元素的迭代器
    public RemovableIterator removableIterator() {
        // It has no fixed end, so it also reaches nodes appended during the walk.
        RemovableIterator iterator = new RemovableIterator();
        listeners.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> firstEntry() {
        // Returns the node itself, or null when empty; its setValue throws.
        return head;
    }

    public Map.Entry<K, V> lastEntry() {
        return tail;
    }

    @Override
    @SuppressWarnings("all")
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedMap)) {
            return false;
        }
        LinkedMap<K, V> collection = (LinkedMap<K, V>) obj;
        // Sizes are compared first, then entries pairwise, so equal maps need equal keys and
        // values in the same insertion order. Each iterator call here also registers a listener.
        if (size() != collection.size()) {
            return false;
        }
        Iterator i = iterator(), j = collection.iterator();
        while (i.hasNext() && j.hasNext()) {
            Object a = i.next();
            Object b = j.next();
            if ((a == null && b != null) || (a != null && !a.equals(b))) {
                return false;
            }
        }
        return !i.hasNext() && !j.hasNext();
    }

    @Override
    public String toString() {
        // Builds text like [a=1, b=2] from each node's key=value form.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Key and value are final, so an entry cannot change in place and setValue always throws.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Node<K, V> next;
        Node<K, V> previous;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        @SuppressWarnings("all")
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof Node)) {
                return false;
            }

            Node<K, V> entry = (Node<K, V>) o;

            // Nodes match on key and value alone; their links are ignored.
            return key.equals(entry.key) && value.equals(entry.value);
        }

    }

    @SuppressWarnings("WeakerAccess")
    interface RemovalListener<K, V> {
        void onEntryRemoved(Node<K, V> entry);
    }

    /**
     * next holds the node last returned, and atStart stays true until the first call. hasNext
     * reads the live links, so removals and appends during the walk are seen.
     */
    private class RemovableIterator implements RemovalListener<K, V>, Iterator {
        private Node<K, V> next;
        private boolean atStart = true;

        @Override
        public Object next() {
            return nextEntry();
        }

        @Override
        public void onEntryRemoved(Node<K, V> entry) {
            // If the node last returned is removed, the iterator steps back to its predecessor,
            // and the following next resumes at the removed node's successor; with no predecessor
            // it restarts from head. Walking a,b,c and removing b after it is returned sets next
            // to a, and then next returns c.
            if (entry == next) {
                next = entry.previous;
                atStart = next == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            }
            return next != null && next.next != null;
        }

        public Map.Entry<K, V> nextEntry() {
            if (atStart) {
                atStart = false;
                next = head;
            } else {
                // Past the end it keeps returning null rather than throwing.
                next = next != null ? next.next : null;
            }
            return next;
        }
    }

    private static class ReverseIterator<K, V> extends LinkedIterator<K, V> {
        ReverseIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> nextOf(Node<K, V> next) {
            return next.previous;
        }

        @Override
        Node<K, V> previousOf(Node<K, V> end) {
            return end.next;
        }
    }

    static class ForwardIterator<K, V> extends LinkedIterator<K, V> {
        ForwardIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> nextOf(Node<K, V> next) {
            return next.next;
        }

        @Override
        Node<K, V> previousOf(Node<K, V> end) {
            return end.previous;
        }
    }

    /**
     * Shared walk for both directions: next is the node to return, end is the last node in range,
     * and subclasses supply the step direction.
     */
    private static abstract class LinkedIterator<K, V> implements RemovalListener<K, V>, Iterator {
        Node<K, V> next;
        Node<K, V> end;

        LinkedIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            next = start;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        abstract Node<K, V> nextOf(Node<K, V> next);

        abstract Node<K, V> previousOf(Node<K, V> end);

        private Node<K, V> advance() {
            // Yields null once the end node has been handed out or the range is empty, which makes
            // hasNext false; in range a..c, returning c ends the walk.
            return next == end || end == null ? null : nextOf(next);
        }

        @Override
        public Object next() {
            return nextEntry();
        }

        public Map.Entry<K, V> nextEntry() {
            Node<K, V> entry = next;
            next = advance();
            return entry;
        }

        @Override
        public void onEntryRemoved(Node<K, V> entry) {
            // If the removed node is both the pending node and the last one, nothing remains to
            // visit.
            if (end == entry && entry == next) {
                next = end = null;
                return;
            }

            // A removed end shrinks the range to its inward neighbour, read before remove unlinks
            // it.
            if (end == entry) {
                end = previousOf(end);
            }

            // A removed pending node is skipped by advancing now; end was updated first, so
            // advance compares against the new end.
            if (next == entry) {
                next = advance();
            }
        }
    }
}
