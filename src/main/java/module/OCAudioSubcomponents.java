package module;

import android.support.v4.app.Fragment;

import app.message.api.MessageApi;
import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity;
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassPresenterFactory;
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioDetailPresenter;
import cn.sylatec.idxyer.openclass.biz.audio.free.FreeAudioActivity;
import cn.sylatec.idxyer.openclass.biz.audio.free.FreeAudioActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.audio.free.FreeAudioPresenter;
import cn.sylatec.idxyer.openclass.biz.audio.free.FreeAudioPresenterFactory;
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity;
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListPresenter;
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListPresenterFactory;
import cn.sylatec.idxyer.openclass.biz.audio.play.AudioPlayActivity;
import cn.sylatec.idxyer.openclass.biz.audio.play.AudioPlayActivity_MembersInjector;
import cn.sylatec.idxyer.openclass.biz.audio.play.AudioPlayPresenter_Factory;
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayController_Factory;
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService;
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService_MembersInjector;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

/**
 * The subcomponents of the open-class audio screens (the player, its service, the free list, the catalogue, a lesson), written by hand in
 * the shape Dagger 2.11 generates (no annotation processor). The open-class component builds one with its
 * providers and puts each screen's provider into its activity or service map.
 */
public final class OCAudioSubcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<MessageApi> messageApiProvider;

  public OCAudioSubcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.inject.Provider<MessageApi> messageApiProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.messageApiProvider = messageApiProvider;
  }

  public javax.inject.Provider<AudioPlayActivityModule.AudioPlayActivitySubcomponent.Builder> audioPlayActivity() {
    return () -> new AudioPlayActivityModule.AudioPlayActivitySubcomponent.Builder() {
      private AudioPlayActivity seedInstance;

      @Override
      public void seedInstance(AudioPlayActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public AudioPlayActivityModule.AudioPlayActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(AudioPlayActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<AudioPlayActivity> injector = AudioPlayActivity_MembersInjector.create(fragmentInjectorProvider,
            AudioPlayPresenter_Factory.create(MembersInjectors.noOp(), openClassRepositoryProvider), messageApiProvider);
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<AudioPlayServiceModule.AudioPlayServiceSubcomponent.Builder> audioPlayService() {
    return () -> new AudioPlayServiceModule.AudioPlayServiceSubcomponent.Builder() {
      private AudioPlayService seedInstance;

      @Override
      public void seedInstance(AudioPlayService arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public AudioPlayServiceModule.AudioPlayServiceSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(AudioPlayService.class.getCanonicalName() + " must be set");
        }
        MembersInjector<AudioPlayService> injector = AudioPlayService_MembersInjector.create(
            AudioPlayController_Factory.create(MembersInjectors.noOp(), openClassRepositoryProvider));
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<FreeAudioActivityModule.FreeAudioActivitySubcomponent.Builder> freeAudioActivity() {
    return () -> new FreeAudioActivityModule.FreeAudioActivitySubcomponent.Builder() {
      private FreeAudioActivity seedInstance;

      @Override
      public void seedInstance(FreeAudioActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public FreeAudioActivityModule.FreeAudioActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(FreeAudioActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<FreeAudioActivity> injector = FreeAudioActivityMembersInjector.create(fragmentInjectorProvider,
            FreeAudioPresenterFactory.create(MembersInjectors.<FreeAudioPresenter>noOp(), openClassRepositoryProvider, messageApiProvider));
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<AudioListActivityModule.AudioListActivitySubcomponent.Builder> audioListActivity() {
    return () -> new AudioListActivityModule.AudioListActivitySubcomponent.Builder() {
      private AudioListActivity seedInstance;

      @Override
      public void seedInstance(AudioListActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public AudioListActivityModule.AudioListActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(AudioListActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<AudioListActivity> injector = AudioListActivityMembersInjector.create(fragmentInjectorProvider,
            AudioListPresenterFactory.create(MembersInjectors.<AudioListPresenter>noOp(), openClassRepositoryProvider, messageApiProvider), messageApiProvider);
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<AudioClassActivityModule.AudioClassActivitySubcomponent.Builder> audioClassActivity() {
    return () -> new AudioClassActivityModule.AudioClassActivitySubcomponent.Builder() {
      private AudioClassActivity seedInstance;

      @Override
      public void seedInstance(AudioClassActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public AudioClassActivityModule.AudioClassActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(AudioClassActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<AudioClassActivity> injector = AudioClassActivityMembersInjector.create(fragmentInjectorProvider,
            AudioClassPresenterFactory.create(MembersInjectors.<AudioDetailPresenter>noOp(), openClassRepositoryProvider, messageApiProvider));
        return injector::injectMembers;
      }
    };
  }

  public javax.inject.Provider<AudioCourseActivityModule.AudioCourseActivitySubcomponent.Builder> audioCourseActivity() {
    return () -> new AudioCourseActivityModule.AudioCourseActivitySubcomponent.Builder() {
      private cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity seedInstance;

      @Override
      public void seedInstance(cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity arg0) {
        this.seedInstance = Preconditions.checkNotNull(arg0);
      }

      @Override
      public AudioCourseActivityModule.AudioCourseActivitySubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity.class.getCanonicalName() + " must be set");
        }
        MembersInjector<cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity> injector = cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivityMembersInjector.create(fragmentInjectorProvider,
            cn.sylatec.idxyer.openclass.biz.audio.course.AudioCoursePresenterFactory.create(MembersInjectors.<cn.sylatec.idxyer.openclass.biz.audio.course.AudioCoursePresenter>noOp(), openClassRepositoryProvider, messageApiProvider));
        return injector::injectMembers;
      }
    };
  }
}
