/*
 * Supplies a fixed map from keys to providers, built through MapBuilder, which rejects null keys
 * and providers and keeps insertion order in a LinkedHashMap. get and getMap return the same
 * read-only map, and empty shares one instance across all types.
 */
package di.internal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import di.provider.Provider;

public final class MapProviderFactory<K, V> implements Factory<Map<K, Provider<V>>> {

    private static final MapProviderFactory<Object, Object> EMPTY =
            new MapProviderFactory<Object, Object>(Collections.<Object, Provider<Object>>emptyMap());

    private final Map<K, Provider<V>> map;

    @Override
    public Map<K, Provider<V>> get() {
        return map;
    }

    public static <K, V> MapBuilder<K, V> builder(int size) {
        return new MapBuilder<K, V>(size);
    }

    @SuppressWarnings("unchecked")
    public static <K, V> MapProviderFactory<K, V> empty() {
        // The cast is unchecked, but the shared map is empty, so no value of a wrong type can come
        // out of it.
        return (MapProviderFactory<K, V>) EMPTY;
    }

    private MapProviderFactory(Map<K, Provider<V>> map) {
        // Wraps without copying, so the factory reads the builder's map through a read-only view.
        this.map = Collections.unmodifiableMap(map);
    }

    public Map<K, Provider<V>> getMap() {
        return map;
    }

    public static final class MapBuilder<K, V> {

        private final LinkedHashMap<K, Provider<V>> map;

        private MapBuilder(int size) {
            map = MapUtils.newLinkedHashMap(size);
        }

        public MapProviderFactory<K, V> build() {
            return new MapProviderFactory<K, V>(map);
        }

        public MapBuilder<K, V> put(K key, Provider<V> providerOfValue) {
            if (key == null) {
                throw new NullPointerException("The key is null");
            }
            if (providerOfValue == null) {
                throw new NullPointerException("The provider of the value is null");
            }
            // A repeated key replaces the earlier provider while keeping its original position.
            map.put(key, providerOfValue);
            return this;
        }
    }
}
