package app.di;

import android.app.Activity;
import android.support.v4.app.Fragment;

import app.discovery.factory.DiscoveryRepository;
import app.discovery.factory.DiscoveryRepositoryFactory;
import app.network.service.DiscoveryApiProvider;
import app.network.service.DiscoveryBannerServiceFactory;
import app.network.service.DiscoveryServiceFactory;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.idxyer.discovery.biz.DiscoveryPresenter;
import cn.sylatec.idxyer.discovery.biz.DiscoveryPresenterFactory;
import cn.sylatec.idxyer.discovery.biz.DiscoveryTabFragment;
import cn.sylatec.idxyer.discovery.biz.DiscoveryTabFragmentMembersInjector;
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity;
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailPresenter;
import cn.sylatec.idxyer.subject.biz.list.ListPresenter;
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity;
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivityInjector;
import cn.sylatec.idxyer.subject.biz.list.SubjectListPresenterFactory;
import cn.sylatec.idxyer.subject.biz.search.SubjectSearchActivity;
import cn.sylatec.idxyer.subject.biz.search.SubjectSearchActivityInjector;
import cn.sylatec.idxyer.subject.biz.search.SubjectSearchPresenter;
import cn.sylatec.idxyer.subject.biz.search.SubjectSearchPresenterFactory;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import retrofit2.Retrofit;
import subject.di.SubjectRepository;

/**
 * The subject screens' and the discovery tab's subcomponents, written by hand in the shape Dagger 2.11 generates
 * (no annotation processor): the application component builds one with its providers and puts
 * {@link #subjectDetailActivity()}, {@link #subjectListActivity()} and {@link #subjectSearchActivity()} into its
 * activity map and {@link #discoveryTabFragment()} into its fragment map.
 */
public final class SubjectSubcomponents {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<SubjectRepository> subjectRepositoryProvider;

  private final javax.inject.Provider<DiscoveryRepository> discoveryRepositoryProvider;

  public SubjectSubcomponents(javax.inject.Provider<SubjectRepository> subjectRepositoryProvider,
      javax.inject.Provider<Retrofit> mainRetrofitProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.subjectRepositoryProvider = subjectRepositoryProvider;
    DiscoveryApiProvider discoveryApiProvider = new DiscoveryApiProvider();
    this.discoveryRepositoryProvider = dagger.internal.DoubleCheck.provider(DiscoveryRepositoryFactory.create(
        dagger.internal.DoubleCheck.provider(DiscoveryServiceFactory.create(discoveryApiProvider, mainRetrofitProvider)),
        dagger.internal.DoubleCheck.provider(DiscoveryBannerServiceFactory.create(discoveryApiProvider, mainRetrofitProvider))));
  }

  public javax.inject.Provider<AndroidInjector.Factory<? extends Activity>> subjectDetailActivity() {
    return () -> (AndroidInjector.Factory<SubjectDetailActivity>) seed -> instance -> {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      instance.presenter = new SubjectDetailPresenter(subjectRepositoryProvider.get());
    };
  }

  public javax.inject.Provider<app.db.SubjectListActivityModule.SubjectListActivitySubcomponent.Builder> subjectListActivity() {
    javax.inject.Provider<ListPresenter> presenterProvider = SubjectListPresenterFactory.create(
        dagger.internal.MembersInjectors.<ListPresenter>noOp(), subjectRepositoryProvider);
    return () -> new app.db.SubjectListActivityModule.SubjectListActivitySubcomponent.Builder() {
      @Override public void seedInstance(SubjectListActivity seed) { dagger.internal.Preconditions.checkNotNull(seed); }
      @Override public app.db.SubjectListActivityModule.SubjectListActivitySubcomponent build() { return instance ->
        SubjectListActivityInjector.create(fragmentInjectorProvider, presenterProvider).injectMembers(instance); } };
  }

  public javax.inject.Provider<AndroidInjector.Factory<? extends Activity>> subjectSearchActivity() {
    javax.inject.Provider<SubjectSearchPresenter> presenterProvider = SubjectSearchPresenterFactory.create(
        dagger.internal.MembersInjectors.<SubjectSearchPresenter>noOp(), subjectRepositoryProvider);
    return () -> (AndroidInjector.Factory<SubjectSearchActivity>) seed -> instance ->
        SubjectSearchActivityInjector.create(fragmentInjectorProvider, presenterProvider).injectMembers(instance);
  }

  public javax.inject.Provider<AndroidInjector.Factory<? extends Fragment>> discoveryTabFragment() {
    javax.inject.Provider<DiscoveryPresenter> presenterProvider = DiscoveryPresenterFactory.create(
        dagger.internal.MembersInjectors.<DiscoveryPresenter>noOp(), discoveryRepositoryProvider);
    return () -> (AndroidInjector.Factory<DiscoveryTabFragment>) seed -> instance ->
        DiscoveryTabFragmentMembersInjector.create(fragmentInjectorProvider, presenterProvider).injectMembers(instance);
  }
}
