package di.api;

/**
 * Declares an injector that fills the members of an existing instance.
 */
public interface MembersInjector<T> {

    void injectMembers(T instance);
}
