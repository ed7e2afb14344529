/*
 * Assembles a new UserRepository on each get() call from eight remote service interfaces, each
 * behind its own Provider. The constructor only stores the providers. get() pulls one instance
 * from every provider at the moment of the call and passes them positionally to the UserRepository
 * constructor. The static create method takes the same parameter list and returns the same kind of
 * factory, so callers can use either.
 */
package app.data.repository;

import cn.sylatec.idxyer.user.data.remote.AuthService;
import cn.sylatec.idxyer.user.data.remote.DocumentsService;
import cn.sylatec.idxyer.user.data.remote.MessageService;
import cn.sylatec.idxyer.user.data.remote.MessageServiceUpdate;
import cn.sylatec.idxyer.user.data.remote.ProfileService;
import cn.sylatec.idxyer.user.data.remote.ProfileServiceUpdate;
import cn.sylatec.idxyer.user.data.remote.TalentService;
import cn.sylatec.idxyer.user.data.remote.UserGradeService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserModelFactory implements Factory<UserRepository> {
  /**
   * Providers are read only inside get(), so no service is obtained until a repository is
   * requested.
   */
  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<ProfileServiceUpdate> profileServiceUpdateProvider;

  private final Provider<TalentService> talentServiceProvider;

  private final Provider<MessageService> messageServiceProvider;

  private final Provider<DocumentsService> documentsServiceProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<UserGradeService> userGradeServiceProvider;

  private final Provider<MessageServiceUpdate> messageServiceUpdateProvider;

  public UserModelFactory(
      Provider<ProfileService> profileServiceProvider,
      Provider<ProfileServiceUpdate> profileServiceUpdateProvider,
      Provider<TalentService> talentServiceProvider,
      Provider<MessageService> messageServiceProvider,
      Provider<DocumentsService> documentsServiceProvider,
      Provider<AuthService> authServiceProvider,
      Provider<UserGradeService> userGradeServiceProvider,
      Provider<MessageServiceUpdate> messageServiceUpdateProvider) {
    // Each assert checks its provider only when Java assertions are enabled. With assertions off,
    // a null provider is stored, and the failure shows up later as a NullPointerException inside
    // get().
    assert profileServiceProvider != null;
    this.profileServiceProvider = profileServiceProvider;
    assert profileServiceUpdateProvider != null;
    this.profileServiceUpdateProvider = profileServiceUpdateProvider;
    assert talentServiceProvider != null;
    this.talentServiceProvider = talentServiceProvider;
    assert messageServiceProvider != null;
    this.messageServiceProvider = messageServiceProvider;
    assert documentsServiceProvider != null;
    this.documentsServiceProvider = documentsServiceProvider;
    assert authServiceProvider != null;
    this.authServiceProvider = authServiceProvider;
    assert userGradeServiceProvider != null;
    this.userGradeServiceProvider = userGradeServiceProvider;
    assert messageServiceUpdateProvider != null;
    this.messageServiceUpdateProvider = messageServiceUpdateProvider;
  }

  @Override
  public UserRepository get() {
    // The eight get() calls are evaluated left to right in the order of the UserRepository
    // constructor's parameters. If one provider throws, the later providers are not called and no
    // repository is built.
    return new UserRepository(
        profileServiceProvider.get(),
        profileServiceUpdateProvider.get(),
        talentServiceProvider.get(),
        messageServiceProvider.get(),
        documentsServiceProvider.get(),
        authServiceProvider.get(),
        userGradeServiceProvider.get(),
        messageServiceUpdateProvider.get());
  }

  public static Factory<UserRepository> create(
      Provider<ProfileService> profileServiceProvider,
      Provider<ProfileServiceUpdate> profileServiceUpdateProvider,
      Provider<TalentService> talentServiceProvider,
      Provider<MessageService> messageServiceProvider,
      Provider<DocumentsService> documentsServiceProvider,
      Provider<AuthService> authServiceProvider,
      Provider<UserGradeService> userGradeServiceProvider,
      Provider<MessageServiceUpdate> messageServiceUpdateProvider) {
    // Passes the providers through unchanged, in constructor order; the new factory does no work
    // until get() is called.
    return new UserModelFactory(
        profileServiceProvider,
        profileServiceUpdateProvider,
        talentServiceProvider,
        messageServiceProvider,
        documentsServiceProvider,
        authServiceProvider,
        userGradeServiceProvider,
        messageServiceUpdateProvider);
  }
}
