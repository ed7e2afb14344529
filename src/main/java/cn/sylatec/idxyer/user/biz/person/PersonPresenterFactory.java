/*
 * Builds a SubjectListPresenter on each get(). It pulls a SubjectRepository from apiProvider and
 * passes it to the constructor, then runs the stored members injector over the new presenter and
 * returns it. create is the static entry point. Both constructor arguments are checked by assert,
 * and nothing is cached, so each call yields a fresh presenter.
 */
package cn.sylatec.idxyer.user.biz.person;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import subject.di.SubjectRepository;

public final class PersonPresenterFactory implements Factory<SubjectListPresenter> {
  private final MembersInjector<SubjectListPresenter> membersInjector;

  private final Provider<SubjectRepository> apiProvider;

  public PersonPresenterFactory(MembersInjector<SubjectListPresenter> membersInjector,
      Provider<SubjectRepository> apiProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public SubjectListPresenter get() {
    return providePresenter();
  }
  public SubjectListPresenter providePresenter() {
     // injectMembers fills the presenter's injectable fields after construction and hands back the
     // same instance, so constructor and field injection are both done before the caller receives
     // it.
     return MembersInjectors.injectMembers(membersInjector, new SubjectListPresenter(apiProvider.get()));
    
  }

  public static Factory<SubjectListPresenter> create(MembersInjector<SubjectListPresenter> membersInjector, Provider<SubjectRepository> apiProvider) {  return new PersonPresenterFactory(membersInjector, apiProvider);
  }
}
