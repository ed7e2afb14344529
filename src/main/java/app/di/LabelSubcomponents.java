package app.di;

import android.support.v4.app.Fragment;

import cn.sylatec.idxyer.label.biz.topic.list.TopicListFragment;
import cn.sylatec.idxyer.label.biz.topic.list.TopicListFragmentInjector;
import cn.sylatec.idxyer.label.biz.topic.list.TopicListPresenter;
import cn.sylatec.idxyer.label.data.remote.LabelService;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import retrofit2.Retrofit;

/**
 * The label part's subcomponents, written by hand in the shape Dagger 2.11 generates: the application component
 * puts {@link #topicListFragment()} into its fragment map.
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
}
