/*
 * Builds a PublishPresenter on each get(). It passes a PublishModel from modelProvider to the
 * constructor, then runs the stored members injector over the result. create is the static entry
 * point, and no instance is cached.
 */
package cn.sylatec.idxyer.user.biz.publish;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PublishPresenterFactory implements Factory<PublishPresenter> {
  private final MembersInjector<PublishPresenter> membersInjector;

  private final Provider<PublishModel> modelProvider;

  public PublishPresenterFactory(MembersInjector<PublishPresenter> membersInjector,
      Provider<PublishModel> modelProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public PublishPresenter get() {
    return providePresenter();
  }
  public PublishPresenter providePresenter() {
     // Field injection runs only after construction, so anything the constructor uses must come
     // from the model argument.
     return MembersInjectors.injectMembers(membersInjector, new PublishPresenter(modelProvider.get()));
    
  }

  public static Factory<PublishPresenter> create(MembersInjector<PublishPresenter> membersInjector, Provider<PublishModel> modelProvider) {  return new PublishPresenterFactory(membersInjector, modelProvider);
  }
}
