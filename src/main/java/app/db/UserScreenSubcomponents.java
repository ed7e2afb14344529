package app.db;

import android.support.v4.app.Fragment;

import app.data.repository.UserRepository;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.dingdang.TaskExchangeDialog;
import cn.sylatec.idxyer.user.biz.dingdang.TaskExchangeDialogInjector;
import cn.sylatec.idxyer.user.biz.message.chat.NoticeAdapter;
import cn.sylatec.idxyer.user.biz.message.notification.NotificationActivity;
import cn.sylatec.idxyer.user.biz.message.notification.NotificationPresenter;
import cn.sylatec.idxyer.user.biz.message.notificationlist.FollowListPresenter;
import cn.sylatec.idxyer.user.biz.message.notificationlist.NewFansListActivity;
import cn.sylatec.idxyer.user.biz.message.notificationlist.NewFansListActivityInjector;
import cn.sylatec.idxyer.user.biz.message.notificationlist.NotificationListActivity;
import cn.sylatec.idxyer.user.biz.message.notificationlist.NotificationListActivityInjector;
import cn.sylatec.idxyer.user.biz.message.notificationlist.NotificationListPresenter;
import cn.sylatec.idxyer.user.biz.talent.TalentCredentialsActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentCredentialsActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.talent.TalentCredentialsPresenterFactory;
import cn.sylatec.idxyer.user.data.remote.ProfileService;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * The subcomponents of the user screens the message centre, the grade rights and the task centre
 * open (the new fans and a notification category, the talent credentials, the dingdang exchange
 * dialog) and of the notification screen, written by hand in the shape Dagger 2.11 generates (no
 * annotation processor).
 */
public final class UserScreenSubcomponents {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public UserScreenSubcomponents(Provider<UserRepository> userRepositoryProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public Provider<NewFansListActivityInjectorModule.NewFansListActivitySubcomponent.Builder> newFansListActivity() {
    return () -> new NewFansListActivityInjectorModule.NewFansListActivitySubcomponent.Builder() {
      @Override
      public NewFansListActivityInjectorModule.NewFansListActivitySubcomponent build() {
        return instance -> NewFansListActivityInjector.create(fragmentInjectorProvider,
            () -> new FollowListPresenter(profileServiceProvider.get(), userRepositoryProvider.get())).injectMembers(instance);
      }

      @Override
      public void seedInstance(NewFansListActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<NotificationListActivityInjectorModule.NotificationListActivitySubcomponent.Builder> notificationListActivity() {
    return () -> new NotificationListActivityInjectorModule.NotificationListActivitySubcomponent.Builder() {
      @Override
      public NotificationListActivityInjectorModule.NotificationListActivitySubcomponent build() {
        return instance -> NotificationListActivityInjector.create(fragmentInjectorProvider,
            () -> new NotificationListPresenter(userRepositoryProvider.get())).injectMembers(instance);
      }

      @Override
      public void seedInstance(NotificationListActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<NotificationActivityInjectorModule.NotificationActivitySubcomponent.Builder> notificationActivity() {
    return () -> new NotificationActivityInjectorModule.NotificationActivitySubcomponent.Builder() {
      @Override
      public NotificationActivityInjectorModule.NotificationActivitySubcomponent build() {
        return instance -> {
          ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
          instance.presenter = new NotificationPresenter(userRepositoryProvider.get());
          instance.mAdapter = new NoticeAdapter();
        };
      }

      @Override
      public void seedInstance(NotificationActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<TalentCredentialsActivityModule.TalentCredentialsActivitySubcomponent.Builder> talentCredentialsActivity() {
    return () -> new TalentCredentialsActivityModule.TalentCredentialsActivitySubcomponent.Builder() {
      @Override
      public TalentCredentialsActivityModule.TalentCredentialsActivitySubcomponent build() {
        return instance -> TalentCredentialsActivityMembersInjector.create(fragmentInjectorProvider,
            TalentCredentialsPresenterFactory.create(MembersInjectors.noOp(), userRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(TalentCredentialsActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<TaskExchangeDialogModule.TaskExchangeDialogSubcomponent.Builder> taskExchangeDialog() {
    return () -> new TaskExchangeDialogModule.TaskExchangeDialogSubcomponent.Builder() {
      @Override
      public TaskExchangeDialogModule.TaskExchangeDialogSubcomponent build() {
        return instance -> TaskExchangeDialogInjector.create(userRepositoryProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(TaskExchangeDialog arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }
}
