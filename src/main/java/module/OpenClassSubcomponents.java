package module;

import android.support.v4.app.Fragment;

import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.list.CourseListActivity;
import cn.sylatec.idxyer.openclass.biz.list.CourseListActivity_MembersInjector;
import cn.sylatec.idxyer.openclass.biz.list.CourseListPresenter;
import cn.sylatec.idxyer.openclass.biz.list.CourseListPresenter_Factory;
import dagger.android.DispatchingAndroidInjector;

/**
 * The subcomponents of the open-class course screens (class tab, course lists, video, audio, literature), written
 * by hand in the shape Dagger 2.11 generates (no annotation processor). The open-class component builds one with
 * its providers and puts each screen's provider into its activity or fragment map.
 */
public final class OpenClassSubcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public OpenClassSubcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<CourseListActivityModule.CourseListActivitySubcomponent.Builder> courseListActivity() {
    return CourseListActivitySubcomponentBuilder::new;
  }

  private final class CourseListActivitySubcomponentBuilder extends CourseListActivityModule.CourseListActivitySubcomponent.Builder {
    private CourseListActivity seedInstance;

    @Override
    public CourseListActivityModule.CourseListActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CourseListActivity.class.getCanonicalName() + " must be set");
      }
      return new CourseListActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(CourseListActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class CourseListActivitySubcomponentImpl implements CourseListActivityModule.CourseListActivitySubcomponent {
    private final dagger.MembersInjector<CourseListActivity> courseListActivityMembersInjector;

    private CourseListActivitySubcomponentImpl() {
      javax.inject.Provider<CourseListPresenter> presenterProvider =
          CourseListPresenter_Factory.create(dagger.internal.MembersInjectors.<CourseListPresenter>noOp(), openClassRepositoryProvider);
      this.courseListActivityMembersInjector =
          CourseListActivity_MembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(CourseListActivity arg0) {
      courseListActivityMembersInjector.injectMembers(arg0);
    }
  }
}
