package app.data;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PresenterInjector implements MembersInjector {
    private final Provider<PostRepository> postRepositoryProvider;
    @Override
    public void injectMembers(Object o) {
        injectPresenter((BasePresenter) o);
    }

    public PresenterInjector(Provider<PostRepository> postRepositoryProvider) {
        assert postRepositoryProvider != null;
        this.postRepositoryProvider = postRepositoryProvider;
    }

    public static MembersInjector<BasePresenter> create(Provider<PostRepository> postRepositoryProvider) {
        return new PresenterInjector(postRepositoryProvider);
    }

    public void injectPresenter(BasePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.postRepository = postRepositoryProvider.get();
    }
}
