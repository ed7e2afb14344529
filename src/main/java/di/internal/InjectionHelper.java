/*
 * Helpers for members injection: one injects and returns the same instance, and noOp hands out a
 * shared injector that only calls checkNotNull on its target.
 */
package di.internal;

import di.api.MembersInjector;

public final class InjectionHelper {

    public static <T> T injectAndReturn(MembersInjector<T> membersInjector, T instance) {
        membersInjector.injectMembers(instance);
        return instance;
    }

    private enum NoOpMembersInjector implements MembersInjector<Object> {
        INSTANCE;

        @Override
        public void injectMembers(Object target) {
            Preconditions.checkNotNull(target);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> MembersInjector<T> noOp() {
        return (MembersInjector<T>) NoOpMembersInjector.INSTANCE;
    }
}
