/*
 * Supplies TalentApplyPresenter instances. Each get call takes a UserRepository from its provider
 * and constructs a new presenter with it. It then runs the stored members injector on that
 * presenter through MembersInjectors.injectMembers, which returns the same instance. Because
 * construction comes first, injected fields are not yet set inside the presenter's constructor.
 */
package cn.sylatec.idxyer.user.biz.talent;

import app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalentCredentialsPresenterFactory implements Factory<TalentApplyPresenter> {
    private final MembersInjector<TalentApplyPresenter> membersInjector;

    private final Provider<UserRepository> repositoryProvider;

    public TalentCredentialsPresenterFactory(MembersInjector<TalentApplyPresenter> membersInjector, Provider<UserRepository> repositoryProvider) {
        // Asserts only, so active just when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public TalentApplyPresenter get() {
        return MembersInjectors.injectMembers(membersInjector, new TalentApplyPresenter(repositoryProvider.get()));
    }

    public static Factory<TalentApplyPresenter> create(MembersInjector<TalentApplyPresenter> membersInjector, Provider<UserRepository> repositoryProvider) {
        return new TalentCredentialsPresenterFactory(membersInjector, repositoryProvider);
    }

}
