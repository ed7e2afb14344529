package cn.sylatec.idxyer.main;

import tab.TabFragmentProvider;

import bbs.BbsCategoryStore;

import cn.sylatec.idxyer.startup.data.remote.InitService;

import startup.guide.GuideRepository;

/**
 * Builds a MainPresenter from its four providers, then injects its members.
 */
public final class MainPresenterFactory
  implements mi.c_2
{
	  private final mh.a_2<MainPresenter> presenterProvider;
	  private final nm.a_2<InitService> initServiceProvider;
	  private final nm.a_2<BbsCategoryStore> bbsCategoryStoreProvider;
	  private final nm.a_2<GuideRepository> settingsStoreProvider;
	  private final nm.a_2<TabFragmentProvider> userRepositoryProvider;
	  
	  @Override
	  public Object b()
	  {
	    return createPresenter();
	  }
	  
	  /**
	   * The first argument is a members injector even though its field is named presenterProvider.
	   */
	  public MainPresenterFactory(mh.a_2<MainPresenter> paramMembersInjector, nm.a_2<TabFragmentProvider> paramProvider, nm.a_2<InitService> paramProvider1, nm.a_2<BbsCategoryStore> paramProvider2, nm.a_2<GuideRepository> paramProvider3)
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
	    return mi.e_2.a(presenterProvider, new MainPresenter(userRepositoryProvider.b(), initServiceProvider.b(), bbsCategoryStoreProvider.b(), settingsStoreProvider.b()));
	  }
	  
	  public static mi.c_2<MainPresenter> create(mh.a_2<MainPresenter> paramMembersInjector, nm.a_2<TabFragmentProvider> paramProvider, nm.a_2<InitService> paramProvider1, nm.a_2<BbsCategoryStore> paramProvider2, nm.a_2<GuideRepository> paramProvider3)
	  {
	    return new MainPresenterFactory(paramMembersInjector, paramProvider, paramProvider1, paramProvider2, paramProvider3);
	  }
	}
