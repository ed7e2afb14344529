package module;

import android.support.v4.app.Fragment;

import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.list.CourseCategoryPresenter;
import cn.sylatec.idxyer.openclass.biz.list.CourseWelfareActivity;
import cn.sylatec.idxyer.openclass.biz.list.CourseWelfareActivity_MembersInjector;
import cn.sylatec.idxyer.openclass.biz.list.CourseWelfarePresenter_Factory;
import cn.sylatec.idxyer.openclass.biz.mine.cache.CourseCacheActivity;
import cn.sylatec.idxyer.openclass.biz.mine.cache.CourseCachePresenter;
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalPlayActivity;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import cn.sylatec.idxyer.openclass.main.webview.OCWebFragment;
import cn.sylatec.idxyer.openclass.biz.mine.order.comments.CommentsPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.order.comments.CourseCommentsActivity;
import cn.sylatec.idxyer.openclass.biz.mine.order.comments.CourseCommentsActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.order.comments.CourseCommentsFactory;
import dagger.android.DispatchingAndroidInjector;

/**
 * The subcomponents of the course screens beside the lessons (the course comments, the welfare course list, the offline cache and its player, the class tab's web page), written by hand in the shape
 * Dagger 2.11 generates (no annotation processor), as OC2Subcomponents is. The open-class component builds one
 * with its providers and puts each screen's provider into its activity or fragment map.
 */
public final class OCCourseSubcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public OCCourseSubcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<CourseCommentsActivityModule.CourseCommentsActivitySubcomponent.Builder> courseCommentsActivity() {
    return CourseCommentsActivitySubcomponentBuilder::new;
  }

  private final class CourseCommentsActivitySubcomponentBuilder extends CourseCommentsActivityModule.CourseCommentsActivitySubcomponent.Builder {
    private CourseCommentsActivity seedInstance;

    @Override
    public CourseCommentsActivityModule.CourseCommentsActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CourseCommentsActivity.class.getCanonicalName() + " must be set");
      }
      return new CourseCommentsActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(CourseCommentsActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class CourseCommentsActivitySubcomponentImpl implements CourseCommentsActivityModule.CourseCommentsActivitySubcomponent {
    private final dagger.MembersInjector<CourseCommentsActivity> membersInjector;

    private CourseCommentsActivitySubcomponentImpl() {
      javax.inject.Provider<CommentsPresenter> presenterProvider = CourseCommentsFactory.create(dagger.internal.MembersInjectors.<CommentsPresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = CourseCommentsActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(CourseCommentsActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<CourseWelfareActivityModule.CourseWelfareActivitySubcomponent.Builder> courseWelfareActivity() {
    return CourseWelfareActivitySubcomponentBuilder::new;
  }

  private final class CourseWelfareActivitySubcomponentBuilder extends CourseWelfareActivityModule.CourseWelfareActivitySubcomponent.Builder {
    private CourseWelfareActivity seedInstance;

    @Override
    public CourseWelfareActivityModule.CourseWelfareActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CourseWelfareActivity.class.getCanonicalName() + " must be set");
      }
      return new CourseWelfareActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(CourseWelfareActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class CourseWelfareActivitySubcomponentImpl implements CourseWelfareActivityModule.CourseWelfareActivitySubcomponent {
    private final dagger.MembersInjector<CourseWelfareActivity> membersInjector;

    private CourseWelfareActivitySubcomponentImpl() {
      javax.inject.Provider<CourseCategoryPresenter> presenterProvider = CourseWelfarePresenter_Factory.create(dagger.internal.MembersInjectors.<CourseCategoryPresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = CourseWelfareActivity_MembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(CourseWelfareActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<CourseCacheActivityModule.CourseCacheActivitySubcomponent.Builder> courseCacheActivity() {
    return CourseCacheActivitySubcomponentBuilder::new;
  }

  private final class CourseCacheActivitySubcomponentBuilder extends CourseCacheActivityModule.CourseCacheActivitySubcomponent.Builder {
    private CourseCacheActivity seedInstance;

    @Override
    public CourseCacheActivityModule.CourseCacheActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CourseCacheActivity.class.getCanonicalName() + " must be set");
      }
      return new CourseCacheActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(CourseCacheActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class CourseCacheActivitySubcomponentImpl implements CourseCacheActivityModule.CourseCacheActivitySubcomponent {
    @Override
    public void inject(CourseCacheActivity arg0) {
      ActivityMembersInjector.injectActivity(arg0, fragmentInjectorProvider);
      arg0.presenter = new CourseCachePresenter(openClassRepositoryProvider.get());
    }
  }

  public javax.inject.Provider<LocalPlayActivityModule.LocalPlayActivitySubcomponent.Builder> localPlayActivity() {
    return LocalPlayActivitySubcomponentBuilder::new;
  }

  private final class LocalPlayActivitySubcomponentBuilder extends LocalPlayActivityModule.LocalPlayActivitySubcomponent.Builder {
    private LocalPlayActivity seedInstance;

    @Override
    public LocalPlayActivityModule.LocalPlayActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(LocalPlayActivity.class.getCanonicalName() + " must be set");
      }
      return new LocalPlayActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(LocalPlayActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class LocalPlayActivitySubcomponentImpl implements LocalPlayActivityModule.LocalPlayActivitySubcomponent {
    @Override
    public void inject(LocalPlayActivity arg0) {
      ActivityMembersInjector.injectActivity(arg0, fragmentInjectorProvider);
    }
  }

  public javax.inject.Provider<OCWebFragmentModule.OCWebFragmentSubcomponent.Builder> ocWebFragment() {
    return OCWebFragmentSubcomponentBuilder::new;
  }

  private final class OCWebFragmentSubcomponentBuilder extends OCWebFragmentModule.OCWebFragmentSubcomponent.Builder {
    private OCWebFragment seedInstance;

    @Override
    public OCWebFragmentModule.OCWebFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(OCWebFragment.class.getCanonicalName() + " must be set");
      }
      return new OCWebFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(OCWebFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class OCWebFragmentSubcomponentImpl implements OCWebFragmentModule.OCWebFragmentSubcomponent {
    @Override
    public void inject(OCWebFragment arg0) {
      // the page makes its own presenter; only the child fragments' injector is handed in
      BaseFragmentInjector.injectChildFragmentInjector(arg0, fragmentInjectorProvider);
    }
  }
}
