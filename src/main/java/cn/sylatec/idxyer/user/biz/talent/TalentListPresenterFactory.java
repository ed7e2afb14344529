/*
 * Creates TalentListPresenter instances. get takes a UserRepository from the provider and builds a
 * new presenter around it. It then runs the stored members injector on that object through
 * MembersInjectors.injectMembers and returns it. Constructor work therefore happens before member
 * injection.
 */
package cn.sylatec.idxyer.user.biz.talent;

import app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalentListPresenterFactory implements Factory<TalentListPresenter> {
    private final MembersInjector<TalentListPresenter> membersInjector;

    private final Provider<UserRepository> repositoryProvider;

    public TalentListPresenterFactory(MembersInjector<TalentListPresenter> membersInjector, Provider<UserRepository> repositoryProvider) {
        // Assertion-only guards; inactive unless assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public TalentListPresenter get() {
        return MembersInjectors.injectMembers(membersInjector, new TalentListPresenter(repositoryProvider.get()));
    }

    public static Factory<TalentListPresenter> create(MembersInjector<TalentListPresenter> membersInjector, Provider<UserRepository> repositoryProvider) {
        return new TalentListPresenterFactory(membersInjector, repositoryProvider);
    }
}
