package app.db;

import android.support.v4.app.Fragment;
import app.data.PostRepository;
import app.data.repository.UserRepository;
import board.data.BoardRepository;
import board.di.BoardServiceFactory;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import cn.sylatec.idxyer.board.biz.ActiveUserActivity;
import cn.sylatec.idxyer.board.biz.ActiveUserActivityMembersInjector;
import cn.sylatec.idxyer.board.biz.BoardAllActivity;
import cn.sylatec.idxyer.board.biz.BoardAllActivityMembersInjector;
import cn.sylatec.idxyer.board.biz.BoardAllModelFactory;
import cn.sylatec.idxyer.board.biz.BoardDetailActivity;
import cn.sylatec.idxyer.board.biz.BoardDetailActivityMembersInjector;
import cn.sylatec.idxyer.board.biz.BoardDetailModelFactory;
import cn.sylatec.idxyer.board.biz.BoardDetailPresenter;
import cn.sylatec.idxyer.board.biz.BoardListFragment;
import cn.sylatec.idxyer.board.biz.BoardListFragmentMembersInjector;
import cn.sylatec.idxyer.board.biz.BoardListModelFactory;
import cn.sylatec.idxyer.board.biz.BoardPostFragment;
import cn.sylatec.idxyer.board.biz.BoardPostFragmentMembersInjector;
import cn.sylatec.idxyer.board.biz.BoardPostModelFactory;
import cn.sylatec.idxyer.board.biz.BoardPresenter;
import cn.sylatec.idxyer.board.biz.BoardPresenter2;
import cn.sylatec.idxyer.board.biz.BoardPresenterFactory;
import cn.sylatec.idxyer.board.biz.ForumListPresenter;
import cn.sylatec.idxyer.board.biz.JobPresenter;
import cn.sylatec.idxyer.post.biz.academic.AcademicCircleFragment;
import cn.sylatec.idxyer.post.biz.academic.AcademicTabPresenter;
import cn.sylatec.idxyer.post.biz.academic.follow.AcademicFollowPresenter;
import cn.sylatec.idxyer.post.biz.academic.follow.FollowedTabFragment;
import cn.sylatec.idxyer.post.biz.academic.recommend.RecommendPresenter;
import cn.sylatec.idxyer.post.biz.academic.recommend.RecommendTabFragment;
import cn.sylatec.idxyer.post.biz.academic.trend.TrendPresenter;
import cn.sylatec.idxyer.post.biz.academic.trend.TrendTabFragment;
import cn.sylatec.idxyer.post.biz.academic.videolist.VideoTabFragment;
import cn.sylatec.idxyer.post.biz.academic.videolist.VideoTabPresenter;
import cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailActivity;
import cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailPresenter;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.person.UserGradeActivity;
import cn.sylatec.idxyer.user.biz.person.UserGradePresenter;
import cn.sylatec.idxyer.user.biz.dingdang.FollowListPresenter;
import cn.sylatec.idxyer.user.biz.dingdang.SignInPresenter;
import cn.sylatec.idxyer.user.biz.dingdang.TaskCenterActivity;
import cn.sylatec.idxyer.user.biz.dingdang.TaskCenterActivityInjector;
import cn.sylatec.idxyer.user.biz.dingdang.UserRecommendActivity;
import cn.sylatec.idxyer.user.biz.dingdang.UserRecommendActivityInjector;
import cn.sylatec.idxyer.user.biz.dingdang.UserRecommendFragment;
import cn.sylatec.idxyer.user.biz.dingdang.UserRecommendFragmentInjector;
import cn.sylatec.idxyer.user.biz.talent.GradePresenter;
import cn.sylatec.idxyer.user.biz.talent.TalentIdentifyPresenter;
import cn.sylatec.idxyer.user.biz.talent.TalentRightsActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentRightsActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.talent.TalentTaskCenterActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentTaskCenterActivityMembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import retrofit2.Retrofit;
import subject.di.SubjectRepository;

/**
 * The feed part's subcomponents (the home feed's tabs, the boards, a reply's detail and the grade screen), written by hand in the shape
 * Dagger 2.11 generates (no annotation processor): the application component builds one with its
 * providers and puts each builder below into its activity or fragment map. The boards' repository
 * talks to the forum API (board/...) through the bbs Retrofit.
 */
public final class FeedSubcomponents {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<PostRepository> postRepositoryProvider;

  private final javax.inject.Provider<SubjectRepository> subjectRepositoryProvider;

  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  private final javax.inject.Provider<BoardRepository> boardRepositoryProvider;

  public FeedSubcomponents(javax.inject.Provider<Retrofit> bbsRetrofitProvider,
      javax.inject.Provider<PostRepository> postRepositoryProvider,
      javax.inject.Provider<SubjectRepository> subjectRepositoryProvider,
      javax.inject.Provider<UserRepository> userRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.subjectRepositoryProvider = subjectRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.boardRepositoryProvider = dagger.internal.DoubleCheck.provider(
        () -> new BoardRepository(new BoardServiceFactory().createBoardService(bbsRetrofitProvider.get())));
  }

  public javax.inject.Provider<BoardDetailActivityInjectorModule.BoardDetailActivitySubcomponent.Builder> boardDetailActivity() {
    return BoardDetailActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<BoardAllActivityInjectorModule.BoardAllActivitySubcomponent.Builder> boardAllActivity() {
    return BoardAllActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<ActiveUserActivityModule.ActiveUserActivitySubcomponent.Builder> activeUserActivity() {
    return ActiveUserActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<BoardListFragmentModule.BoardListFragmentSubcomponent.Builder> boardListFragment() {
    return BoardListFragmentSubcomponentBuilder::new;
  }

  public javax.inject.Provider<BoardPostFragmentModule.BoardPostFragmentSubcomponent.Builder> boardPostFragment() {
    return BoardPostFragmentSubcomponentBuilder::new;
  }

  public javax.inject.Provider<AcademicCircleFragmentModule.AcademicCircleFragmentSubcomponent.Builder> academicCircleFragment() {
    return AcademicCircleFragmentSubcomponentBuilder::new;
  }

  public javax.inject.Provider<FollowedTabFragmentModule.FollowedTabFragmentSubcomponent.Builder> followedTabFragment() {
    return FollowedTabFragmentSubcomponentBuilder::new;
  }

  public javax.inject.Provider<RecommendTabFragmentModule.RecommendTabFragmentSubcomponent.Builder> recommendTabFragment() {
    return RecommendTabFragmentSubcomponentBuilder::new;
  }

  public javax.inject.Provider<TrendTabFragmentModule.TrendTabFragmentSubcomponent.Builder> trendTabFragment() {
    return TrendTabFragmentSubcomponentBuilder::new;
  }

  public javax.inject.Provider<VideoTabFragmentModule.VideoTabFragmentSubcomponent.Builder> videoTabFragment() {
    return VideoTabFragmentSubcomponentBuilder::new;
  }

  public javax.inject.Provider<CommentDetailActivityInjectorModule.CommentDetailActivitySubcomponent.Builder> commentDetailActivity() {
    return CommentDetailActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<UserGradeActivityModule.UserGradeActivitySubcomponent.Builder> userGradeActivity() {
    return UserGradeActivitySubcomponentBuilder::new;
  }

  /** the task center (nativejump/taskcenter): sign-in and the day's tasks */
  public javax.inject.Provider<app.db.TaskCenterActivityModule.TaskCenterActivitySubcomponent.Builder> taskCenterActivity() {
    return () -> new app.db.TaskCenterActivityModule.TaskCenterActivitySubcomponent.Builder() {
      @Override public void seedInstance(TaskCenterActivity seed) { dagger.internal.Preconditions.checkNotNull(seed); }
      @Override public app.db.TaskCenterActivityModule.TaskCenterActivitySubcomponent build() { return instance ->
        TaskCenterActivityInjector.create(fragmentInjectorProvider, () -> new SignInPresenter(userRepositoryProvider.get())).injectMembers(instance); } };
  }

  public javax.inject.Provider<app.db.TalentRightsActivityModule.TalentRightsActivitySubcomponent.Builder> talentRightsActivity() {
    return () -> new app.db.TalentRightsActivityModule.TalentRightsActivitySubcomponent.Builder() {
      @Override public void seedInstance(TalentRightsActivity seed) { dagger.internal.Preconditions.checkNotNull(seed); }
      @Override public app.db.TalentRightsActivityModule.TalentRightsActivitySubcomponent build() { return instance ->
        TalentRightsActivityMembersInjector.create(fragmentInjectorProvider, TalentIdentifyPresenter::new).injectMembers(instance); } };
  }

  public javax.inject.Provider<AndroidInjector.Factory<? extends android.app.Activity>> talentTaskCenterActivity() {
    return () -> (AndroidInjector.Factory<TalentTaskCenterActivity>) seed -> instance ->
        TalentTaskCenterActivityMembersInjector.create(fragmentInjectorProvider, () -> new GradePresenter(userRepositoryProvider.get())).injectMembers(instance);
  }

  public javax.inject.Provider<AndroidInjector.Factory<? extends android.app.Activity>> userRecommendActivity() {
    return () -> (AndroidInjector.Factory<UserRecommendActivity>) seed -> instance ->
        UserRecommendActivityInjector.create(fragmentInjectorProvider).injectMembers(instance);
  }

  public javax.inject.Provider<AndroidInjector.Factory<? extends Fragment>> userRecommendFragment() {
    return () -> (AndroidInjector.Factory<UserRecommendFragment>) seed -> instance ->
        UserRecommendFragmentInjector.create(fragmentInjectorProvider, () -> new FollowListPresenter(userRepositoryProvider.get())).injectMembers(instance);
  }

  private final class BoardDetailActivitySubcomponentBuilder extends BoardDetailActivityInjectorModule.BoardDetailActivitySubcomponent.Builder {
    private BoardDetailActivity seedInstance;

    @Override
    public BoardDetailActivityInjectorModule.BoardDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BoardDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new BoardDetailActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(BoardDetailActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class BoardDetailActivitySubcomponentImpl implements BoardDetailActivityInjectorModule.BoardDetailActivitySubcomponent {
    @Override
    public void inject(BoardDetailActivity instance) {
      BoardDetailActivityMembersInjector.create(fragmentInjectorProvider,
          BoardDetailModelFactory.create(dagger.internal.MembersInjectors.<BoardPresenter>noOp(), boardRepositoryProvider)).injectMembers(instance);
    }
  }

  private final class BoardAllActivitySubcomponentBuilder extends BoardAllActivityInjectorModule.BoardAllActivitySubcomponent.Builder {
    private BoardAllActivity seedInstance;

    @Override
    public BoardAllActivityInjectorModule.BoardAllActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BoardAllActivity.class.getCanonicalName() + " must be set");
      }
      return new BoardAllActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(BoardAllActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class BoardAllActivitySubcomponentImpl implements BoardAllActivityInjectorModule.BoardAllActivitySubcomponent {
    @Override
    public void inject(BoardAllActivity instance) {
      BoardAllActivityMembersInjector.create(fragmentInjectorProvider,
          BoardAllModelFactory.create(dagger.internal.MembersInjectors.<ForumListPresenter>noOp())).injectMembers(instance);
    }
  }

  private final class ActiveUserActivitySubcomponentBuilder extends ActiveUserActivityModule.ActiveUserActivitySubcomponent.Builder {
    private ActiveUserActivity seedInstance;

    @Override
    public ActiveUserActivityModule.ActiveUserActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ActiveUserActivity.class.getCanonicalName() + " must be set");
      }
      return new ActiveUserActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(ActiveUserActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class ActiveUserActivitySubcomponentImpl implements ActiveUserActivityModule.ActiveUserActivitySubcomponent {
    @Override
    public void inject(ActiveUserActivity instance) {
      ActiveUserActivityMembersInjector.create(fragmentInjectorProvider,
          BoardPresenterFactory.create(dagger.internal.MembersInjectors.<BoardDetailPresenter>noOp(), boardRepositoryProvider, userRepositoryProvider)).injectMembers(instance);
    }
  }

  private final class BoardListFragmentSubcomponentBuilder extends BoardListFragmentModule.BoardListFragmentSubcomponent.Builder {
    private BoardListFragment seedInstance;

    @Override
    public BoardListFragmentModule.BoardListFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BoardListFragment.class.getCanonicalName() + " must be set");
      }
      return new BoardListFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(BoardListFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class BoardListFragmentSubcomponentImpl implements BoardListFragmentModule.BoardListFragmentSubcomponent {
    @Override
    public void inject(BoardListFragment instance) {
      BoardListFragmentMembersInjector.create(fragmentInjectorProvider,
          BoardListModelFactory.create(dagger.internal.MembersInjectors.<BoardPresenter2>noOp(), boardRepositoryProvider)).injectMembers(instance);
    }
  }

  private final class BoardPostFragmentSubcomponentBuilder extends BoardPostFragmentModule.BoardPostFragmentSubcomponent.Builder {
    private BoardPostFragment seedInstance;

    @Override
    public BoardPostFragmentModule.BoardPostFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BoardPostFragment.class.getCanonicalName() + " must be set");
      }
      return new BoardPostFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(BoardPostFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class BoardPostFragmentSubcomponentImpl implements BoardPostFragmentModule.BoardPostFragmentSubcomponent {
    @Override
    public void inject(BoardPostFragment instance) {
      BoardPostFragmentMembersInjector.create(fragmentInjectorProvider,
          BoardPostModelFactory.create(dagger.internal.MembersInjectors.<JobPresenter>noOp(), boardRepositoryProvider, subjectRepositoryProvider)).injectMembers(instance);
    }
  }

  private final class AcademicCircleFragmentSubcomponentBuilder extends AcademicCircleFragmentModule.AcademicCircleFragmentSubcomponent.Builder {
    private AcademicCircleFragment seedInstance;

    @Override
    public AcademicCircleFragmentModule.AcademicCircleFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(AcademicCircleFragment.class.getCanonicalName() + " must be set");
      }
      return new AcademicCircleFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(AcademicCircleFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class AcademicCircleFragmentSubcomponentImpl implements AcademicCircleFragmentModule.AcademicCircleFragmentSubcomponent {
    @Override
    public void inject(AcademicCircleFragment instance) {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      instance.presenter = new AcademicTabPresenter();
    }
  }

  private final class FollowedTabFragmentSubcomponentBuilder extends FollowedTabFragmentModule.FollowedTabFragmentSubcomponent.Builder {
    private FollowedTabFragment seedInstance;

    @Override
    public FollowedTabFragmentModule.FollowedTabFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(FollowedTabFragment.class.getCanonicalName() + " must be set");
      }
      return new FollowedTabFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(FollowedTabFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class FollowedTabFragmentSubcomponentImpl implements FollowedTabFragmentModule.FollowedTabFragmentSubcomponent {
    @Override
    public void inject(FollowedTabFragment instance) {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      AcademicFollowPresenter presenter = new AcademicFollowPresenter();
      presenter.dataManager = postRepositoryProvider.get();
      presenter.subjectDataManager = subjectRepositoryProvider.get();
      instance.presenter = presenter;
    }
  }

  private final class RecommendTabFragmentSubcomponentBuilder extends RecommendTabFragmentModule.RecommendTabFragmentSubcomponent.Builder {
    private RecommendTabFragment seedInstance;

    @Override
    public RecommendTabFragmentModule.RecommendTabFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(RecommendTabFragment.class.getCanonicalName() + " must be set");
      }
      return new RecommendTabFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(RecommendTabFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class RecommendTabFragmentSubcomponentImpl implements RecommendTabFragmentModule.RecommendTabFragmentSubcomponent {
    @Override
    public void inject(RecommendTabFragment instance) {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      RecommendPresenter presenter = new RecommendPresenter();
      presenter.mDataManager = postRepositoryProvider.get();
      instance.presenter = presenter;
    }
  }

  private final class TrendTabFragmentSubcomponentBuilder extends TrendTabFragmentModule.TrendTabFragmentSubcomponent.Builder {
    private TrendTabFragment seedInstance;

    @Override
    public TrendTabFragmentModule.TrendTabFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(TrendTabFragment.class.getCanonicalName() + " must be set");
      }
      return new TrendTabFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(TrendTabFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class TrendTabFragmentSubcomponentImpl implements TrendTabFragmentModule.TrendTabFragmentSubcomponent {
    @Override
    public void inject(TrendTabFragment instance) {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      TrendPresenter presenter = new TrendPresenter();
      presenter.mDataManager = postRepositoryProvider.get();
      instance.presenter = presenter;
    }
  }

  private final class VideoTabFragmentSubcomponentBuilder extends VideoTabFragmentModule.VideoTabFragmentSubcomponent.Builder {
    private VideoTabFragment seedInstance;

    @Override
    public VideoTabFragmentModule.VideoTabFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(VideoTabFragment.class.getCanonicalName() + " must be set");
      }
      return new VideoTabFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(VideoTabFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class VideoTabFragmentSubcomponentImpl implements VideoTabFragmentModule.VideoTabFragmentSubcomponent {
    @Override
    public void inject(VideoTabFragment instance) {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      VideoTabPresenter presenter = new VideoTabPresenter();
      presenter.mDataManager = postRepositoryProvider.get();
      instance.presenter = presenter;
    }
  }

  private final class CommentDetailActivitySubcomponentBuilder extends CommentDetailActivityInjectorModule.CommentDetailActivitySubcomponent.Builder {
    private CommentDetailActivity seedInstance;

    @Override
    public CommentDetailActivityInjectorModule.CommentDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CommentDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new CommentDetailActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(CommentDetailActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class CommentDetailActivitySubcomponentImpl implements CommentDetailActivityInjectorModule.CommentDetailActivitySubcomponent {
    @Override
    public void inject(CommentDetailActivity instance) {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      CommentDetailPresenter presenter = new CommentDetailPresenter();
      presenter.postRepository = postRepositoryProvider.get();
      presenter.userRepository = userRepositoryProvider.get();
      presenter.subjectRepository = subjectRepositoryProvider.get();
      instance.presenter = presenter;
    }
  }

  private final class UserGradeActivitySubcomponentBuilder extends UserGradeActivityModule.UserGradeActivitySubcomponent.Builder {
    private UserGradeActivity seedInstance;

    @Override
    public UserGradeActivityModule.UserGradeActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(UserGradeActivity.class.getCanonicalName() + " must be set");
      }
      return new UserGradeActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(UserGradeActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class UserGradeActivitySubcomponentImpl implements UserGradeActivityModule.UserGradeActivitySubcomponent {
    @Override
    public void inject(UserGradeActivity instance) {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      instance.presenter = new UserGradePresenter();
    }
  }
}
