package app.db;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import cn.sylatec.idxyer.label.biz.topic.detail.TopicDetailActivity;
import cn.sylatec.idxyer.label.biz.topic.detail.TopicDetailAdapter;
import cn.sylatec.idxyer.label.biz.topic.detail.TopicDetailListFragment;
import cn.sylatec.idxyer.label.biz.topic.detail.TopicDetailPresenter;
import cn.sylatec.idxyer.label.data.remote.LabelService;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * The topic page (label.biz.topic.detail, route nativejump/topic) and its two post lists, written by
 * hand in the shape Dagger 2.11 generates (no annotation processor). Each gets its own presenter.
 */
public final class TopicSubcomponents {
  private final Provider<LabelService> labelServiceProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public TopicSubcomponents(Provider<Retrofit> mainRetrofitProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.labelServiceProvider = dagger.internal.DoubleCheck.provider(
        () -> mainRetrofitProvider.get().create(LabelService.class));
  }

  public Provider<AndroidInjector.Factory<? extends Activity>> topicDetailActivity() {
    return () -> (AndroidInjector.Factory<TopicDetailActivity>) seed -> instance -> {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      instance.presenter = new TopicDetailPresenter(labelServiceProvider.get());
    };
  }

  public Provider<AndroidInjector.Factory<? extends Fragment>> topicDetailListFragment() {
    return () -> (AndroidInjector.Factory<TopicDetailListFragment>) seed -> instance -> {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      TopicDetailPresenter presenter = new TopicDetailPresenter(labelServiceProvider.get());
      instance.presenter = presenter;
      instance.mAdapter = new TopicDetailAdapter(presenter);
    };
  }
}
