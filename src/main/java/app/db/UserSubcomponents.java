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
import cn.sylatec.idxyer.user.biz.message.center.MessageCenterActivity;
import cn.sylatec.idxyer.user.biz.message.center.MessageCenterActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.message.center.MessageCenterPresenterProvider;
import cn.sylatec.idxyer.user.biz.message.center.NotificationFragment;
import cn.sylatec.idxyer.user.biz.message.center.NotificationFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.message.center.NotificationPresenterProvider;
import cn.sylatec.idxyer.user.biz.message.center.UserMessageFragment;
import cn.sylatec.idxyer.user.biz.message.center.UserMessageFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.message.center.UserMessagePresenterProvider;
import cn.sylatec.idxyer.user.biz.message.chat.ChatPresenterFactory;
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity;
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatPresenter;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentDepartActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentDepartActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.talent.TalentDepartPresenterFactory;
import cn.sylatec.idxyer.user.biz.talent.TalentListFragment;
import cn.sylatec.idxyer.user.biz.talent.TalentListFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.talent.TalentListPresenterFactory;
import cn.sylatec.idxyer.user.biz.talent.TalentRankingActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentRankingActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.person.UserInfoPresenter;
import cn.sylatec.idxyer.user.data.remote.ProfileService;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MembersInjectors;

/**
 * The user part's subcomponents, written by hand in the shape Dagger 2.11 generates (no annotation
 * processor): the application component builds one with its providers and puts
 * {@link #profileActivity()} and {@link #userFollowActivity()} into its activity map and
 * {@link #userFollowFragment()} into its fragment map; the same for the message centre
 * ({@link #messageCenterActivity()}, {@link #notificationFragment()}, {@link #userMessageFragment()})
 * the private chat ({@link #privateChatActivity()}) and the talent screens ({@link #talentDepartActivity()},
 * {@link #talentRankingActivity()}, {@link #talentListFragment()}).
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

  public javax.inject.Provider<MessageCenterActivityInjectorModule.MessageCenterActivitySubcomponent.Builder> messageCenterActivity() {
    return () -> new MessageCenterActivityInjectorModule.MessageCenterActivitySubcomponent.Builder() {
      @Override
      public MessageCenterActivityInjectorModule.MessageCenterActivitySubcomponent build() {
        return instance -> MessageCenterActivityMembersInjector.create(fragmentInjectorProvider,
            MessageCenterPresenterProvider.create(MembersInjectors.noOp(), userRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(MessageCenterActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<NotificationFragmentModule.NotificationFragmentSubcomponent.Builder> notificationFragment() {
    return () -> new NotificationFragmentModule.NotificationFragmentSubcomponent.Builder() {
      @Override
      public NotificationFragmentModule.NotificationFragmentSubcomponent build() {
        return instance -> NotificationFragmentMembersInjector.create(fragmentInjectorProvider,
            NotificationPresenterProvider.create(MembersInjectors.noOp(), userRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(NotificationFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<UserMessageFragmentModule.UserMessageFragmentSubcomponent.Builder> userMessageFragment() {
    return () -> new UserMessageFragmentModule.UserMessageFragmentSubcomponent.Builder() {
      @Override
      public UserMessageFragmentModule.UserMessageFragmentSubcomponent build() {
        return instance -> UserMessageFragmentMembersInjector.create(fragmentInjectorProvider,
            UserMessagePresenterProvider.create(MembersInjectors.noOp(), userRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(UserMessageFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  /** the chat's adapter and the screen share one presenter, as a scoped binding would give */
  public javax.inject.Provider<PrivateChatActivityInjectorModule.PrivateChatActivitySubcomponent.Builder> privateChatActivity() {
    return () -> new PrivateChatActivityInjectorModule.PrivateChatActivitySubcomponent.Builder() {
      @Override
      public PrivateChatActivityInjectorModule.PrivateChatActivitySubcomponent build() {
        return instance -> {
          PrivateChatPresenter presenter = new PrivateChatPresenter(userRepositoryProvider.get());
          javax.inject.Provider<PrivateChatPresenter> presenterProvider = () -> presenter;
          PrivateChatActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider,
              ChatPresenterFactory.create(MembersInjectors.noOp(), presenterProvider)).injectMembers(instance);
        };
      }

      @Override
      public void seedInstance(PrivateChatActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<TalentDepartActivityModule.TalentDepartActivitySubcomponent.Builder> talentDepartActivity() {
    return () -> new TalentDepartActivityModule.TalentDepartActivitySubcomponent.Builder() {
      @Override
      public TalentDepartActivityModule.TalentDepartActivitySubcomponent build() {
        return instance -> TalentDepartActivityMembersInjector.create(fragmentInjectorProvider,
            TalentDepartPresenterFactory.create(MembersInjectors.noOp(), userRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(TalentDepartActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<TalentRankingActivityModule.TalentRankingActivitySubcomponent.Builder> talentRankingActivity() {
    return () -> new TalentRankingActivityModule.TalentRankingActivitySubcomponent.Builder() {
      @Override
      public TalentRankingActivityModule.TalentRankingActivitySubcomponent build() {
        return instance -> TalentRankingActivityMembersInjector.create(fragmentInjectorProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(TalentRankingActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<TalentListFragmentInjectorModule.TalentListFragmentSubcomponent.Builder> talentListFragment() {
    return () -> new TalentListFragmentInjectorModule.TalentListFragmentSubcomponent.Builder() {
      @Override
      public TalentListFragmentInjectorModule.TalentListFragmentSubcomponent build() {
        return instance -> TalentListFragmentMembersInjector.create(fragmentInjectorProvider,
            TalentListPresenterFactory.create(MembersInjectors.noOp(), userRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(TalentListFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }
}
