/*
 * Supplies LiteraturesPresenter instances. get calls createPresenter, which builds a presenter
 * through its no-argument constructor, runs the stored members injector on it and returns that
 * same instance, so no presenter is reused between calls.
 */
package cn.sylatec.idxyer.user.biz.documents;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class DocumentsPresenterFactory
    implements Factory<LiteraturesPresenter> {

  private final MembersInjector<LiteraturesPresenter> membersInjector;

  public DocumentsPresenterFactory(MembersInjector<LiteraturesPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public LiteraturesPresenter get() {
    return createPresenter();
  }

  public LiteraturesPresenter createPresenter() {
    return MembersInjectors.injectMembers(membersInjector, new LiteraturesPresenter());
  }

  public static Factory<LiteraturesPresenter> create(
      MembersInjector<LiteraturesPresenter> membersInjector) {
    return new DocumentsPresenterFactory(membersInjector);
  }
}
