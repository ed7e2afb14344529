package app.di;

import android.app.Activity;
import android.app.Service;
import android.support.v4.app.Fragment;
import app.data.DataRepository;
import app.data.PostPresenterFactory;
import app.data.PostRepository;
import app.data.repository.LabelManager;
import app.data.repository.LabelMembersInjector;
import app.data.repository.LabelRepository;
import app.data.repository.LabelRepositoryFactory;
import app.data.repository.UserManager;
import app.data.repository.UserMembersInjector;
import app.data.repository.UserModelFactory;
import app.data.repository.UtdDataManager;
import app.data.repository.UtdManager;
import app.data.repository.UtdMembersInjector;
import app.network3.AcademicCircleServiceFactory;
import app.network3.AcademicCircleServiceUpdateFactory;
import app.network3.DocumentDetailServiceFactory;
import app.network3.PostDetailServiceFactory;
import app.network3.PostDetailServiceUpdateFactory;
import app.network3.PublishPostServiceFactory;
import app.network3.ServiceFactory;
import app.remote.di.LabelServiceFactory;
import app.remote.di.UtdServiceProvider;
import subject.api.SubjectServiceFactory;
import subject.api.SubjectServiceFactory2;
import subject.api.SubjectServiceUpdateFactory;
import subject.di.SubjectDataFactory;
import subject.di.SubjectMembersInjector;
import subject.di.SubjectRepository;
import subject.di.SubjectRepositoryHolder;
import app.data.repository.UserRepository;
import app.db.ApiModule;
import app.db.BookSubcomponents;
import app.db.PostSubcomponents;
import app.db.UserSubcomponents;
import app.db.FeedSubcomponents;
import app.db.ApiModule_ProvideApiFactory;
import app.db.ApplicationFactory;
import app.db.ApplicationModule;
import app.db.GuideActivityModule;
import app.db.InitServiceFactory;
import app.db.MainActivityInjectorModule;
import app.db.MineFragmentModule;
import app.db.StartupServiceModule;
import app.remote.di.AuthServiceFactory;
import app.remote.di.DocumentsServiceFactory;
import app.remote.di.MessageServiceFactory;
import app.remote.di.MessageServiceUpdateFactory;
import app.remote.di.ProfileServiceFactory;
import app.remote.di.ProfileServiceUpdateFactory;
import app.remote.di.TalentServiceFactory;
import app.remote.di.UserGradeServiceFactory;
import app.remote.di.UserServiceProvider;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.IDxyerApplicationLikeMembersInjector;
import cn.sylatec.idxyer.book.activity.BookSearchActivity;
import cn.sylatec.idxyer.common.AcademicCircleRecommendActivity;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.idxyer.post.biz.publish.VideoAgreementActivity;
import cn.sylatec.idxyer.main.MainActivityMembersInjector;
import cn.sylatec.idxyer.main.MainPresenterFactory;
import cn.sylatec.idxyer.main.MainPresenter;
import cn.sylatec.idxyer.startup.biz.InitialService;
import cn.sylatec.idxyer.startup.biz.guide.GuideActivity;
import cn.sylatec.idxyer.startup.biz.guide.GuidePresenter;
import cn.sylatec.idxyer.startup.data.remote.GuideService;
import cn.sylatec.idxyer.startup.data.remote.InitService;
import cn.sylatec.idxyer.user.MineFragment;
import cn.sylatec.idxyer.user.MineFragmentInjector;
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity;
import cn.sylatec.idxyer.user.biz.fans.UserFollowFragment;
import cn.sylatec.idxyer.user.biz.message.center.MessageCenterActivity;
import cn.sylatec.idxyer.user.biz.message.center.NotificationFragment;
import cn.sylatec.idxyer.user.biz.message.center.UserMessageFragment;
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentDepartActivity;
import cn.sylatec.idxyer.user.biz.talent.TalentListFragment;
import cn.sylatec.idxyer.user.biz.talent.TalentRankingActivity;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;
import cn.sylatec.idxyer.user.data.remote.AuthService;
import cn.sylatec.idxyer.user.data.remote.DocumentsService;
import cn.sylatec.idxyer.user.data.remote.MessageService;
import cn.sylatec.idxyer.user.data.remote.MessageServiceUpdate;
import cn.sylatec.idxyer.user.data.remote.ProfileService;
import cn.sylatec.idxyer.user.data.remote.ProfileServiceUpdate;
import cn.sylatec.idxyer.user.data.remote.TalentService;
import cn.sylatec.idxyer.user.data.remote.UserGradeService;
import bbs.BbsCategoryStore;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import di.AppComponent;
import retrofit2.Retrofit;
import router.Router;
import startup.guide.GuideRepository;
import startup.guide.GuideRepositoryFactory;
import startup.inject.GuideServiceFactory;
import startup.inject.GuideServiceProvider;
import api.TabFragmentProvider;

/**
 * The app's component, written by hand in the shape Dagger 2.11 generates (no annotation processor): the
 * services and repositories of app/db, app/remote/di and the other provider modules, and one AndroidInjector
 * subcomponent for each screen of app/db, put into the activity, fragment and service dispatching injectors.
 */
public final class DaggerApplicationComponent implements ApplicationMembersInjector {
  private javax.inject.Provider<android.app.Application> applicationProvider;

  private javax.inject.Provider<BbsCategoryStore> bbsCategoryStoreProvider;

  private javax.inject.Provider<Retrofit> mainRetrofitProvider;

  private javax.inject.Provider<Retrofit> bbsRetrofitProvider;

  private javax.inject.Provider<Retrofit> authRetrofitProvider;

  private javax.inject.Provider<Retrofit> talentRetrofitProvider;

  private javax.inject.Provider<Retrofit> clazzRetrofitProvider;

  private javax.inject.Provider<Router> networkApiProvider;

  private javax.inject.Provider<GuideService> guideServiceProvider;

  private javax.inject.Provider<GuideRepository> guideRepositoryProvider;

  private javax.inject.Provider<TabFragmentProvider> tabFragmentProviderProvider;

  private javax.inject.Provider<InitService> initServiceProvider;

  private javax.inject.Provider<ProfileService> profileServiceProvider;

  private javax.inject.Provider<ProfileServiceUpdate> profileServiceUpdateProvider;

  private javax.inject.Provider<TalentService> talentServiceProvider;

  private javax.inject.Provider<MessageService> messageServiceProvider;

  private javax.inject.Provider<DocumentsService> documentsServiceProvider;

  private javax.inject.Provider<AuthService> authServiceProvider;

  private javax.inject.Provider<UserGradeService> userGradeServiceProvider;

  private javax.inject.Provider<MessageServiceUpdate> messageServiceUpdateProvider;

  private javax.inject.Provider<UserRepository> userRepositoryProvider;

  private javax.inject.Provider<PostRepository> postRepositoryProvider;

  private javax.inject.Provider<LabelRepository> labelRepositoryProvider;

  private javax.inject.Provider<UtdDataManager> utdDataManagerProvider;

  private javax.inject.Provider<SubjectRepository> subjectRepositoryProvider;

  private BookSubcomponents bookSubcomponents;

  private PostSubcomponents postSubcomponents;

  private app.db.PostDetailSubcomponents postDetailSubcomponents;
  private app.db.PublishSubcomponents publishSubcomponents;

  private UserSubcomponents userSubcomponents;

  private FeedSubcomponents feedSubcomponents;

  private SubjectSubcomponents subjectSubcomponents;
  private app.db.UserListSubcomponents userListSubcomponents;
  private app.db.ProfileSubcomponents profileSubcomponents;
  private app.db.UserScreenSubcomponents userScreenSubcomponents;
  private app.db.ContactSubcomponents contactSubcomponents;
  private SearchSubcomponents searchSubcomponents;
  private LabelSubcomponents labelSubcomponents;
  private app.db.TopicSubcomponents topicSubcomponents;


  private javax.inject.Provider<GuideActivityModule.GuideActivitySubcomponent.Builder> guideActivitySubcomponentBuilderProvider;

  private javax.inject.Provider<MainActivityInjectorModule.MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;

  private javax.inject.Provider<MineFragmentModule.MineFragmentSubcomponent.Builder> mineFragmentSubcomponentBuilderProvider;

  private javax.inject.Provider<java.util.Map<Class<? extends Activity>, javax.inject.Provider<AndroidInjector.Factory<? extends Activity>>>> mapOfClassOfAndProviderOfFactoryOfActivityProvider;

  private javax.inject.Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;

  private javax.inject.Provider<java.util.Map<Class<? extends Fragment>, javax.inject.Provider<AndroidInjector.Factory<? extends Fragment>>>> mapOfClassOfAndProviderOfFactoryOfFragmentProvider;

  private javax.inject.Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider2;

  private javax.inject.Provider<java.util.Map<Class<? extends Service>, javax.inject.Provider<AndroidInjector.Factory<? extends Service>>>> mapOfClassOfAndProviderOfFactoryOfServiceProvider;

  private javax.inject.Provider<DispatchingAndroidInjector<Service>> dispatchingAndroidInjectorProvider3;

  private dagger.MembersInjector<IDxyerApplicationLike> iDxyerApplicationLikeMembersInjector;

  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.applicationProvider = ApplicationFactory.create(builder.applicationModule);
    this.bbsCategoryStoreProvider = dagger.internal.DoubleCheck.provider(new dagger.internal.Factory<BbsCategoryStore>() {
      @Override
      public BbsCategoryStore get() {
        return new BbsCategoryStore(applicationProvider.get());
      }
    });
    this.mainRetrofitProvider = new dagger.internal.Factory<Retrofit>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Retrofit get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.mainRetrofit(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.bbsRetrofitProvider = new dagger.internal.Factory<Retrofit>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Retrofit get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.bbsRetrofit(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.authRetrofitProvider = new dagger.internal.Factory<Retrofit>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Retrofit get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.authRetrofit(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.talentRetrofitProvider = new dagger.internal.Factory<Retrofit>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Retrofit get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.talentRetrofit(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.clazzRetrofitProvider = new dagger.internal.Factory<Retrofit>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Retrofit get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.clazzRetrofit(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.networkApiProvider = new dagger.internal.Factory<Router>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Router get() {
        return dagger.internal.Preconditions.checkNotNull(appComponent.networkApi(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.guideServiceProvider = dagger.internal.DoubleCheck.provider(GuideServiceFactory.create(builder.guideServiceProviderModule, bbsRetrofitProvider));
    this.guideRepositoryProvider = dagger.internal.DoubleCheck.provider(GuideRepositoryFactory.create(guideServiceProvider));
    this.tabFragmentProviderProvider = dagger.internal.DoubleCheck.provider(ApiModule_ProvideApiFactory.create(builder.apiModule, networkApiProvider));
    this.initServiceProvider = dagger.internal.DoubleCheck.provider(InitServiceFactory.create(builder.startupServiceModule, mainRetrofitProvider));
    this.profileServiceProvider = dagger.internal.DoubleCheck.provider(ProfileServiceFactory.create(builder.userServiceProviderModule, mainRetrofitProvider));
    this.profileServiceUpdateProvider = dagger.internal.DoubleCheck.provider(ProfileServiceUpdateFactory.create(builder.userServiceProviderModule, bbsRetrofitProvider));
    this.talentServiceProvider = dagger.internal.DoubleCheck.provider(TalentServiceFactory.create(builder.userServiceProviderModule, talentRetrofitProvider));
    this.messageServiceProvider = dagger.internal.DoubleCheck.provider(MessageServiceFactory.create(builder.userServiceProviderModule, mainRetrofitProvider));
    this.documentsServiceProvider = dagger.internal.DoubleCheck.provider(DocumentsServiceFactory.create(builder.userServiceProviderModule, mainRetrofitProvider));
    this.authServiceProvider = dagger.internal.DoubleCheck.provider(AuthServiceFactory.create(builder.userServiceProviderModule, authRetrofitProvider));
    this.userGradeServiceProvider = dagger.internal.DoubleCheck.provider(UserGradeServiceFactory.create(builder.userServiceProviderModule, mainRetrofitProvider));
    this.messageServiceUpdateProvider = dagger.internal.DoubleCheck.provider(MessageServiceUpdateFactory.create(builder.userServiceProviderModule, bbsRetrofitProvider));
    this.userRepositoryProvider = dagger.internal.DoubleCheck.provider(UserModelFactory.create(profileServiceProvider, profileServiceUpdateProvider, talentServiceProvider, messageServiceProvider, documentsServiceProvider, authServiceProvider, userGradeServiceProvider, messageServiceUpdateProvider));
    this.postRepositoryProvider = dagger.internal.DoubleCheck.provider(PostPresenterFactory.create(
        DocumentDetailServiceFactory.create(builder.serviceFactoryModule, mainRetrofitProvider),
        PublishPostServiceFactory.create(builder.serviceFactoryModule, mainRetrofitProvider),
        AcademicCircleServiceFactory.create(builder.serviceFactoryModule, mainRetrofitProvider),
        AcademicCircleServiceUpdateFactory.create(builder.serviceFactoryModule, bbsRetrofitProvider),
        PostDetailServiceFactory.create(builder.serviceFactoryModule, mainRetrofitProvider),
        documentsServiceProvider,
        PostDetailServiceUpdateFactory.create(builder.serviceFactoryModule, bbsRetrofitProvider)));
    this.labelRepositoryProvider = dagger.internal.DoubleCheck.provider(LabelRepositoryFactory.create(LabelServiceFactory.create(builder.userServiceProviderModule, mainRetrofitProvider)));
    this.utdDataManagerProvider = dagger.internal.DoubleCheck.provider(app.data.repository.UtdServiceFactory.create(app.remote.di.UtdServiceFactory.create(builder.utdServiceProviderModule, mainRetrofitProvider)));
    this.subjectRepositoryProvider = dagger.internal.DoubleCheck.provider(SubjectDataFactory.create(
        SubjectServiceFactory2.create(builder.subjectServiceFactoryModule, mainRetrofitProvider),
        SubjectServiceUpdateFactory.create(builder.subjectServiceFactoryModule, bbsRetrofitProvider)));
    this.guideActivitySubcomponentBuilderProvider = new dagger.internal.Factory<GuideActivityModule.GuideActivitySubcomponent.Builder>() {
      @Override
      public GuideActivityModule.GuideActivitySubcomponent.Builder get() {
        return new GuideActivitySubcomponentBuilder();
      }
    };
    this.mainActivitySubcomponentBuilderProvider = new dagger.internal.Factory<MainActivityInjectorModule.MainActivitySubcomponent.Builder>() {
      @Override
      public MainActivityInjectorModule.MainActivitySubcomponent.Builder get() {
        return new MainActivitySubcomponentBuilder();
      }
    };
    this.mineFragmentSubcomponentBuilderProvider = new dagger.internal.Factory<MineFragmentModule.MineFragmentSubcomponent.Builder>() {
      @Override
      public MineFragmentModule.MineFragmentSubcomponent.Builder get() {
        return new MineFragmentSubcomponentBuilder();
      }
    };
    this.bookSubcomponents = new BookSubcomponents(mainRetrofitProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.postSubcomponents = new PostSubcomponents(postRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.userSubcomponents = new UserSubcomponents(userRepositoryProvider, profileServiceProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.userListSubcomponents = new app.db.UserListSubcomponents(userRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.userListSubcomponents.setPostRepository(postRepositoryProvider);
    this.userListSubcomponents.setMainRetrofit(mainRetrofitProvider);
    this.profileSubcomponents = new app.db.ProfileSubcomponents(userRepositoryProvider, subjectRepositoryProvider, labelRepositoryProvider, bbsRetrofitProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.userScreenSubcomponents = new app.db.UserScreenSubcomponents(userRepositoryProvider, profileServiceProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.contactSubcomponents = new app.db.ContactSubcomponents(applicationProvider, userRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.postSubcomponents.setUserRepository(userRepositoryProvider);
    this.postDetailSubcomponents = new app.db.PostDetailSubcomponents(postRepositoryProvider, userRepositoryProvider, subjectRepositoryProvider, mainRetrofitProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.postDetailSubcomponents.setNewsRetrofit(() -> builder.appComponent.newsRetrofit());
    this.feedSubcomponents = new FeedSubcomponents(bbsRetrofitProvider, postRepositoryProvider, subjectRepositoryProvider, userRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.subjectSubcomponents = new SubjectSubcomponents(subjectRepositoryProvider, mainRetrofitProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.publishSubcomponents = new app.db.PublishSubcomponents(postRepositoryProvider, userRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.searchSubcomponents = new SearchSubcomponents(applicationProvider, mainRetrofitProvider, tabFragmentProviderProvider, documentsServiceProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.searchSubcomponents.setRepositories(mainRetrofitProvider, bbsRetrofitProvider, subjectRepositoryProvider, postRepositoryProvider, utdDataManagerProvider);
    this.labelSubcomponents = new LabelSubcomponents(mainRetrofitProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.labelSubcomponents.setLabelRepository(labelRepositoryProvider);
    this.topicSubcomponents = new app.db.TopicSubcomponents(mainRetrofitProvider, () -> dispatchingAndroidInjectorProvider2.get());
    this.mapOfClassOfAndProviderOfFactoryOfActivityProvider = dagger.internal.MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(5)
            .put(GuideActivity.class, (javax.inject.Provider) guideActivitySubcomponentBuilderProvider)
            .put(MainActivity.class, (javax.inject.Provider) mainActivitySubcomponentBuilderProvider)
            .put(BookSearchActivity.class, (javax.inject.Provider) bookSubcomponents.bookSearchActivity())
            .put(VideoAgreementActivity.class, (javax.inject.Provider) postSubcomponents.videoAgreementActivity())
            .put(AcademicCircleRecommendActivity.class, (javax.inject.Provider) postSubcomponents.academicCircleRecommendActivity())
            .put(ProfileActivity.class, (javax.inject.Provider) userSubcomponents.profileActivity())
            .put(UserFollowActivity.class, (javax.inject.Provider) userSubcomponents.userFollowActivity())
            .put(MessageCenterActivity.class, (javax.inject.Provider) userSubcomponents.messageCenterActivity())
            .put(PrivateChatActivity.class, (javax.inject.Provider) userSubcomponents.privateChatActivity())
            .put(TalentDepartActivity.class, (javax.inject.Provider) userSubcomponents.talentDepartActivity())
            .put(TalentRankingActivity.class, (javax.inject.Provider) userSubcomponents.talentRankingActivity())
            .put(cn.sylatec.idxyer.user.biz.documents.DocumentsActivity.class, (javax.inject.Provider) userListSubcomponents.documentsActivity())
            .put(cn.sylatec.idxyer.user.biz.favorities.FavoriteActivity.class, (javax.inject.Provider) userListSubcomponents.favoriteActivity())
            .put(cn.sylatec.idxyer.user.biz.favorities.SearchFavoriteActivity.class, (javax.inject.Provider) userListSubcomponents.searchFavoriteActivity())
            .put(cn.sylatec.idxyer.user.biz.publish.UserPublishActivity.class, (javax.inject.Provider) userListSubcomponents.userPublishActivity())
            .put(cn.sylatec.idxyer.user.biz.follow.UserFollowedActivity.class, (javax.inject.Provider) profileSubcomponents.userFollowedActivity())
            .put(cn.sylatec.idxyer.user.biz.message.notificationlist.NewFansListActivity.class, (javax.inject.Provider) userScreenSubcomponents.newFansListActivity())
            .put(cn.sylatec.idxyer.user.biz.message.notificationlist.NotificationListActivity.class, (javax.inject.Provider) userScreenSubcomponents.notificationListActivity())
            .put(cn.sylatec.idxyer.user.biz.message.notification.NotificationActivity.class, (javax.inject.Provider) userScreenSubcomponents.notificationActivity())
            .put(cn.sylatec.idxyer.user.biz.talent.TalentCredentialsActivity.class, (javax.inject.Provider) userScreenSubcomponents.talentCredentialsActivity())
            .put(cn.sylatec.idxyer.post.biz.detail.DocumentDetailActivity.class, (javax.inject.Provider) postSubcomponents.documentDetailActivity())
            .put(cn.sylatec.idxyer.post.biz.detail.IncludeToSubjectActivity.class, (javax.inject.Provider) postSubcomponents.includeToSubjectActivity())
            .put(cn.sylatec.idxyer.post.biz.detail.NoticeFansActivity.class, (javax.inject.Provider) postSubcomponents.noticeFansActivity())
            .put(cn.sylatec.idxyer.post.biz.publish.ReplaceSensitiveActivity.class, (javax.inject.Provider) postSubcomponents.replaceSensitiveActivity())
            .put(cn.sylatec.idxyer.post.biz.detail.PostDetailActivity.class, (javax.inject.Provider) postDetailSubcomponents.postDetailActivity())
            .put(cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity.class, (javax.inject.Provider) postDetailSubcomponents.postVideoActivity())
            .put(cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity.class, (javax.inject.Provider) postDetailSubcomponents.articleDetailActivity())
            .put(cn.sylatec.idxyer.user.biz.label.LabelActivity.class, (javax.inject.Provider) labelSubcomponents.labelActivity())
            .put(cn.sylatec.idxyer.label.biz.topic.detail.TopicDetailActivity.class, (javax.inject.Provider) topicSubcomponents.topicDetailActivity())
            .put(cn.sylatec.idxyer.post.biz.detail.BbsModeratorWriteMessageActivity.class, (javax.inject.Provider) postDetailSubcomponents.bbsModeratorWriteMessageActivity())
            .put(cn.sylatec.idxyer.board.biz.BoardDetailActivity.class, (javax.inject.Provider) feedSubcomponents.boardDetailActivity())
            .put(cn.sylatec.idxyer.board.biz.BoardAllActivity.class, (javax.inject.Provider) feedSubcomponents.boardAllActivity())
            .put(cn.sylatec.idxyer.board.biz.ActiveUserActivity.class, (javax.inject.Provider) feedSubcomponents.activeUserActivity())
            .put(cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailActivity.class, (javax.inject.Provider) feedSubcomponents.commentDetailActivity())
            .put(cn.sylatec.idxyer.user.biz.person.UserGradeActivity.class, (javax.inject.Provider) feedSubcomponents.userGradeActivity())
            .put(cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity.class, (javax.inject.Provider) subjectSubcomponents.subjectDetailActivity())
            .put(cn.sylatec.idxyer.subject.biz.list.SubjectListActivity.class, (javax.inject.Provider) subjectSubcomponents.subjectListActivity())
            .put(cn.sylatec.idxyer.subject.biz.search.SubjectSearchActivity.class, (javax.inject.Provider) subjectSubcomponents.subjectSearchActivity())
            .put(cn.sylatec.idxyer.user.biz.dingdang.TaskCenterActivity.class, (javax.inject.Provider) feedSubcomponents.taskCenterActivity())
            .put(cn.sylatec.idxyer.user.biz.talent.TalentRightsActivity.class, (javax.inject.Provider) feedSubcomponents.talentRightsActivity())
            .put(cn.sylatec.idxyer.user.biz.talent.TalentTaskCenterActivity.class, (javax.inject.Provider) feedSubcomponents.talentTaskCenterActivity())
            .put(cn.sylatec.idxyer.user.biz.dingdang.UserRecommendActivity.class, (javax.inject.Provider) feedSubcomponents.userRecommendActivity())
            .put(cn.sylatec.idxyer.post.biz.publish.PublishActivity.class, (javax.inject.Provider) publishSubcomponents.publishActivity())
            .put(cn.sylatec.idxyer.post.biz.publish.CallUserActivity.class, (javax.inject.Provider) publishSubcomponents.callUserActivity())
            .put(cn.sylatec.idxyer.search.main.SearchActivity.class, (javax.inject.Provider) searchSubcomponents.searchActivity())
            .put(cn.sylatec.idxyer.caselib.biz.CaseListActivity.class, (javax.inject.Provider) searchSubcomponents.caseListActivity())
            .put(cn.sylatec.idxyer.caselib.biz.MineCaseListActivity.class, (javax.inject.Provider) searchSubcomponents.mineCaseListActivity())
            .put(cn.sylatec.idxyer.search.main.SearchInviteUserActivity.class, (javax.inject.Provider) searchSubcomponents.searchInviteUserActivity())
            .put(cn.sylatec.idxyer.uptodate.UTDTableActivity.class, (javax.inject.Provider) searchSubcomponents.utdTableActivity())
            .put(cn.sylatec.idxyer.uptodate.UpToDateWebActivity.class, (javax.inject.Provider) searchSubcomponents.upToDateWebActivity())
            .build();
    this.dispatchingAndroidInjectorProvider = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfActivityProvider);
    this.mapOfClassOfAndProviderOfFactoryOfFragmentProvider = dagger.internal.MapProviderFactory.<Class<? extends Fragment>, AndroidInjector.Factory<? extends Fragment>>builder(1)
            .put(MineFragment.class, (javax.inject.Provider) mineFragmentSubcomponentBuilderProvider)
            .put(UserFollowFragment.class, (javax.inject.Provider) userSubcomponents.userFollowFragment())
            .put(NotificationFragment.class, (javax.inject.Provider) userSubcomponents.notificationFragment())
            .put(UserMessageFragment.class, (javax.inject.Provider) userSubcomponents.userMessageFragment())
            .put(cn.sylatec.idxyer.user.biz.message.allfollowing.MessageAllFollowingFragment.class, (javax.inject.Provider) contactSubcomponents.messageAllFollowingFragment())
            .put(cn.sylatec.idxyer.user.biz.message.search.SearchUserFragment.class, (javax.inject.Provider) contactSubcomponents.searchUserFragment())
            .put(TalentListFragment.class, (javax.inject.Provider) userSubcomponents.talentListFragment())
            .put(cn.sylatec.idxyer.board.biz.BoardListFragment.class, (javax.inject.Provider) feedSubcomponents.boardListFragment())
            .put(cn.sylatec.idxyer.board.biz.BoardPostFragment.class, (javax.inject.Provider) feedSubcomponents.boardPostFragment())
            .put(cn.sylatec.idxyer.post.biz.academic.AcademicCircleFragment.class, (javax.inject.Provider) feedSubcomponents.academicCircleFragment())
            .put(cn.sylatec.idxyer.post.biz.academic.follow.FollowedTabFragment.class, (javax.inject.Provider) feedSubcomponents.followedTabFragment())
            .put(cn.sylatec.idxyer.post.biz.academic.recommend.RecommendTabFragment.class, (javax.inject.Provider) feedSubcomponents.recommendTabFragment())
            .put(cn.sylatec.idxyer.post.biz.academic.trend.TrendTabFragment.class, (javax.inject.Provider) feedSubcomponents.trendTabFragment())
            .put(cn.sylatec.idxyer.post.biz.academic.videolist.VideoTabFragment.class, (javax.inject.Provider) feedSubcomponents.videoTabFragment())
            .put(cn.sylatec.idxyer.discovery.biz.DiscoveryTabFragment.class, (javax.inject.Provider) subjectSubcomponents.discoveryTabFragment())
            .put(cn.sylatec.idxyer.user.biz.dingdang.UserRecommendFragment.class, (javax.inject.Provider) feedSubcomponents.userRecommendFragment())
            .put(cn.sylatec.idxyer.user.biz.documents.AttachmentsFragment.class, (javax.inject.Provider) userListSubcomponents.attachmentsFragment())
            .put(cn.sylatec.idxyer.user.biz.documents.DocumentFragment.class, (javax.inject.Provider) userListSubcomponents.documentFragment())
            .put(cn.sylatec.idxyer.user.biz.favorities.FavoritePostFragment.class, (javax.inject.Provider) userListSubcomponents.favoritePostFragment())
            .put(cn.sylatec.idxyer.user.biz.favorities.FavoriteNewsFragment.class, (javax.inject.Provider) userListSubcomponents.favoriteNewsFragment())
            .put(cn.sylatec.idxyer.user.biz.publish.UserPublishFragment.class, (javax.inject.Provider) userListSubcomponents.userPublishFragment())
            .put(cn.sylatec.idxyer.user.biz.person.UserDynamicFragment.class, (javax.inject.Provider) profileSubcomponents.userDynamicFragment())
            .put(cn.sylatec.idxyer.user.biz.person.UserTopicFragment.class, (javax.inject.Provider) profileSubcomponents.userTopicFragment())
            .put(cn.sylatec.idxyer.user.biz.person.UserSubjectFragment.class, (javax.inject.Provider) profileSubcomponents.userSubjectFragment())
            .put(cn.sylatec.idxyer.user.biz.follow.FollowedBoardFragment.class, (javax.inject.Provider) profileSubcomponents.followedBoardFragment())
            .put(cn.sylatec.idxyer.user.biz.follow.FollowedSubjectFragment.class, (javax.inject.Provider) profileSubcomponents.followedSubjectFragment())
            .put(cn.sylatec.idxyer.user.biz.follow.FollowedLabelFragment.class, (javax.inject.Provider) profileSubcomponents.followedLabelFragment())
            .put(cn.sylatec.idxyer.user.biz.dingdang.TaskExchangeDialog.class, (javax.inject.Provider) userScreenSubcomponents.taskExchangeDialog())
            .put(cn.sylatec.idxyer.search.main.SearchFragment.class, (javax.inject.Provider) searchSubcomponents.searchFragment())
            .put(cn.sylatec.idxyer.search.main.SearchResultDiscussFragment.class, (javax.inject.Provider) searchSubcomponents.searchResultDiscussFragment())
            .put(cn.sylatec.idxyer.caselib.biz.CaseListFragment.class, (javax.inject.Provider) searchSubcomponents.caseListFragment())
            .put(cn.sylatec.idxyer.search.main.SearchResultComplexFragment.class, (javax.inject.Provider) searchSubcomponents.searchResultComplexFragment())
            .put(cn.sylatec.idxyer.search.main.SearchResultCommonFragment.class, (javax.inject.Provider) searchSubcomponents.searchResultCommonFragment())
            .put(cn.sylatec.idxyer.search.main.SearchResultOpenClassFragment.class, (javax.inject.Provider) searchSubcomponents.searchResultOpenClassFragment())
            .put(cn.sylatec.idxyer.label.biz.topic.list.TopicListFragment.class, (javax.inject.Provider) labelSubcomponents.topicListFragment())
            .put(cn.sylatec.idxyer.label.biz.topic.detail.TopicDetailListFragment.class, (javax.inject.Provider) topicSubcomponents.topicDetailListFragment())
            .put(cn.sylatec.idxyer.user.biz.label.LabelFragment.class, (javax.inject.Provider) labelSubcomponents.labelFragment())
            .build();
    this.dispatchingAndroidInjectorProvider2 = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfFragmentProvider);
    this.mapOfClassOfAndProviderOfFactoryOfServiceProvider = dagger.internal.MapProviderFactory.<Class<? extends Service>, AndroidInjector.Factory<? extends Service>>empty();
    this.dispatchingAndroidInjectorProvider3 = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfServiceProvider);
    this.iDxyerApplicationLikeMembersInjector = IDxyerApplicationLikeMembersInjector.create(dispatchingAndroidInjectorProvider, dispatchingAndroidInjectorProvider3, dispatchingAndroidInjectorProvider2);
  }

  public void injectApplicationLike(IDxyerApplicationLike instance) {
    iDxyerApplicationLikeMembersInjector.injectMembers(instance);
  }

  public void injectInitialService(InitialService instance) {
    instance.mCacheDBManager = bbsCategoryStoreProvider.get();
    instance.mInitService = initServiceProvider.get();
    instance.mUserDataManager = userRepositoryProvider.get();
  }

  public void inject(DataRepository instance) {
    instance.dataManager = postRepositoryProvider.get();
  }

  public void inject(app.data2.SearchManager instance) {
    instance.searchDataManager = searchSubcomponents.searchDataManager();
  }

  public void inject(SubjectRepositoryHolder instance) {
    SubjectMembersInjector.create(subjectRepositoryProvider).injectMembers(instance);
  }

  public void inject(LabelManager instance) {
    LabelMembersInjector.create(labelRepositoryProvider).injectMembers(instance);
  }

  public void inject(UtdManager instance) {
    UtdMembersInjector.create(utdDataManagerProvider).injectMembers(instance);
  }

  public void inject(UserManager instance) {
    UserMembersInjector.create(userRepositoryProvider).injectMembers(instance);
  }

  public static final class Builder {
    private GuideServiceProvider guideServiceProviderModule;

    private ApiModule apiModule;

    private StartupServiceModule startupServiceModule;

    private UserServiceProvider userServiceProviderModule;

    private ServiceFactory serviceFactoryModule;

    private UtdServiceProvider utdServiceProviderModule;

    private SubjectServiceFactory subjectServiceFactoryModule;

    private AppComponent appComponent;

    private ApplicationModule applicationModule;

    private Builder() {
    }

    public DaggerApplicationComponent build() {
      if (guideServiceProviderModule == null) {
        this.guideServiceProviderModule = new GuideServiceProvider();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (startupServiceModule == null) {
        this.startupServiceModule = new StartupServiceModule();
      }
      if (userServiceProviderModule == null) {
        this.userServiceProviderModule = new UserServiceProvider();
      }
      if (serviceFactoryModule == null) {
        this.serviceFactoryModule = new ServiceFactory();
      }
      if (utdServiceProviderModule == null) {
        this.utdServiceProviderModule = new UtdServiceProvider();
      }
      if (subjectServiceFactoryModule == null) {
        this.subjectServiceFactoryModule = new SubjectServiceFactory();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = dagger.internal.Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private final class GuideActivitySubcomponentBuilder extends GuideActivityModule.GuideActivitySubcomponent.Builder {
    private GuideActivity seedInstance;

    @Override
    public GuideActivityModule.GuideActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(GuideActivity.class.getCanonicalName() + " must be set");
      }
      return new GuideActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(GuideActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class GuideActivitySubcomponentImpl implements GuideActivityModule.GuideActivitySubcomponent {
    private javax.inject.Provider<GuidePresenter> guidePresenterProvider;

    private GuideActivitySubcomponentImpl(GuideActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final GuideActivitySubcomponentBuilder builder) {
      this.guidePresenterProvider = new dagger.internal.Factory<GuidePresenter>() {
        @Override
        public GuidePresenter get() {
          return new GuidePresenter(guideRepositoryProvider.get());
        }
      };
    }

    @Override
    public void inject(GuideActivity instance) {
      ActivityMembersInjector.injectActivity(instance, dispatchingAndroidInjectorProvider2);
      instance.presenter = guidePresenterProvider.get();
    }
  }

  private final class MainActivitySubcomponentBuilder extends MainActivityInjectorModule.MainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public MainActivityInjectorModule.MainActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class MainActivitySubcomponentImpl implements MainActivityInjectorModule.MainActivitySubcomponent {
    private javax.inject.Provider<MainPresenter> mainPresenterProvider;

    private dagger.MembersInjector<MainActivity> mainActivityMembersInjector;

    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainActivitySubcomponentBuilder builder) {
      this.mainPresenterProvider = MainPresenterFactory.create(dagger.internal.MembersInjectors.<MainPresenter>noOp(), tabFragmentProviderProvider, initServiceProvider, bbsCategoryStoreProvider, guideRepositoryProvider);
      this.mainActivityMembersInjector = MainActivityMembersInjector.create(dispatchingAndroidInjectorProvider2, mainPresenterProvider, tabFragmentProviderProvider, userRepositoryProvider);
    }

    @Override
    public void inject(MainActivity arg0) {
      mainActivityMembersInjector.injectMembers(arg0);
    }
  }

  private final class MineFragmentSubcomponentBuilder extends MineFragmentModule.MineFragmentSubcomponent.Builder {
    private MineFragment seedInstance;

    @Override
    public MineFragmentModule.MineFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(MineFragment.class.getCanonicalName() + " must be set");
      }
      return new MineFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MineFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class MineFragmentSubcomponentImpl implements MineFragmentModule.MineFragmentSubcomponent {
    private dagger.MembersInjector<MineFragment> mineFragmentInjector;

    private MineFragmentSubcomponentImpl(MineFragmentSubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MineFragmentSubcomponentBuilder builder) {
      this.mineFragmentInjector = MineFragmentInjector.create(dispatchingAndroidInjectorProvider2, userRepositoryProvider);
    }

    @Override
    public void inject(MineFragment arg0) {
      mineFragmentInjector.injectMembers(arg0);
    }
  }

}
