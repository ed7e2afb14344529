package cn.sylatec.idxyer.main;

import api.TabFragmentProvider;

import bbs.BbsCategoryStore;

import cn.sylatec.idxyer.startup.data.remote.InitService;

import startup.guide.GuideRepository;

/**
 * Builds a MainPresenter from its four providers, then injects its members.
 */
public final class MainPresenterFactory
  implements dagger.internal.Factory
{
	  private final dagger.MembersInjector<MainPresenter> presenterProvider;
	  private final javax.inject.Provider<InitService> initServiceProvider;
	  private final javax.inject.Provider<BbsCategoryStore> bbsCategoryStoreProvider;
	  private final javax.inject.Provider<GuideRepository> settingsStoreProvider;
	  private final javax.inject.Provider<TabFragmentProvider> userRepositoryProvider;
	  
	  @Override
	  public Object get()
	  {
	    return createPresenter();
	  }
	  
	  /**
	   * The first argument is a members injector even though its field is named presenterProvider.
	   */
	  public MainPresenterFactory(dagger.MembersInjector<MainPresenter> paramMembersInjector, javax.inject.Provider<TabFragmentProvider> paramProvider, javax.inject.Provider<InitService> paramProvider1, javax.inject.Provider<BbsCategoryStore> paramProvider2, javax.inject.Provider<GuideRepository> paramProvider3)
	  {
	    assert (paramMembersInjector != null);
	    presenterProvider = paramMembersInjector;
	    assert (paramProvider != null);
	    userRepositoryProvider = paramProvider;
	    assert (paramProvider1 != null);
	    initServiceProvider = paramProvider1;
	    assert (paramProvider2 != null);
	    bbsCategoryStoreProvider = paramProvider2;
	    assert (paramProvider3 != null);
	    settingsStoreProvider = paramProvider3;
	  }
	  
	  public MainPresenter createPresenter()
	  {
	    // Constructor arguments follow MainPresenter's order: tab provider, init service, category
	    // store, guide repository.
	    return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new MainPresenter(userRepositoryProvider.get(), initServiceProvider.get(), bbsCategoryStoreProvider.get(), settingsStoreProvider.get()));
	  }
	  
	  public static dagger.internal.Factory<MainPresenter> create(dagger.MembersInjector<MainPresenter> paramMembersInjector, javax.inject.Provider<TabFragmentProvider> paramProvider, javax.inject.Provider<InitService> paramProvider1, javax.inject.Provider<BbsCategoryStore> paramProvider2, javax.inject.Provider<GuideRepository> paramProvider3)
	  {
	    return new MainPresenterFactory(paramMembersInjector, paramProvider, paramProvider1, paramProvider2, paramProvider3);
	  }
	}
