/*
 * Builds DocumentDetailPresenter objects on demand. Each get call constructs a new presenter with
 * its no-argument constructor, then runs the stored members injector on it so its injected fields
 * are set before it is returned.
 */
package cn.sylatec.idxyer.post.biz.detail;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class DocumentDetailPresenterFactory implements Factory<DocumentDetailPresenter> {
  private final MembersInjector<DocumentDetailPresenter> membersInjector;

  public DocumentDetailPresenterFactory(MembersInjector<DocumentDetailPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DocumentDetailPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new DocumentDetailPresenter());
  }

  public static Factory<DocumentDetailPresenter> create(MembersInjector<DocumentDetailPresenter> membersInjector) {
    return new DocumentDetailPresenterFactory(membersInjector);
  }
}
