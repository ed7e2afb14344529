/*
 * Supplies OrderListPresenter instances. Each get call constructs a new presenter around a
 * repository taken from dataSourceProvider, then runs courseOrderMembersInjector on it before
 * returning it. Constructor dependencies and field dependencies therefore come from two separate
 * sources, and field injection always finishes before any caller receives the presenter.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class CourseOrderProviderFactory implements Factory<OrderListPresenter> {
  private final MembersInjector<OrderListPresenter> courseOrderMembersInjector;

  private final Provider<OpenClassRepository> dataSourceProvider;

  public CourseOrderProviderFactory(
      MembersInjector<OrderListPresenter> courseOrderMembersInjector,
      Provider<OpenClassRepository> dataSourceProvider) {
    assert courseOrderMembersInjector != null;
    this.courseOrderMembersInjector = courseOrderMembersInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public OrderListPresenter get() {
    return provideCourseOrder();
  }

  public static Factory<OrderListPresenter> create(
      MembersInjector<OrderListPresenter> courseOrderMembersInjector,
      Provider<OpenClassRepository> dataSourceProvider) {
    return new CourseOrderProviderFactory(courseOrderMembersInjector, dataSourceProvider);
  }

  public OrderListPresenter provideCourseOrder() {
    // MembersInjectors.injectMembers applies the injector to the new object and returns that same
    // object. The repository is fetched for the constructor first, and field injection happens
    // second.
    return MembersInjectors.injectMembers(
        courseOrderMembersInjector, new OrderListPresenter(dataSourceProvider.get()));
  }
}
