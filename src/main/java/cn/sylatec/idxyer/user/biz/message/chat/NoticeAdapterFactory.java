/*
 * Supplies a NoticeAdapter: each get() builds one with the no-argument constructor and applies the
 * members injector to fill its injected fields before returning it, and create only wraps the
 * constructor. A null injector passes the assert unless the JVM has assertions enabled.
 */
package cn.sylatec.idxyer.user.biz.message.chat;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NoticeAdapterFactory implements Factory<NoticeAdapter> {
  private final MembersInjector<NoticeAdapter> membersInjector;

  public NoticeAdapterFactory(MembersInjector<NoticeAdapter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public NoticeAdapter get() {
    return MembersInjectors.injectMembers(membersInjector, new NoticeAdapter());
  }

  public static Factory<NoticeAdapter> create(
      MembersInjector<NoticeAdapter> membersInjector) {
    return new NoticeAdapterFactory(membersInjector);
  }
}
