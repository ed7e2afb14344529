package app.db;

import android.app.Application;
import android.support.v4.app.Fragment;

import app.data.repository.UserRepository;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import cn.sylatec.idxyer.user.biz.message.allfollowing.AllFollowingAdapter;
import cn.sylatec.idxyer.user.biz.message.allfollowing.MessageAllFollowingFragment;
import cn.sylatec.idxyer.user.biz.message.allfollowing.MessageAllFollowingPresenter;
import cn.sylatec.idxyer.user.biz.message.search.SearchUserFragment;
import cn.sylatec.idxyer.user.biz.message.search.SearchUserPresenter;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

/**
 * The fragments of the contact picker (user.biz.message.MessageContractActivity): the followings
 * and the user search, written by hand in the shape Dagger 2.11 generates (no annotation processor).
 */
public final class ContactSubcomponents {
  private final Provider<Application> applicationProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public ContactSubcomponents(Provider<Application> applicationProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.applicationProvider = applicationProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public Provider<AndroidInjector.Factory<? extends Fragment>> messageAllFollowingFragment() {
    return () -> (AndroidInjector.Factory<MessageAllFollowingFragment>) seed -> instance -> {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      instance.presenter = new MessageAllFollowingPresenter(applicationProvider.get(), userRepositoryProvider.get());
      instance.mAllFollowingAdapter = new AllFollowingAdapter();
    };
  }

  public Provider<AndroidInjector.Factory<? extends Fragment>> searchUserFragment() {
    return () -> (AndroidInjector.Factory<SearchUserFragment>) seed -> instance -> {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      instance.presenter = new SearchUserPresenter(userRepositoryProvider.get());
    };
  }
}
