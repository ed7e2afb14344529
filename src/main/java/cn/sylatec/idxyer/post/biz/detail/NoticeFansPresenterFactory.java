/*
 * Builds PostCountPresenter objects: each get call constructs a new presenter with its no-argument
 * constructor and runs the stored members injector on it before returning it.
 */
package cn.sylatec.idxyer.post.biz.detail;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NoticeFansPresenterFactory implements Factory<PostCountPresenter> {
  private final MembersInjector<PostCountPresenter> membersInjector;

  public NoticeFansPresenterFactory(MembersInjector<PostCountPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PostCountPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new PostCountPresenter());
  }

  public static Factory<PostCountPresenter> create(MembersInjector<PostCountPresenter> membersInjector) {
    return new NoticeFansPresenterFactory(membersInjector);
  }
}
