/*
 * Creates MainPresenter instances for dependency injection. get calls createPresenter, which takes
 * one instance from each of the four dependency providers, constructs the presenter, and then
 * applies the members injector before returning it. No presenter is kept in this class, so every
 * call constructs a new MainPresenter.
 */
package cn.sylatec.idxyer.main;

import api.TabFragmentProvider;

import bbs.BbsCategoryStore;

import cn.sylatec.idxyer.startup.data.remote.InitService;

import startup.guide.GuideRepository;

public final class MainPresenterFactory
  implements dagger.internal.Factory
{
	  private final dagger.MembersInjector<MainPresenter> mainPresenterMembersInjector;
	  private final javax.inject.Provider<InitService> initServiceProvider;
	  private final javax.inject.Provider<BbsCategoryStore> bbsCategoryStoreProvider;
	  private final javax.inject.Provider<GuideRepository> guideRepositoryProvider;
	  private final javax.inject.Provider<TabFragmentProvider> tabFragmentProviderProvider;
	  
	  @Override
	  public Object get()
	  {
	    return createPresenter();
	  }
	  
	  /**
	   * The constructor takes its providers in this order: tab fragment provider, init service,
	   * BBS category store, guide repository. This order differs from the field declarations. The
	   * asserts check for non-null only when Java assertions are enabled.
	   */
	  public MainPresenterFactory(dagger.MembersInjector<MainPresenter> mainPresenterMembersInjector, javax.inject.Provider<TabFragmentProvider> tabFragmentProviderProvider, javax.inject.Provider<InitService> initServiceProvider, javax.inject.Provider<BbsCategoryStore> bbsCategoryStoreProvider, javax.inject.Provider<GuideRepository> guideRepositoryProvider)
	  {
	    assert (mainPresenterMembersInjector != null);
	    this.mainPresenterMembersInjector = mainPresenterMembersInjector;
	    assert (tabFragmentProviderProvider != null);
	    this.tabFragmentProviderProvider = tabFragmentProviderProvider;
	    assert (initServiceProvider != null);
	    this.initServiceProvider = initServiceProvider;
	    assert (bbsCategoryStoreProvider != null);
	    this.bbsCategoryStoreProvider = bbsCategoryStoreProvider;
	    assert (guideRepositoryProvider != null);
	    this.guideRepositoryProvider = guideRepositoryProvider;
	  }
	  
	  public MainPresenter createPresenter()
	  {
	    // Providers are queried in MainPresenter's constructor order. Member injection runs only
	    // after the constructor returns, so any injected members are still unset while the
	    // constructor runs.
	    return dagger.internal.MembersInjectors.injectMembers(mainPresenterMembersInjector, new MainPresenter(tabFragmentProviderProvider.get(), initServiceProvider.get(), bbsCategoryStoreProvider.get(), guideRepositoryProvider.get()));
	  }
	  
	  /**
	   * Wraps the constructor with the same parameter order and returns the factory typed as
	   * Factory<MainPresenter>.
	   */
	  public static dagger.internal.Factory<MainPresenter> create(dagger.MembersInjector<MainPresenter> mainPresenterMembersInjector, javax.inject.Provider<TabFragmentProvider> tabFragmentProviderProvider, javax.inject.Provider<InitService> initServiceProvider, javax.inject.Provider<BbsCategoryStore> bbsCategoryStoreProvider, javax.inject.Provider<GuideRepository> guideRepositoryProvider)
	  {
	    return new MainPresenterFactory(mainPresenterMembersInjector, tabFragmentProviderProvider, initServiceProvider, bbsCategoryStoreProvider, guideRepositoryProvider);
	  }
	}
