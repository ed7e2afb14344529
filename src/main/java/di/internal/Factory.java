package di.internal;

import di.provider.Provider;

/**
 * Marks a provider as a factory without adding methods.
 */
public interface Factory<T> extends Provider<T> {
}
