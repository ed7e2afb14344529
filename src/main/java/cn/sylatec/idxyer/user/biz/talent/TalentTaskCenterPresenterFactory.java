/*
 * Supplies GradePresenter instances. get reads a UserRepository from its provider and constructs a
 * new GradePresenter with it. It then applies the stored members injector through
 * MembersInjectors.injectMembers, which returns the same object. Each call yields a new presenter
 * whose constructor runs before its fields are injected.
 */
package cn.sylatec.idxyer.user.biz.talent;

import app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalentTaskCenterPresenterFactory implements Factory<GradePresenter> {
    private final MembersInjector<GradePresenter> membersInjector;

    private final Provider<UserRepository> repositoryProvider;

    public TalentTaskCenterPresenterFactory(MembersInjector<GradePresenter> membersInjector, Provider<UserRepository> repositoryProvider) {
        // Assertion-only checks, inactive in a normal run.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public GradePresenter get() {
        return MembersInjectors.injectMembers(membersInjector, new GradePresenter(repositoryProvider.get()));
    }

    public static Factory<GradePresenter> create(MembersInjector<GradePresenter> membersInjector, Provider<UserRepository> repositoryProvider) {
        return new TalentTaskCenterPresenterFactory(membersInjector, repositoryProvider);
    }

}
