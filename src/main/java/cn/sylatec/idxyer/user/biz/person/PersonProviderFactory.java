/*
 * Supplies a new UserGradePresenter on each get(). It is built with its no-argument constructor,
 * then passed through the stored members injector before it is returned, and nothing is cached.
 */
package cn.sylatec.idxyer.user.biz.person;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class PersonProviderFactory implements Factory<UserGradePresenter> {
  private final MembersInjector<UserGradePresenter> provider;

  public PersonProviderFactory(MembersInjector<UserGradePresenter> provider) {
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public UserGradePresenter get() {
    return provide();
  }
  public UserGradePresenter provide() {
     // The presenter takes no constructor dependencies, so all of its injection comes from the
     // members injector.
     return MembersInjectors.injectMembers(provider, new UserGradePresenter());
    
  }

  public static Factory<UserGradePresenter> create(MembersInjector<UserGradePresenter> provider) {  return new PersonProviderFactory(provider);
  }
}
