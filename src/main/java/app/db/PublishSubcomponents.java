package app.db;

import android.support.v4.app.Fragment;

import app.data.PostRepository;
import app.data.repository.UserRepository;
import cn.sylatec.idxyer.post.biz.publish.CallUserActivity;
import cn.sylatec.idxyer.post.biz.publish.CallUserActivityMembersInjector;
import cn.sylatec.idxyer.post.biz.publish.CallUserAdapter;
import cn.sylatec.idxyer.post.biz.publish.CallUserPresenter;
import cn.sylatec.idxyer.post.biz.publish.ModelFactory;
import cn.sylatec.idxyer.post.biz.publish.PresenterFactory;
import cn.sylatec.idxyer.post.biz.publish.PublishActivity;
import cn.sylatec.idxyer.post.biz.publish.PublishActivityMembersInjector;
import cn.sylatec.idxyer.post.biz.publish.PublishPresenter;
import cn.sylatec.idxyer.post.biz.publish.PublishPresenterFactory;
import cn.sylatec.idxyer.post.biz.publish.PublishPresenterMembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * The publish screens' subcomponents, written by hand in the shape Dagger 2.11 generates (no
 * annotation processor): the application component builds one with its providers and puts
 * {@link #publishActivity()} and {@link #callUserActivity()} into its activity map.
 */
public final class PublishSubcomponents {
  private final javax.inject.Provider<PostRepository> postRepositoryProvider;

  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public PublishSubcomponents(javax.inject.Provider<PostRepository> postRepositoryProvider,
      javax.inject.Provider<UserRepository> userRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<PublishActivityModule.PublishActivitySubcomponent.Builder> publishActivity() {
    return PublishActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<CallUserActivityInjectorModule.CallUserActivitySubcomponent.Builder> callUserActivity() {
    return CallUserActivitySubcomponentBuilder::new;
  }

  private final class PublishActivitySubcomponentBuilder extends PublishActivityModule.PublishActivitySubcomponent.Builder {
    private PublishActivity seedInstance;

    @Override
    public PublishActivityModule.PublishActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(PublishActivity.class.getCanonicalName() + " must be set");
      }
      return new PublishActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(PublishActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class PublishActivitySubcomponentImpl implements PublishActivityModule.PublishActivitySubcomponent {
    private final PublishActivityMembersInjector membersInjector;

    private PublishActivitySubcomponentImpl() {
      @SuppressWarnings("unchecked")
      javax.inject.Provider<PublishPresenter> presenterProvider = (javax.inject.Provider<PublishPresenter>) (javax.inject.Provider)
          PresenterFactory.create(PublishPresenterMembersInjector.create(postRepositoryProvider));
      this.membersInjector = new PublishActivityMembersInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(PublishActivity instance) {
      membersInjector.injectActivity(instance);
    }
  }

  private final class CallUserActivitySubcomponentBuilder extends CallUserActivityInjectorModule.CallUserActivitySubcomponent.Builder {
    private CallUserActivity seedInstance;

    @Override
    public CallUserActivityInjectorModule.CallUserActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(CallUserActivity.class.getCanonicalName() + " must be set");
      }
      return new CallUserActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(CallUserActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class CallUserActivitySubcomponentImpl implements CallUserActivityInjectorModule.CallUserActivitySubcomponent {
    private final CallUserActivityMembersInjector membersInjector;

    private CallUserActivitySubcomponentImpl() {
      dagger.MembersInjector<CallUserPresenter> presenterInjector =
          instance -> instance.dataManager = userRepositoryProvider.get();
      // One presenter for the screen: the activity and its adapter share it.
      @SuppressWarnings("unchecked")
      javax.inject.Provider<CallUserPresenter> presenterProvider = dagger.internal.DoubleCheck.provider(
          (javax.inject.Provider<CallUserPresenter>) (javax.inject.Provider) ModelFactory.create(presenterInjector));
      @SuppressWarnings("unchecked")
      javax.inject.Provider<CallUserAdapter> adapterProvider = (javax.inject.Provider<CallUserAdapter>) (javax.inject.Provider)
          PublishPresenterFactory.create(dagger.internal.MembersInjectors.<CallUserAdapter>noOp(), presenterProvider);
      this.membersInjector = new CallUserActivityMembersInjector(fragmentInjectorProvider, presenterProvider, adapterProvider);
    }

    @Override
    public void inject(CallUserActivity instance) {
      membersInjector.injectActivity(instance);
    }
  }
}
