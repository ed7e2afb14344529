/*
 * Dagger members injector obtained through the static create method. injectMembers narrows its
 * Object argument to MainPresenter, so any other type fails with a ClassCastException.
 * injectActivity rejects null before reading each provider once per injection.
 */
package cn.sylatec.idxyer.openclass.main;

import app.message.api.MessageApi;
import app.openclass.OpenClassRepository;

/**
 * Targets a MainPresenter, not an activity. It sets dataManager from repositoryProvider and
 * remoteService from messageApiProvider.
 */
public final class OCMainActivityMembersInjector implements
        dagger.MembersInjector {

    private final javax.inject.Provider<OpenClassRepository> repositoryProvider;
    private final javax.inject.Provider<MessageApi> messageApiProvider;

    @Override
    public void injectMembers(Object instance) {
        injectActivity((MainPresenter) instance);
    }

    public OCMainActivityMembersInjector(javax.inject.Provider<OpenClassRepository> repositoryProvider,
                                         javax.inject.Provider<MessageApi> messageApiProvider) {
        // These asserts only run when the JVM has assertions enabled. Otherwise null providers are
        // accepted here and fail later, inside injectActivity.
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;

        assert messageApiProvider != null;
        this.messageApiProvider = messageApiProvider;
    }

    public static dagger.MembersInjector<MainPresenter> create(
            javax.inject.Provider<OpenClassRepository> repositoryProvider,
            javax.inject.Provider<MessageApi> messageApiProvider) {
        return new OCMainActivityMembersInjector(repositoryProvider, messageApiProvider);
    }

    public void injectActivity(MainPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Whether a fresh repository or API object comes back on each injection depends on the
        // binding behind each provider.
        instance.mOCDataManager = repositoryProvider.get();
        instance.mRemoteService = messageApiProvider.get();
    }
}
