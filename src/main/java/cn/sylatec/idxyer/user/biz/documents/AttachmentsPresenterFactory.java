/*
 * Builds AttachmentPresenter instances for injection. get delegates to createPresenter, which
 * constructs a presenter with its no-argument constructor, runs the stored members injector on it
 * and returns that instance, so each get call yields a separate presenter.
 */
package cn.sylatec.idxyer.user.biz.documents;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class AttachmentsPresenterFactory
    implements Factory<AttachmentPresenter> {

  private final MembersInjector<AttachmentPresenter> membersInjector;

  public AttachmentsPresenterFactory(MembersInjector<AttachmentPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public AttachmentPresenter get() {
    return createPresenter();
  }

  public AttachmentPresenter createPresenter() {
    return MembersInjectors.injectMembers(membersInjector, new AttachmentPresenter());
  }

  public static Factory<AttachmentPresenter> create(
      MembersInjector<AttachmentPresenter> membersInjector) {
    return new AttachmentsPresenterFactory(membersInjector);
  }
}
