package module;

import android.support.v4.app.Fragment;

import app.message.api.MessageApi;
import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassActivity_MembersInjector;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassPresenter_Factory;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInActivity_MembersInjector;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInPresenter_Factory;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInResultActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInResultActivity_MembersInjector;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInResultPresenter_Factory;
import cn.sylatec.idxyer.openclass.biz.literature.free.FreeLiteratureActivity;
import cn.sylatec.idxyer.openclass.biz.literature.free.FreeLiteratureActivityInjector;
import cn.sylatec.idxyer.openclass.biz.literature.free.FreePresenterFactory;
import cn.sylatec.idxyer.openclass.biz.literature.free.LiteratureFreePresenter;
import cn.sylatec.idxyer.openclass.biz.literature.list.ListPresenterFactory;
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity;
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivityInjector;
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListPresenter;
import cn.sylatec.idxyer.openclass.biz.literature.share.LiteratureClockInShareActivity;
import cn.sylatec.idxyer.openclass.biz.literature.share.LiteratureClockInShareActivityInjector;
import cn.sylatec.idxyer.openclass.biz.literature.share.LiteratureClockInSharePresenter;
import cn.sylatec.idxyer.openclass.biz.literature.share.SharePresenterFactory;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

/**
 * The subcomponents of the open-class literature screens (lesson, answer, answer result, clock-in share, free
 * list, catalogue), written by hand in the shape Dagger 2.11 generates (no annotation processor). The open-class
 * component builds one with its providers and puts each screen's provider into its activity map.
 */
public final class OCLiteratureSubcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<MessageApi> messageApiProvider;

  public OCLiteratureSubcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.inject.Provider<MessageApi> messageApiProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.messageApiProvider = messageApiProvider;
  }

  public javax.inject.Provider<LiteratureClassActivityModule.LiteratureClassActivitySubcomponent.Builder> literatureClassActivity() {
    return () -> new LiteratureClassActivityModule.LiteratureClassActivitySubcomponent.Builder() {
      private LiteratureClassActivity seedInstance;

      @Override
      public void seedInstance(LiteratureClassActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public LiteratureClassActivityModule.LiteratureClassActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(LiteratureClassActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<LiteratureClassActivity> injector = LiteratureClassActivity_MembersInjector.create(fragmentInjectorProvider,
            LiteratureClassPresenter_Factory.create(MembersInjectors.noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<LiteratureClockInActivityModule.LiteratureClockInActivitySubcomponent.Builder> literatureClockInActivity() {
    return () -> new LiteratureClockInActivityModule.LiteratureClockInActivitySubcomponent.Builder() {
      private LiteratureClockInActivity seedInstance;

      @Override
      public void seedInstance(LiteratureClockInActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public LiteratureClockInActivityModule.LiteratureClockInActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(LiteratureClockInActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<LiteratureClockInActivity> injector = LiteratureClockInActivity_MembersInjector.create(fragmentInjectorProvider,
            LiteratureClockInPresenter_Factory.create(MembersInjectors.noOp(), openClassRepositoryProvider, messageApiProvider));
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<LiteratureClockInResultActivityModule.LiteratureClockInResultActivitySubcomponent.Builder> literatureClockInResultActivity() {
    return () -> new LiteratureClockInResultActivityModule.LiteratureClockInResultActivitySubcomponent.Builder() {
      private LiteratureClockInResultActivity seedInstance;

      @Override
      public void seedInstance(LiteratureClockInResultActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public LiteratureClockInResultActivityModule.LiteratureClockInResultActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(LiteratureClockInResultActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<LiteratureClockInResultActivity> injector = LiteratureClockInResultActivity_MembersInjector.create(fragmentInjectorProvider,
            LiteratureClockInResultPresenter_Factory.create(MembersInjectors.noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<LiteratureClockInShareActivityModule.LiteratureClockInShareActivitySubcomponent.Builder> literatureClockInShareActivity() {
    return () -> new LiteratureClockInShareActivityModule.LiteratureClockInShareActivitySubcomponent.Builder() {
      private LiteratureClockInShareActivity seedInstance;

      @Override
      public void seedInstance(LiteratureClockInShareActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public LiteratureClockInShareActivityModule.LiteratureClockInShareActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(LiteratureClockInShareActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<LiteratureClockInShareActivity> injector = LiteratureClockInShareActivityInjector.create(fragmentInjectorProvider,
            SharePresenterFactory.create(MembersInjectors.<LiteratureClockInSharePresenter>noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<FreeLiteratureActivityModule.FreeLiteratureActivitySubcomponent.Builder> freeLiteratureActivity() {
    return () -> new FreeLiteratureActivityModule.FreeLiteratureActivitySubcomponent.Builder() {
      private FreeLiteratureActivity seedInstance;

      @Override
      public void seedInstance(FreeLiteratureActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public FreeLiteratureActivityModule.FreeLiteratureActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(FreeLiteratureActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<FreeLiteratureActivity> injector = FreeLiteratureActivityInjector.create(fragmentInjectorProvider,
            FreePresenterFactory.create(MembersInjectors.<LiteratureFreePresenter>noOp(), openClassRepositoryProvider, messageApiProvider));
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<LiteratureListActivityModule.LiteratureListActivitySubcomponent.Builder> literatureListActivity() {
    return () -> new LiteratureListActivityModule.LiteratureListActivitySubcomponent.Builder() {
      private LiteratureListActivity seedInstance;

      @Override
      public void seedInstance(LiteratureListActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public LiteratureListActivityModule.LiteratureListActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(LiteratureListActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<LiteratureListActivity> injector = LiteratureListActivityInjector.create(fragmentInjectorProvider,
            ListPresenterFactory.create(MembersInjectors.<LiteratureListPresenter>noOp(), openClassRepositoryProvider), messageApiProvider);
        return injector::injectMembers;
      }
    };
  }
}
