package module;

import android.support.v4.app.Fragment;

import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderActivity;
import cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderFragment;
import cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderFragmentMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderProviderFactory;
import cn.sylatec.idxyer.openclass.biz.mine.order.OrderListPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity;
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailFactory;
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupPresenter;
import dagger.android.DispatchingAndroidInjector;

/**
 * The subcomponents of the open-class order screens (the order lists, the group order detail), written by hand in the shape
 * Dagger 2.11 generates, as OC2Subcomponents is. The open-class component builds one with its providers and puts
 * each screen's provider into its activity or fragment map.
 */
public final class OC5Subcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public OC5Subcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<GroupOrderDetailActivityModule.GroupOrderDetailActivitySubcomponent.Builder> groupOrderDetailActivity() {
    return GroupOrderDetailActivitySubcomponentBuilder::new;
  }

  private final class GroupOrderDetailActivitySubcomponentBuilder extends GroupOrderDetailActivityModule.GroupOrderDetailActivitySubcomponent.Builder {
    private GroupOrderDetailActivity seedInstance;

    @Override
    public GroupOrderDetailActivityModule.GroupOrderDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(GroupOrderDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new GroupOrderDetailActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(GroupOrderDetailActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class GroupOrderDetailActivitySubcomponentImpl implements GroupOrderDetailActivityModule.GroupOrderDetailActivitySubcomponent {
    private final dagger.MembersInjector<GroupOrderDetailActivity> membersInjector;

    private GroupOrderDetailActivitySubcomponentImpl() {
      javax.inject.Provider<GroupPresenter> presenterProvider = GroupOrderDetailFactory.create(GroupOrderMembersInjector.create(openClassRepositoryProvider));
      this.membersInjector = GroupOrderDetailActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(GroupOrderDetailActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<CourseOrderActivityModule.CourseOrderActivitySubcomponent.Builder> courseOrderActivity() {
    return CourseOrderActivitySubcomponentBuilder::new;
  }

  private final class CourseOrderActivitySubcomponentBuilder extends CourseOrderActivityModule.CourseOrderActivitySubcomponent.Builder {
    private CourseOrderActivity seedInstance;

    @Override
    public CourseOrderActivityModule.CourseOrderActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CourseOrderActivity.class.getCanonicalName() + " must be set");
      }
      return new CourseOrderActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(CourseOrderActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class CourseOrderActivitySubcomponentImpl implements CourseOrderActivityModule.CourseOrderActivitySubcomponent {
    private final dagger.MembersInjector<CourseOrderActivity> membersInjector;

    private CourseOrderActivitySubcomponentImpl() {
      javax.inject.Provider<OrderListPresenter> presenterProvider = CourseOrderProviderFactory.create(dagger.internal.MembersInjectors.<OrderListPresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = CourseOrderActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(CourseOrderActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<CourseOrderFragmentModule.CourseOrderFragmentSubcomponent.Builder> courseOrderFragment() {
    return CourseOrderFragmentSubcomponentBuilder::new;
  }

  private final class CourseOrderFragmentSubcomponentBuilder extends CourseOrderFragmentModule.CourseOrderFragmentSubcomponent.Builder {
    private CourseOrderFragment seedInstance;

    @Override
    public CourseOrderFragmentModule.CourseOrderFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CourseOrderFragment.class.getCanonicalName() + " must be set");
      }
      return new CourseOrderFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(CourseOrderFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class CourseOrderFragmentSubcomponentImpl implements CourseOrderFragmentModule.CourseOrderFragmentSubcomponent {
    private final dagger.MembersInjector<CourseOrderFragment> membersInjector;

    private CourseOrderFragmentSubcomponentImpl() {
      javax.inject.Provider<OrderListPresenter> presenterProvider = CourseOrderProviderFactory.create(dagger.internal.MembersInjectors.<OrderListPresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = CourseOrderFragmentMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(CourseOrderFragment arg0) {
      membersInjector.injectMembers(arg0);
    }
  }
}
