/*
 * Builds a PrivateChatAdapter on demand: each get() takes a PrivateChatPresenter from its
 * provider, passes it to the adapter's constructor, then lets the members injector fill the new
 * adapter's injected fields before returning it. The static create method only wraps the
 * constructor.
 */
package cn.sylatec.idxyer.user.biz.message.chat;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ChatPresenterFactory implements Factory<PrivateChatAdapter> {
  private final MembersInjector<PrivateChatAdapter> membersInjector;

  private final Provider<PrivateChatPresenter> privateChatPresenterProvider;

  public ChatPresenterFactory(
      MembersInjector<PrivateChatAdapter> membersInjector,
      Provider<PrivateChatPresenter> privateChatPresenterProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert privateChatPresenterProvider != null;
    this.privateChatPresenterProvider = privateChatPresenterProvider;
  }

  @Override
  public PrivateChatAdapter get() {
    // The constructor runs before field injection, so injected fields are set on an adapter that
    // already holds its presenter.
    return MembersInjectors.injectMembers(
        membersInjector, new PrivateChatAdapter(privateChatPresenterProvider.get()));
  }

  public static Factory<PrivateChatAdapter> create(
      MembersInjector<PrivateChatAdapter> membersInjector,
      Provider<PrivateChatPresenter> privateChatPresenterProvider) {
    return new ChatPresenterFactory(membersInjector, privateChatPresenterProvider);
  }
}
