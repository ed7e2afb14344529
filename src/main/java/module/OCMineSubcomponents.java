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
}
