/*
 * Builds a FollowLabelPresenter for Dagger. Each get call creates a new presenter around the
 * LabelRepository supplied by the provider at that moment, runs the members injector on it and
 * returns that same instance. Both collaborators are fixed when the factory is built.
 */
package cn.sylatec.idxyer.user.biz.follow;

import app.data.repository.LabelRepository;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class FollowedLabelFactory implements Factory<FollowLabelPresenter> {
  private final MembersInjector<FollowLabelPresenter> injector;

  private final Provider<LabelRepository> dataSource;

  public FollowedLabelFactory(
      MembersInjector<FollowLabelPresenter> injector,
      Provider<LabelRepository> dataSource) {  
    assert injector != null;
    this.injector = injector;
    assert dataSource != null;
    this.dataSource = dataSource;
  }

  @Override
  public FollowLabelPresenter get() {  
    // Member injection runs only after the constructor has received its repository, so injected
    // members see a fully built presenter.
    return MembersInjectors.injectMembers(injector, new FollowLabelPresenter(dataSource.get()));
  }

  public static Factory<FollowLabelPresenter> create(
      MembersInjector<FollowLabelPresenter> injector,
      Provider<LabelRepository> dataSource) {  
    return new FollowedLabelFactory(injector, dataSource);
  }
}
