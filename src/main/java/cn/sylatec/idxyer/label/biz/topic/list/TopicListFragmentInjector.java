package cn.sylatec.idxyer.label.biz.topic.list;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

/**
 * Injects TopicListFragment: the base fragment's child injector, then the presenter, then the adapter over it.
 */
public final class TopicListFragmentInjector implements MembersInjector<TopicListFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

  private final Provider<TopicListPresenter> presenterProvider;

  public TopicListFragmentInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector,
      Provider<TopicListPresenter> presenterProvider) {
    this.androidInjector = androidInjector;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(TopicListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseFragmentInjector.injectChildFragmentInjector(instance, androidInjector);
    TopicListPresenter presenter = presenterProvider.get();
    instance.presenter = presenter;
    instance.mAdapter = new TopicListAdapter(presenter);
  }
}
