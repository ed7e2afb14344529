package app.openclass.di;

import android.app.Activity;
import android.app.Service;
import android.support.v4.app.Fragment;
import app.application.ApplicationInjectorFactory;
import app.application.OCApplication;
import app.download2.AudioDownloadManager;
import app.download2.DownloadListenerMembersInjector;
import app.download2.DownloadNotificationListener;
import app.download2.DownloadNotificationMembersInjector;
import app.download3.LiteratureDownloader;
import app.message.api.MessageApi;
import app.offline.DownloadManager;
import app.offline.VideoMembersInjector;
import app.openclass.OpenClassRepository;
import app.openclass.OpenClassRepository2;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import cn.sylatec.idxyer.openclass.biz.audio.course.AudioSpellGroupListDialog;
import cn.sylatec.idxyer.openclass.biz.audio.course.AudioSpellGroupListDialogMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeDetailFragment;
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeDetailFragmentInjector;
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgePresenter;
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgePresenterFactory;
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog;
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialogInjector;
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoritePresenter;
import cn.sylatec.idxyer.openclass.biz.mine.week.LearningTimeExchangeDialog;
import cn.sylatec.idxyer.openclass.biz.mine.week.LearningTimeExchangeDialogMembersInjector;
import cn.sylatec.idxyer.openclass.biz.video.detail.SpellGroupListDialog;
import cn.sylatec.idxyer.openclass.biz.video.detail.SpellGroupListDialogMembersInjector;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailDownloadDialog;
import cn.sylatec.idxyer.openclass.biz.list.CourseListActivity;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyDownloadDialog;
import cn.sylatec.idxyer.openclass.data.remote.OpenClassService;
import cn.sylatec.idxyer.openclass.main.MainPresenter;
import cn.sylatec.idxyer.openclass.main.OCMainActivityMembersInjector;
import cn.sylatec.idxyer.openclass.main.OCMainPresenterFactory;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import module.ApiModule;
import module.BadgeDetailFragmentModule;
import module.AppModule;
import module.OpenClassApiModule;
import module.OpenClassServiceFactory;
import module.OpenClassSubcomponents;
import module.OCMineSubcomponents;
import module.OC2Subcomponents;
import cn.sylatec.idxyer.openclass.biz.mine.MineOpenClassActivity;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity;
import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryStudyRecordActivity;
import cn.sylatec.idxyer.openclass.biz.mine.history.RecordDayFragment;
import cn.sylatec.idxyer.openclass.main.OCMainFragment;
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseActivity;
import cn.sylatec.idxyer.openclass.biz.mine.badge.MineBadgeActivity;
import cn.sylatec.idxyer.openclass.biz.mine.coupon.UserCouponActivity;
import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesDetailActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesEditActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.MineNotesListActivity;
import cn.sylatec.idxyer.openclass.biz.mine.week.WeekLearningInfoActivity;
import cn.sylatec.idxyer.openclass.biz.mine.plan.PersonTrainPlanActivity;
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseFragment;
import cn.sylatec.idxyer.openclass.biz.purchased.ExamPurchaseCompleteActivity;
import cn.sylatec.idxyer.openclass.biz.purchased.PurchaseCompleteActivity;
import module.RemoteApiModule;
import module.ServiceProviderFactory;
import retrofit2.Retrofit;
import router.Router;
import module.OCAudioSubcomponents;
import cn.sylatec.idxyer.openclass.biz.audio.play.AudioPlayActivity;
import cn.sylatec.idxyer.openclass.biz.audio.free.FreeAudioActivity;
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService;
import module.OCLiteratureSubcomponents;
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity;
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInResultActivity;
import cn.sylatec.idxyer.openclass.biz.literature.share.LiteratureClockInShareActivity;
import cn.sylatec.idxyer.openclass.biz.literature.free.FreeLiteratureActivity;
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity;

/**
 * The open-class component, written by hand in the shape Dagger 2.11 generates (no annotation processor):
 * module.AppModule, ApiModule, OpenClassApiModule and RemoteApiModule, and one AndroidInjector subcomponent for
 * each screen of module/, put into the activity, fragment and service dispatching injectors.
 */
public final class OpenClassComponent implements AppComponent {
  private javax.inject.Provider<Retrofit> retrofitProvider;

  private javax.inject.Provider<OpenClassService> openClassServiceProvider;

  private javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private javax.inject.Provider<Router> routerProvider;

  private javax.inject.Provider<MessageApi> messageApiProvider;

  private javax.inject.Provider<BadgeDetailFragmentModule.BadgeDetailFragmentSubcomponent.Builder> badgeDetailFragmentSubcomponentBuilderProvider;

  private javax.inject.Provider<java.util.Map<Class<? extends Activity>, javax.inject.Provider<AndroidInjector.Factory<? extends Activity>>>> mapOfClassOfAndProviderOfFactoryOfActivityProvider;

  private javax.inject.Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;

  private javax.inject.Provider<java.util.Map<Class<? extends Fragment>, javax.inject.Provider<AndroidInjector.Factory<? extends Fragment>>>> mapOfClassOfAndProviderOfFactoryOfFragmentProvider;

  private javax.inject.Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider2;

  private javax.inject.Provider<java.util.Map<Class<? extends Service>, javax.inject.Provider<AndroidInjector.Factory<? extends Service>>>> mapOfClassOfAndProviderOfFactoryOfServiceProvider;

  private javax.inject.Provider<DispatchingAndroidInjector<Service>> dispatchingAndroidInjectorProvider3;

  private dagger.MembersInjector<OCApplication> applicationInjectorFactory;

  private dagger.MembersInjector<AudioDownloadManager> downloadListenerMembersInjector;

  private dagger.MembersInjector<DownloadNotificationListener> downloadNotificationMembersInjector;

  private dagger.MembersInjector<DownloadManager> videoMembersInjector;

  private dagger.MembersInjector<MainPresenter> oCMainActivityMembersInjector2;

  private dagger.MembersInjector<FavoritePresenter> favoriteCourseMembersInjector;

  private dagger.MembersInjector<SpellGroupListDialog> spellGroupListDialogMembersInjector;

  private dagger.MembersInjector<BadgeUpgradeDialog> badgeUpgradeDialogInjector;

  private dagger.MembersInjector<LearningTimeExchangeDialog> learningTimeExchangeDialogMembersInjector;

  private dagger.MembersInjector<AudioSpellGroupListDialog> audioSpellGroupListDialogMembersInjector;

  private OpenClassComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.retrofitProvider = dagger.internal.DoubleCheck.provider(new dagger.internal.Factory<Retrofit>() {
      @Override
      public Retrofit get() {
        return dagger.internal.Preconditions.checkNotNull(builder.appModule.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
      }
    });
    this.openClassServiceProvider = dagger.internal.DoubleCheck.provider(OpenClassServiceFactory.create(builder.openClassApiModule, retrofitProvider));
    this.openClassRepositoryProvider = dagger.internal.DoubleCheck.provider(new dagger.internal.Factory<OpenClassRepository>() {
      @Override
      public OpenClassRepository get() {
        return dagger.internal.Preconditions.checkNotNull(builder.apiModule.provideOpenClassRepository(openClassServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
      }
    });
    this.routerProvider = new dagger.internal.Factory<Router>() {
      @Override
      public Router get() {
        return dagger.internal.Preconditions.checkNotNull(builder.appModule.provideRouter(), "Cannot return null from a non-@Nullable @Provides method");
      }
    };
    this.messageApiProvider = dagger.internal.DoubleCheck.provider(ServiceProviderFactory.create(builder.remoteApiModule, routerProvider));
    this.badgeDetailFragmentSubcomponentBuilderProvider = new dagger.internal.Factory<BadgeDetailFragmentModule.BadgeDetailFragmentSubcomponent.Builder>() {
      @Override
      public BadgeDetailFragmentModule.BadgeDetailFragmentSubcomponent.Builder get() {
        return new BadgeDetailFragmentSubcomponentBuilder();
      }
    };
    final OpenClassSubcomponents openClass = new OpenClassSubcomponents(openClassRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    OCMineSubcomponents ocMine = new OCMineSubcomponents(openClassRepositoryProvider, new javax.inject.Provider<DispatchingAndroidInjector<Fragment>>() {
      @Override
      public DispatchingAndroidInjector<Fragment> get() {
        return dispatchingAndroidInjectorProvider2.get();
      }
    });
    OC2Subcomponents oc2 = new OC2Subcomponents(openClassRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    final module.OC5Subcomponents oc5 = new module.OC5Subcomponents(openClassRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    final OCAudioSubcomponents ocAudio = new OCAudioSubcomponents(openClassRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get(), messageApiProvider);
    final OCLiteratureSubcomponents ocLiterature = new OCLiteratureSubcomponents(openClassRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get(), messageApiProvider);
    final module.OCCourseSubcomponents ocCourse = new module.OCCourseSubcomponents(openClassRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get());
    final module.OCVideoSubcomponents ocVideo = new module.OCVideoSubcomponents(openClassRepositoryProvider, () -> dispatchingAndroidInjectorProvider2.get(), messageApiProvider);
    this.mapOfClassOfAndProviderOfFactoryOfActivityProvider = dagger.internal.MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(11)
            .put(UserCouponActivity.class, (javax.inject.Provider) ocMine.userCouponActivity())
            .put(LearningCurrencyActivity.class, (javax.inject.Provider) ocMine.learningCurrencyActivity())
            .put(MineNotesListActivity.class, (javax.inject.Provider) ocMine.mineNotesListActivity())
            .put(CourseNotesDetailActivity.class, (javax.inject.Provider) ocMine.courseNotesDetailActivity())
            .put(CourseNotesEditActivity.class, (javax.inject.Provider) ocMine.courseNotesEditActivity())
            .put(WeekLearningInfoActivity.class, (javax.inject.Provider) ocMine.weekLearningInfoActivity())
            .put(MineBadgeActivity.class, (javax.inject.Provider) ocMine.mineBadgeActivity())
            .put(PurchaseCompleteActivity.class, (javax.inject.Provider) ocMine.purchaseCompleteActivity())
            .put(ExamPurchaseCompleteActivity.class, (javax.inject.Provider) ocMine.examPurchaseCompleteActivity())
            .put(PersonTrainPlanActivity.class, (javax.inject.Provider) ocMine.personTrainPlanActivity())
            .put(CourseListActivity.class, (javax.inject.Provider) openClass.courseListActivity())
            .put(MineOpenClassActivity.class, (javax.inject.Provider) oc2.mineOpenClassActivity())
            .put(VideoStudyActivity.class, (javax.inject.Provider) oc2.videoStudyActivity())
            .put(HistoryStudyRecordActivity.class, (javax.inject.Provider) oc2.historyStudyRecordActivity())
            .put(MineCourseActivity.class, (javax.inject.Provider) oc2.mineCourseActivity())
            .put(AudioPlayActivity.class, (javax.inject.Provider) ocAudio.audioPlayActivity())
            .put(FreeAudioActivity.class, (javax.inject.Provider) ocAudio.freeAudioActivity())
            .put(AudioListActivity.class, (javax.inject.Provider) ocAudio.audioListActivity())
            .put(AudioClassActivity.class, (javax.inject.Provider) ocAudio.audioClassActivity())
            .put(LiteratureClassActivity.class, (javax.inject.Provider) ocLiterature.literatureClassActivity())
            .put(LiteratureClockInActivity.class, (javax.inject.Provider) ocLiterature.literatureClockInActivity())
            .put(LiteratureClockInResultActivity.class, (javax.inject.Provider) ocLiterature.literatureClockInResultActivity())
            .put(LiteratureClockInShareActivity.class, (javax.inject.Provider) ocLiterature.literatureClockInShareActivity())
            .put(FreeLiteratureActivity.class, (javax.inject.Provider) ocLiterature.freeLiteratureActivity())
            .put(LiteratureListActivity.class, (javax.inject.Provider) ocLiterature.literatureListActivity())
            .put(cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity.class, (javax.inject.Provider) ocAudio.audioCourseActivity())
            .put(cn.sylatec.idxyer.openclass.biz.literature.course.LiteratureCourseActivity.class, (javax.inject.Provider) ocLiterature.literatureCourseActivity())
            .put(cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity.class, (javax.inject.Provider) oc5.groupOrderDetailActivity())
            .put(cn.sylatec.idxyer.openclass.biz.mine.order.comments.CourseCommentsActivity.class, (javax.inject.Provider) ocCourse.courseCommentsActivity())
            .put(cn.sylatec.idxyer.openclass.biz.list.CourseWelfareActivity.class, (javax.inject.Provider) ocCourse.courseWelfareActivity())
            .put(cn.sylatec.idxyer.openclass.biz.mine.cache.CourseCacheActivity.class, (javax.inject.Provider) ocCourse.courseCacheActivity())
            .put(cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalPlayActivity.class, (javax.inject.Provider) ocCourse.localPlayActivity())
            .put(cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderActivity.class, (javax.inject.Provider) oc5.courseOrderActivity())
            .put(cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailActivity.class, (javax.inject.Provider) ocVideo.videoDetailActivity())
            .build();
    this.dispatchingAndroidInjectorProvider = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfActivityProvider);
    this.mapOfClassOfAndProviderOfFactoryOfFragmentProvider = dagger.internal.MapProviderFactory.<Class<? extends Fragment>, AndroidInjector.Factory<? extends Fragment>>builder(2)
            .put(BadgeDetailFragment.class, (javax.inject.Provider) badgeDetailFragmentSubcomponentBuilderProvider)
            .put(FavoriteCourseFragment.class, (javax.inject.Provider) ocMine.favoriteCourseFragment())
            .put(OCMainFragment.class, (javax.inject.Provider) oc2.ocMainFragment())
            .put(RecordDayFragment.class, (javax.inject.Provider) oc2.recordDayFragment())
            .put(cn.sylatec.idxyer.openclass.main.webview.OCWebFragment.class, (javax.inject.Provider) ocCourse.ocWebFragment())
            .put(cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderFragment.class, (javax.inject.Provider) oc5.courseOrderFragment())
            .build();
    this.dispatchingAndroidInjectorProvider2 = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfFragmentProvider);
    this.mapOfClassOfAndProviderOfFactoryOfServiceProvider = dagger.internal.MapProviderFactory.<Class<? extends Service>, AndroidInjector.Factory<? extends Service>>builder(1)
            .put(AudioPlayService.class, (javax.inject.Provider) ocAudio.audioPlayService())
            .build();
    this.dispatchingAndroidInjectorProvider3 = DispatchingAndroidInjector_Factory.create(mapOfClassOfAndProviderOfFactoryOfServiceProvider);
    this.applicationInjectorFactory = ApplicationInjectorFactory.create(dispatchingAndroidInjectorProvider, dispatchingAndroidInjectorProvider3);
    this.downloadListenerMembersInjector = DownloadListenerMembersInjector.create(openClassRepositoryProvider);
    this.downloadNotificationMembersInjector = DownloadNotificationMembersInjector.create(openClassRepositoryProvider);
    this.videoMembersInjector = VideoMembersInjector.create(openClassRepositoryProvider);
    this.oCMainActivityMembersInjector2 = OCMainActivityMembersInjector.create(openClassRepositoryProvider, messageApiProvider);
    this.favoriteCourseMembersInjector = FavoriteCourseMembersInjector.create(openClassRepositoryProvider);
    this.spellGroupListDialogMembersInjector = SpellGroupListDialogMembersInjector.create(openClassRepositoryProvider);
    this.badgeUpgradeDialogInjector = BadgeUpgradeDialogInjector.create(openClassRepositoryProvider);
    this.learningTimeExchangeDialogMembersInjector = LearningTimeExchangeDialogMembersInjector.create(openClassRepositoryProvider);
    this.audioSpellGroupListDialogMembersInjector = AudioSpellGroupListDialogMembersInjector.create(openClassRepositoryProvider);
  }

  @Override
  public void inject(OCApplication instance) {
    applicationInjectorFactory.injectMembers(instance);
  }

  @Override
  public void inject(AudioDownloadManager instance) {
    downloadListenerMembersInjector.injectMembers(instance);
  }

  @Override
  public void inject(DownloadNotificationListener instance) {
    downloadNotificationMembersInjector.injectMembers(instance);
  }

  @Override
  public void inject(LiteratureDownloader instance) {
    instance.mDataManager = openClassRepositoryProvider.get();
  }

  @Override
  public void inject(DownloadManager instance) {
    videoMembersInjector.injectMembers(instance);
  }

  @Override
  public void inject(MainPresenter instance) {
    oCMainActivityMembersInjector2.injectMembers(instance);
  }

  @Override
  public void inject(FavoritePresenter instance) {
    favoriteCourseMembersInjector.injectMembers(instance);
  }

  @Override
  public void inject(OpenClassRepository2 instance) {
    instance.dataManager = openClassRepositoryProvider.get();
  }

  @Override
  public void inject(VideoDetailDownloadDialog instance) {
  }

  @Override
  public void inject(VideoStudyDownloadDialog instance) {
  }

  @Override
  public void inject(SpellGroupListDialog instance) {
    spellGroupListDialogMembersInjector.injectMembers(instance);
  }

  @Override
  public void inject(BadgeUpgradeDialog instance) {
    badgeUpgradeDialogInjector.injectMembers(instance);
  }

  @Override
  public void inject(LearningTimeExchangeDialog instance) {
    learningTimeExchangeDialogMembersInjector.injectMembers(instance);
  }

  @Override
  public void inject(AudioSpellGroupListDialog instance) {
    audioSpellGroupListDialogMembersInjector.injectMembers(instance);
  }

  /**
   * The fragment injector of this component, for fragments of module/ hosted by the app's screens.
   */
  public dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> supportFragmentInjector() {
    return dispatchingAndroidInjectorProvider2.get();
  }

  public static final class Builder {
    private OpenClassApiModule openClassApiModule;

    private AppModule appModule;

    private ApiModule apiModule;

    private RemoteApiModule remoteApiModule;

    private Builder() {
    }

    public AppComponent build() {
      if (openClassApiModule == null) {
        this.openClassApiModule = new OpenClassApiModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (remoteApiModule == null) {
        this.remoteApiModule = new RemoteApiModule();
      }
      return new OpenClassComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The core component that the open-class module builds on.
     */
    public Builder appModule(di.AppComponent appComponent) {
      this.appModule = new AppModule(dagger.internal.Preconditions.checkNotNull(appComponent));
      return this;
    }
  }

  private final class BadgeDetailFragmentSubcomponentBuilder extends BadgeDetailFragmentModule.BadgeDetailFragmentSubcomponent.Builder {
    private BadgeDetailFragment seedInstance;

    @Override
    public BadgeDetailFragmentModule.BadgeDetailFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BadgeDetailFragment.class.getCanonicalName() + " must be set");
      }
      return new BadgeDetailFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(BadgeDetailFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class BadgeDetailFragmentSubcomponentImpl implements BadgeDetailFragmentModule.BadgeDetailFragmentSubcomponent {
    private dagger.MembersInjector<BadgeDetailFragment> badgeDetailFragmentInjector;

    private BadgeDetailFragmentSubcomponentImpl() {
      javax.inject.Provider<BadgePresenter> badgePresenterProvider = BadgePresenterFactory.create(
          dagger.internal.MembersInjectors.<BadgePresenter>noOp(), openClassRepositoryProvider);
      this.badgeDetailFragmentInjector = BadgeDetailFragmentInjector.create(dispatchingAndroidInjectorProvider2, badgePresenterProvider);
    }

    @Override
    public void inject(BadgeDetailFragment arg0) {
      badgeDetailFragmentInjector.injectMembers(arg0);
    }
  }

}
