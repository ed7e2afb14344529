package app.db;

import android.support.v4.app.Fragment;

import app.data.repository.LabelRepository;
import app.data.repository.UserRepository;
import app.userlist.PersonHelperFactory;
import app.userlist.PersonPresenterFactory;
import board.data.BoardRepository;
import board.di.BoardServiceFactory;
import cn.sylatec.idxyer.user.biz.follow.FollowLabelPresenter;
import cn.sylatec.idxyer.user.biz.follow.FollowPresenter;
import cn.sylatec.idxyer.user.biz.follow.FollowSubjectPresenter;
import cn.sylatec.idxyer.user.biz.follow.FollowedBoardFactory;
import cn.sylatec.idxyer.user.biz.follow.FollowedBoardFragment;
import cn.sylatec.idxyer.user.biz.follow.FollowedBoardFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.follow.FollowedLabelFactory;
import cn.sylatec.idxyer.user.biz.follow.FollowedLabelFragment;
import cn.sylatec.idxyer.user.biz.follow.FollowedLabelFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.follow.FollowedSubjectFactory;
import cn.sylatec.idxyer.user.biz.follow.FollowedSubjectFragment;
import cn.sylatec.idxyer.user.biz.follow.FollowedSubjectFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.follow.UserFollowedActivity;
import cn.sylatec.idxyer.user.biz.follow.UserFollowedActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.person.TopicPresenterFactory;
import cn.sylatec.idxyer.user.biz.person.UserDynamicFragment;
import cn.sylatec.idxyer.user.biz.person.UserDynamicFragmentInjector;
import cn.sylatec.idxyer.user.biz.person.UserSubjectFragment;
import cn.sylatec.idxyer.user.biz.person.UserSubjectFragmentInjector;
import cn.sylatec.idxyer.user.biz.person.UserTopicFragment;
import cn.sylatec.idxyer.user.biz.person.UserTopicFragmentInjector;
import cn.sylatec.idxyer.user.biz.person.UserTopicPresenter;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import follow.di.FollowAdapterFactory;
import follow.di.FollowModelFactory;
import follow.di.FollowPresenterFactory;
import javax.inject.Provider;
import retrofit2.Retrofit;
import subject.di.SubjectRepository;

/**
 * The subcomponents of a profile's three tabs and of the followed lists (users, boards, subjects,
 * labels), written by hand in the shape Dagger 2.11 generates (no annotation processor). Each
 * fragment gets one presenter, shared with the list adapter that shows the presenter's items.
 */
public final class ProfileSubcomponents {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SubjectRepository> subjectRepositoryProvider;

  private final Provider<LabelRepository> labelRepositoryProvider;

  private final Provider<BoardRepository> boardRepositoryProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public ProfileSubcomponents(Provider<UserRepository> userRepositoryProvider,
      Provider<SubjectRepository> subjectRepositoryProvider,
      Provider<LabelRepository> labelRepositoryProvider, Provider<Retrofit> bbsRetrofitProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.subjectRepositoryProvider = subjectRepositoryProvider;
    this.labelRepositoryProvider = labelRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.boardRepositoryProvider = DoubleCheck.provider(
        () -> new BoardRepository(new BoardServiceFactory().createBoardService(bbsRetrofitProvider.get())));
  }

  public Provider<UserDynamicFragmentModule.UserDynamicFragmentSubcomponent.Builder> userDynamicFragment() {
    return () -> new UserDynamicFragmentModule.UserDynamicFragmentSubcomponent.Builder() {
      @Override
      public UserDynamicFragmentModule.UserDynamicFragmentSubcomponent build() {
        Provider<UserTopicPresenter> presenter = DoubleCheck.provider(
            TopicPresenterFactory.create(MembersInjectors.noOp(), userRepositoryProvider));
        return instance -> UserDynamicFragmentInjector.create(fragmentInjectorProvider, presenter,
            PersonPresenterFactory.create(MembersInjectors.noOp(), presenter)).injectMembers(instance);
      }

      @Override
      public void seedInstance(UserDynamicFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<UserTopicFragmentInjectorModule.UserTopicFragmentSubcomponent.Builder> userTopicFragment() {
    return () -> new UserTopicFragmentInjectorModule.UserTopicFragmentSubcomponent.Builder() {
      @Override
      public UserTopicFragmentInjectorModule.UserTopicFragmentSubcomponent build() {
        Provider<UserTopicPresenter> presenter = DoubleCheck.provider(
            TopicPresenterFactory.create(MembersInjectors.noOp(), userRepositoryProvider));
        return instance -> UserTopicFragmentInjector.create(fragmentInjectorProvider, presenter,
            PersonHelperFactory.create(MembersInjectors.noOp(), presenter)).injectMembers(instance);
      }

      @Override
      public void seedInstance(UserTopicFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<UserSubjectFragmentInjectorModule.UserSubjectFragmentSubcomponent.Builder> userSubjectFragment() {
    return () -> new UserSubjectFragmentInjectorModule.UserSubjectFragmentSubcomponent.Builder() {
      @Override
      public UserSubjectFragmentInjectorModule.UserSubjectFragmentSubcomponent build() {
        return instance -> UserSubjectFragmentInjector.create(fragmentInjectorProvider,
            cn.sylatec.idxyer.user.biz.person.PersonPresenterFactory.create(MembersInjectors.noOp(), subjectRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(UserSubjectFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<UserFollowedActivityModule.UserFollowedActivitySubcomponent.Builder> userFollowedActivity() {
    return () -> new UserFollowedActivityModule.UserFollowedActivitySubcomponent.Builder() {
      @Override
      public UserFollowedActivityModule.UserFollowedActivitySubcomponent build() {
        return instance -> UserFollowedActivityMembersInjector.create(fragmentInjectorProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(UserFollowedActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<FollowedBoardFragmentModule.FollowedBoardFragmentSubcomponent.Builder> followedBoardFragment() {
    return () -> new FollowedBoardFragmentModule.FollowedBoardFragmentSubcomponent.Builder() {
      @Override
      public FollowedBoardFragmentModule.FollowedBoardFragmentSubcomponent build() {
        Provider<FollowPresenter> presenter = DoubleCheck.provider(
            FollowedBoardFactory.create(MembersInjectors.noOp(), boardRepositoryProvider));
        return instance -> FollowedBoardFragmentMembersInjector.create(fragmentInjectorProvider, presenter,
            FollowModelFactory.create(MembersInjectors.noOp(), presenter)).injectMembers(instance);
      }

      @Override
      public void seedInstance(FollowedBoardFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<FollowedSubjectFragmentModule.FollowedSubjectFragmentSubcomponent.Builder> followedSubjectFragment() {
    return () -> new FollowedSubjectFragmentModule.FollowedSubjectFragmentSubcomponent.Builder() {
      @Override
      public FollowedSubjectFragmentModule.FollowedSubjectFragmentSubcomponent build() {
        Provider<FollowSubjectPresenter> presenter = DoubleCheck.provider(
            FollowedSubjectFactory.create(MembersInjectors.noOp(), subjectRepositoryProvider));
        return instance -> FollowedSubjectFragmentMembersInjector.create(fragmentInjectorProvider, presenter,
            FollowPresenterFactory.create(MembersInjectors.noOp(), presenter)).injectMembers(instance);
      }

      @Override
      public void seedInstance(FollowedSubjectFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public Provider<FollowedLabelFragmentModule.FollowedLabelFragmentSubcomponent.Builder> followedLabelFragment() {
    return () -> new FollowedLabelFragmentModule.FollowedLabelFragmentSubcomponent.Builder() {
      @Override
      public FollowedLabelFragmentModule.FollowedLabelFragmentSubcomponent build() {
        Provider<FollowLabelPresenter> presenter = DoubleCheck.provider(
            FollowedLabelFactory.create(MembersInjectors.noOp(), labelRepositoryProvider));
        return instance -> FollowedLabelFragmentMembersInjector.create(fragmentInjectorProvider, presenter,
            FollowAdapterFactory.create(MembersInjectors.noOp(), presenter)).injectMembers(instance);
      }

      @Override
      public void seedInstance(FollowedLabelFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }
}
