/*
 * Orders threads by name in reverse, and places the main thread after every other thread in an
 * ascending sort.
 */
package app.anr;

import java.util.Comparator;

final class ThreadComparator implements Comparator<Object> {

    Thread mainThread;

    @Override
    public int compare(Object object1, Object object2) {
        return compareThreads((Thread) object1, (Thread) object2);
    }

    public int compareThreads(Thread lhs, Thread rhs) {
        if (lhs == rhs) {
            return 0;
        }
        if (lhs == mainThread) {
            return 1;
        }
        if (rhs == mainThread) {
            return -1;
        }
        // Operands are swapped, so names a and b give a positive result and b sorts first.
        return rhs.getName().compareTo(lhs.getName());
    }
}
