package util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxSize entries: adding one more drops the oldest.
 */
public class LimitedMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public LimitedMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
