package app.di;

import android.support.v4.app.Fragment;

import app.data.repository.LabelRepository;
import app.db.LabelActivityInjectorModule;
import app.db.LabelFragmentModule;
import cn.sylatec.idxyer.user.biz.label.LabelActivity;
import cn.sylatec.idxyer.user.biz.label.LabelActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.label.LabelFragment;
import cn.sylatec.idxyer.user.biz.label.LabelFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.label.LabelMembersInjector;
import cn.sylatec.idxyer.user.biz.label.LabelModelProvider;
import cn.sylatec.idxyer.user.biz.label.LabelPresenter;
import cn.sylatec.idxyer.user.biz.label.LabelPresenterProvider;

import cn.sylatec.idxyer.label.biz.topic.list.TopicListFragment;
import cn.sylatec.idxyer.label.biz.topic.list.TopicListFragmentInjector;
import cn.sylatec.idxyer.label.biz.topic.list.TopicListPresenter;
import cn.sylatec.idxyer.label.data.remote.LabelService;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import retrofit2.Retrofit;

/**
 * The label part's subcomponents, written by hand in the shape Dagger 2.11 generates: the application component
 * puts {@link #topicListFragment()} and {@link #labelFragment()} into its fragment map and
 * {@link #labelActivity()} into its activity map.
 */
public final class LabelSubcomponents {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<LabelService> labelServiceProvider;

  public LabelSubcomponents(javax.inject.Provider<Retrofit> mainRetrofitProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.labelServiceProvider = dagger.internal.DoubleCheck.provider(
        () -> mainRetrofitProvider.get().create(LabelService.class));
  }

  public javax.inject.Provider<AndroidInjector.Factory<? extends Fragment>> topicListFragment() {
    return () -> (AndroidInjector.Factory<TopicListFragment>) seed -> instance ->
        new TopicListFragmentInjector(fragmentInjectorProvider,
            () -> new TopicListPresenter(labelServiceProvider.get())).injectMembers(instance);
  }

  private javax.inject.Provider<LabelRepository> labelRepositoryProvider;

  /** The label repository of the application component, which the label page's presenter reads. */
  public void setLabelRepository(javax.inject.Provider<LabelRepository> labelRepositoryProvider) {
    this.labelRepositoryProvider = labelRepositoryProvider;
  }

  public javax.inject.Provider<LabelActivityInjectorModule.LabelActivitySubcomponent.Builder> labelActivity() {
    return () -> new LabelActivityInjectorModule.LabelActivitySubcomponent.Builder() {
      @Override
      public LabelActivityInjectorModule.LabelActivitySubcomponent build() {
        return instance -> LabelActivityMembersInjector.create(fragmentInjectorProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(LabelActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  /** One presenter per label page, shared by the fragment and its adapter (the fragment scope). */
  public javax.inject.Provider<LabelFragmentModule.LabelFragmentSubcomponent.Builder> labelFragment() {
    return () -> new LabelFragmentModule.LabelFragmentSubcomponent.Builder() {
      @Override
      public LabelFragmentModule.LabelFragmentSubcomponent build() {
        return instance -> {
          javax.inject.Provider<LabelPresenter> presenterProvider = dagger.internal.DoubleCheck.provider(
              LabelModelProvider.create(LabelMembersInjector.create(labelRepositoryProvider)));
          LabelFragmentMembersInjector.create(fragmentInjectorProvider, presenterProvider,
              LabelPresenterProvider.create(dagger.internal.MembersInjectors.noOp(), presenterProvider))
              .injectMembers(instance);
        };
      }

      @Override
      public void seedInstance(LabelFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }
}
