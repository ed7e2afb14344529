/*
 * Produces TalentDepartmentPresenter objects on demand. get pulls a UserRepository from its
 * provider, passes it to a new presenter, and applies the stored members injector to that
 * presenter via MembersInjectors.injectMembers before returning it. Every call builds a fresh
 * presenter; constructor code runs before any member injection.
 */
package cn.sylatec.idxyer.user.biz.talent;

import app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalentDepartPresenterFactory implements Factory<TalentDepartmentPresenter> {
    private final MembersInjector<TalentDepartmentPresenter> membersInjector;

    private final Provider<UserRepository> repositoryProvider;

    public TalentDepartPresenterFactory(MembersInjector<TalentDepartmentPresenter> membersInjector, Provider<UserRepository> repositoryProvider) {
        // Only checked when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public TalentDepartmentPresenter get() {
        return MembersInjectors.injectMembers(membersInjector, new TalentDepartmentPresenter(repositoryProvider.get()));
    }

    public static Factory<TalentDepartmentPresenter> create(MembersInjector<TalentDepartmentPresenter> membersInjector, Provider<UserRepository> repositoryProvider) {
        return new TalentDepartPresenterFactory(membersInjector, repositoryProvider);
    }

}
