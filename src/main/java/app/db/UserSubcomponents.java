package app.db;

import android.support.v4.app.Fragment;

import app.data.repository.UserRepository;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.fans.FollowListPresenter;
import cn.sylatec.idxyer.user.biz.fans.FollowListPresenter_Factory;
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity;
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity_MembersInjector;
import cn.sylatec.idxyer.user.biz.fans.UserFollowFragment;
import cn.sylatec.idxyer.user.biz.fans.UserFollowFragment_MembersInjector;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;
import cn.sylatec.idxyer.user.biz.person.UserInfoPresenter;
import cn.sylatec.idxyer.user.data.remote.ProfileService;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MembersInjectors;

/**
 * The user part's subcomponents, written by hand in the shape Dagger 2.11 generates (no annotation
 * processor): the application component builds one with its providers and puts
 * {@link #profileActivity()} and {@link #userFollowActivity()} into its activity map and
 * {@link #userFollowFragment()} into its fragment map.
 */
public final class UserSubcomponents {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  private final javax.inject.Provider<ProfileService> profileServiceProvider;

  public UserSubcomponents(javax.inject.Provider<UserRepository> userRepositoryProvider,
      javax.inject.Provider<ProfileService> profileServiceProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<ProfileActivityModule.ProfileActivitySubcomponent.Builder> profileActivity() {
    return ProfileActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<UserFollowActivityModule.UserFollowActivitySubcomponent.Builder> userFollowActivity() {
    return UserFollowActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<UserFollowFragmentModule.UserFollowFragmentSubcomponent.Builder> userFollowFragment() {
    return UserFollowFragmentSubcomponentBuilder::new;
  }

  private final class ProfileActivitySubcomponentBuilder extends ProfileActivityModule.ProfileActivitySubcomponent.Builder {
    private ProfileActivity seedInstance;

    @Override
    public ProfileActivityModule.ProfileActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ProfileActivity.class.getCanonicalName() + " must be set");
      }
      return new ProfileActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(ProfileActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class ProfileActivitySubcomponentImpl implements ProfileActivityModule.ProfileActivitySubcomponent {
    @Override
    public void inject(ProfileActivity instance) {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      instance.presenter = new UserInfoPresenter(userRepositoryProvider.get());
    }
  }

  private final class UserFollowActivitySubcomponentBuilder extends UserFollowActivityModule.UserFollowActivitySubcomponent.Builder {
    private UserFollowActivity seedInstance;

    @Override
    public UserFollowActivityModule.UserFollowActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(UserFollowActivity.class.getCanonicalName() + " must be set");
      }
      return new UserFollowActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(UserFollowActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class UserFollowActivitySubcomponentImpl implements UserFollowActivityModule.UserFollowActivitySubcomponent {
    @Override
    public void inject(UserFollowActivity instance) {
      UserFollowActivity_MembersInjector.create(fragmentInjectorProvider).injectMembers(instance);
    }
  }

  private final class UserFollowFragmentSubcomponentBuilder extends UserFollowFragmentModule.UserFollowFragmentSubcomponent.Builder {
    private UserFollowFragment seedInstance;

    @Override
    public UserFollowFragmentModule.UserFollowFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(UserFollowFragment.class.getCanonicalName() + " must be set");
      }
      return new UserFollowFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(UserFollowFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class UserFollowFragmentSubcomponentImpl implements UserFollowFragmentModule.UserFollowFragmentSubcomponent {
    @Override
    public void inject(UserFollowFragment instance) {
      javax.inject.Provider<FollowListPresenter> presenterProvider = new FollowListPresenter_Factory(
          MembersInjectors.<FollowListPresenter>noOp(), profileServiceProvider, userRepositoryProvider);
      UserFollowFragment_MembersInjector.create(fragmentInjectorProvider, presenterProvider).injectMembers(instance);
    }
  }
}
