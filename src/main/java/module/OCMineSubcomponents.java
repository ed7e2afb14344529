package module;

import android.app.Activity;
import android.support.v4.app.Fragment;

import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.mine.coupon.CouponFactory;
import cn.sylatec.idxyer.openclass.biz.mine.coupon.CouponPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.coupon.UserCouponActivity;
import cn.sylatec.idxyer.openclass.biz.mine.coupon.UserCouponActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyActivity;
import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyFactory;
import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesDetailActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesEditActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.notes.MineNotesListActivity;
import cn.sylatec.idxyer.openclass.biz.mine.notes.NoteEditPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.notes.UserNotesPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.badge.MineBadgeActivity;
import cn.sylatec.idxyer.openclass.biz.mine.badge.MineBadgeActivityInjector;
import cn.sylatec.idxyer.openclass.biz.mine.badge.MineBadgePresenterFactory;
import cn.sylatec.idxyer.openclass.biz.mine.week.WeekLearningInfoActivity;
import cn.sylatec.idxyer.openclass.biz.mine.week.WeekLearningInfoActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.week.WeekLearningInfoFactory;
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseFactory;
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseFragment;
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseFragmentMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.plan.PersonTrainPlanActivity;
import cn.sylatec.idxyer.openclass.biz.mine.plan.PersonTrainPlanActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.plan.PersonTrainPlanFactory;
import cn.sylatec.idxyer.openclass.biz.purchased.ExamPurchaseCompleteActivity;
import cn.sylatec.idxyer.openclass.biz.purchased.ExamPurchaseCompleteActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.purchased.ExamPurchasePresenterFactory;
import cn.sylatec.idxyer.openclass.biz.purchased.PurchaseCompleteActivity;
import cn.sylatec.idxyer.openclass.biz.purchased.PurchaseCompleteActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.purchased.PurchaseCompletePresenterFactory;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * The subcomponents of the open-class "mine" screens (orders, coupons, notes, history, cache), written by hand
 * in the shape Dagger 2.11 generates (no annotation processor). The open-class component builds one with its
 * repository and fragment injector providers and puts each screen's provider into its activity or fragment map,
 * e.g. {@code .put(UserCouponActivity.class, (javax.inject.Provider) mine.userCouponActivity())}.
 */
public final class OCMineSubcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public OCMineSubcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<UserCouponActivityModule.UserCouponActivitySubcomponent.Builder> userCouponActivity() {
    return UserCouponActivitySubcomponentBuilder::new;
  }

  private final class UserCouponActivitySubcomponentBuilder extends UserCouponActivityModule.UserCouponActivitySubcomponent.Builder {
    private UserCouponActivity seedInstance;

    @Override
    public UserCouponActivityModule.UserCouponActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(UserCouponActivity.class.getCanonicalName() + " must be set");
      }
      return new UserCouponActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(UserCouponActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class UserCouponActivitySubcomponentImpl implements UserCouponActivityModule.UserCouponActivitySubcomponent {
    private final dagger.MembersInjector<UserCouponActivity> userCouponActivityMembersInjector;

    private UserCouponActivitySubcomponentImpl() {
      javax.inject.Provider<CouponPresenter> couponPresenterProvider =
          CouponFactory.create(dagger.internal.MembersInjectors.<CouponPresenter>noOp(), openClassRepositoryProvider);
      this.userCouponActivityMembersInjector =
          UserCouponActivityMembersInjector.create(fragmentInjectorProvider, couponPresenterProvider);
    }

    @Override
    public void inject(UserCouponActivity arg0) {
      userCouponActivityMembersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<LearningCurrencyActivityModule.LearningCurrencyActivitySubcomponent.Builder> learningCurrencyActivity() {
    return LearningCurrencyActivitySubcomponentBuilder::new;
  }

  private final class LearningCurrencyActivitySubcomponentBuilder extends LearningCurrencyActivityModule.LearningCurrencyActivitySubcomponent.Builder {
    private LearningCurrencyActivity seedInstance;

    @Override
    public LearningCurrencyActivityModule.LearningCurrencyActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(LearningCurrencyActivity.class.getCanonicalName() + " must be set");
      }
      return new LearningCurrencyActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(LearningCurrencyActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class LearningCurrencyActivitySubcomponentImpl implements LearningCurrencyActivityModule.LearningCurrencyActivitySubcomponent {
    private final dagger.MembersInjector<LearningCurrencyActivity> learningCurrencyActivityMembersInjector;

    private LearningCurrencyActivitySubcomponentImpl() {
      javax.inject.Provider<LearningCurrencyPresenter> learningCurrencyPresenterProvider =
          LearningCurrencyFactory.create(dagger.internal.MembersInjectors.<LearningCurrencyPresenter>noOp(), openClassRepositoryProvider);
      this.learningCurrencyActivityMembersInjector =
          LearningCurrencyActivityMembersInjector.create(fragmentInjectorProvider, learningCurrencyPresenterProvider);
    }

    @Override
    public void inject(LearningCurrencyActivity arg0) {
      learningCurrencyActivityMembersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<MineNotesListActivityModule.MineNotesListActivitySubcomponent.Builder> mineNotesListActivity() {
    return () -> new MineNotesListActivityModule.MineNotesListActivitySubcomponent.Builder() {
      private MineNotesListActivity seedInstance;

      @Override
      public MineNotesListActivityModule.MineNotesListActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(MineNotesListActivity.class.getCanonicalName() + " must be set");
        }
        return instance -> {
          ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
          instance.presenter = new UserNotesPresenter(openClassRepositoryProvider.get());
        };
      }

      @Override
      public void seedInstance(MineNotesListActivity arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<CourseNotesDetailActivityModule.CourseNotesDetailActivitySubcomponent.Builder> courseNotesDetailActivity() {
    return () -> new CourseNotesDetailActivityModule.CourseNotesDetailActivitySubcomponent.Builder() {
      private CourseNotesDetailActivity seedInstance;

      @Override
      public CourseNotesDetailActivityModule.CourseNotesDetailActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(CourseNotesDetailActivity.class.getCanonicalName() + " must be set");
        }
        return instance -> {
          ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
          instance.presenter = new CourseNotesPresenter(openClassRepositoryProvider.get());
        };
      }

      @Override
      public void seedInstance(CourseNotesDetailActivity arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<CourseNotesEditActivityModule.CourseNotesEditActivitySubcomponent.Builder> courseNotesEditActivity() {
    return () -> new CourseNotesEditActivityModule.CourseNotesEditActivitySubcomponent.Builder() {
      private CourseNotesEditActivity seedInstance;

      @Override
      public CourseNotesEditActivityModule.CourseNotesEditActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(CourseNotesEditActivity.class.getCanonicalName() + " must be set");
        }
        return instance -> {
          ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
          instance.presenter = new NoteEditPresenter(openClassRepositoryProvider.get());
        };
      }

      @Override
      public void seedInstance(CourseNotesEditActivity arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<WeekLearningInfoActivityModule.WeekLearningInfoActivitySubcomponent.Builder> weekLearningInfoActivity() {
    return () -> new WeekLearningInfoActivityModule.WeekLearningInfoActivitySubcomponent.Builder() {
      private WeekLearningInfoActivity seedInstance;

      @Override
      public WeekLearningInfoActivityModule.WeekLearningInfoActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(WeekLearningInfoActivity.class.getCanonicalName() + " must be set");
        }
        dagger.MembersInjector<WeekLearningInfoActivity> injector = WeekLearningInfoActivityMembersInjector.create(fragmentInjectorProvider,
            WeekLearningInfoFactory.create(dagger.internal.MembersInjectors.noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }

      @Override
      public void seedInstance(WeekLearningInfoActivity arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<MineBadgeActivityModule.MineBadgeActivitySubcomponent.Builder> mineBadgeActivity() {
    return () -> new MineBadgeActivityModule.MineBadgeActivitySubcomponent.Builder() {
      private MineBadgeActivity seedInstance;

      @Override
      public MineBadgeActivityModule.MineBadgeActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(MineBadgeActivity.class.getCanonicalName() + " must be set");
        }
        dagger.MembersInjector<MineBadgeActivity> injector = MineBadgeActivityInjector.create(fragmentInjectorProvider,
            MineBadgePresenterFactory.create(dagger.internal.MembersInjectors.noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }

      @Override
      public void seedInstance(MineBadgeActivity arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<PurchaseCompleteActivityModule.PurchaseCompleteActivitySubcomponent.Builder> purchaseCompleteActivity() {
    return () -> new PurchaseCompleteActivityModule.PurchaseCompleteActivitySubcomponent.Builder() {
      private PurchaseCompleteActivity seedInstance;

      @Override
      public PurchaseCompleteActivityModule.PurchaseCompleteActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(PurchaseCompleteActivity.class.getCanonicalName() + " must be set");
        }
        dagger.MembersInjector<PurchaseCompleteActivity> injector = PurchaseCompleteActivityMembersInjector.create(fragmentInjectorProvider,
            PurchaseCompletePresenterFactory.create(dagger.internal.MembersInjectors.noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }

      @Override
      public void seedInstance(PurchaseCompleteActivity arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<ExamPurchaseCompleteActivityModule.ExamPurchaseCompleteActivitySubcomponent.Builder> examPurchaseCompleteActivity() {
    return () -> new ExamPurchaseCompleteActivityModule.ExamPurchaseCompleteActivitySubcomponent.Builder() {
      private ExamPurchaseCompleteActivity seedInstance;

      @Override
      public ExamPurchaseCompleteActivityModule.ExamPurchaseCompleteActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(ExamPurchaseCompleteActivity.class.getCanonicalName() + " must be set");
        }
        dagger.MembersInjector<ExamPurchaseCompleteActivity> injector = ExamPurchaseCompleteActivityMembersInjector.create(fragmentInjectorProvider,
            ExamPurchasePresenterFactory.create(dagger.internal.MembersInjectors.noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }

      @Override
      public void seedInstance(ExamPurchaseCompleteActivity arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<PersonTrainPlanActivityModule.PersonTrainPlanActivitySubcomponent.Builder> personTrainPlanActivity() {
    return () -> new PersonTrainPlanActivityModule.PersonTrainPlanActivitySubcomponent.Builder() {
      private PersonTrainPlanActivity seedInstance;

      @Override
      public PersonTrainPlanActivityModule.PersonTrainPlanActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(PersonTrainPlanActivity.class.getCanonicalName() + " must be set");
        }
        dagger.MembersInjector<PersonTrainPlanActivity> injector = PersonTrainPlanActivityMembersInjector.create(fragmentInjectorProvider,
            PersonTrainPlanFactory.create(dagger.internal.MembersInjectors.noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }

      @Override
      public void seedInstance(PersonTrainPlanActivity arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<FavoriteCourseFragmentModule.FavoriteCourseFragmentSubcomponent.Builder> favoriteCourseFragment() {
    return () -> new FavoriteCourseFragmentModule.FavoriteCourseFragmentSubcomponent.Builder() {
      private FavoriteCourseFragment seedInstance;

      @Override
      public FavoriteCourseFragmentModule.FavoriteCourseFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(FavoriteCourseFragment.class.getCanonicalName() + " must be set");
        }
        dagger.MembersInjector<FavoriteCourseFragment> injector = FavoriteCourseFragmentMembersInjector.create(fragmentInjectorProvider,
            FavoriteCourseFactory.create(FavoriteCourseMembersInjector.create(openClassRepositoryProvider)));
        return injector::injectMembers;
      }

      @Override
      public void seedInstance(FavoriteCourseFragment arg0) {
        this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }
}
