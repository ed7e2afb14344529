/*
 * Injects a LiteratureListActivity with three things: the fragment DispatchingAndroidInjector
 * provider, handed to the shared activity step, a LiteratureListPresenter, and a MessageApi. The
 * activity receives MessageApi directly here, while ListPresenterFactory gives the list presenter
 * only the repository. injectMembers, the MembersInjector entry point, delegates to
 * injectActivity, and create mirrors the constructor.
 */
package cn.sylatec.idxyer.openclass.biz.literature.list;

import android.support.v4.app.Fragment;
import app.message.api.MessageApi;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class LiteratureListActivityInjector implements MembersInjector<LiteratureListActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<LiteratureListPresenter> presenterProvider;

  private final Provider<MessageApi> messageApiProvider;

  public LiteratureListActivityInjector(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<LiteratureListPresenter> presenterProvider,
      Provider<MessageApi> messageApiProvider) {
    assert androidInjector != null;
    this.androidInjector = androidInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert messageApiProvider != null;
    this.messageApiProvider = messageApiProvider;
  }

  public static MembersInjector<LiteratureListActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<LiteratureListPresenter> presenterProvider,
      Provider<MessageApi> messageApiProvider) {
    return new LiteratureListActivityInjector(androidInjector, presenterProvider, messageApiProvider);
  }

  @Override
  public void injectMembers(LiteratureListActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(LiteratureListActivity instance) {
    // Null is rejected up front with a NullPointerException, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ActivityMembersInjector.injectActivity(instance, androidInjector);
    // The presenter is assigned before messageApi, so if the presenter provider throws, messageApi
    // is left unset as well.
    instance.presenter = presenterProvider.get();
    instance.messageApi = messageApiProvider.get();
  }
}
