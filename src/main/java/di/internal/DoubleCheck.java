/*
 * Wraps a provider so its value is created once and then served from a cached field, using
 * double-checked locking on volatile fields.
 */
package di.internal;

import di.provider.Provider;

public final class DoubleCheck<T> implements Provider<T> {

    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider<T> delegate) {
        assert delegate != null;
        this.provider = delegate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        T result = (T) instance;

        // The unlocked read is the fast path; the second read under the lock stops two threads
        // that both saw the marker from each creating a value.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = (T) instance;

                if (result == UNINITIALIZED) {
                    result = provider.get();

                    // If provider.get re-entered get and stored a value, it must match this one,
                    // or the cycle produced two instances.
                    Object currentInstance = instance;

                    if (currentInstance != UNINITIALIZED && currentInstance != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning "
                                + "different results: " + currentInstance + " & " + result + ". This is likely "
                                + "due to a circular dependency.");
                    }

                    instance = result;
                    // Dropping the provider lets it be collected once the value is cached.
                    provider = null;
                }

            }

        }

        return result;
    }

    public static <T> Provider<T> of(Provider<T> provider) {
        Preconditions.checkNotNull(provider);
        return provider instanceof DoubleCheck ? provider :
                new DoubleCheck<T>(provider);
    }
}
