package module;

import android.support.v4.app.Fragment;

import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyPresenter;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyPresenterFactory;
import dagger.android.DispatchingAndroidInjector;

/**
 * The subcomponents of the class tab (OCMainFragment) and the screens it reaches first (the open-class user centre,
 * study history, video course study), written by hand in the shape Dagger 2.11 generates (no annotation
 * processor), as OpenClassSubcomponents is. The open-class component builds one with its providers and puts each
 * screen's provider into its activity or fragment map.
 */
public final class OC2Subcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public OC2Subcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<VideoStudyActivityModule.VideoStudyActivitySubcomponent.Builder> videoStudyActivity() {
    return VideoStudyActivitySubcomponentBuilder::new;
  }

  private final class VideoStudyActivitySubcomponentBuilder extends VideoStudyActivityModule.VideoStudyActivitySubcomponent.Builder {
    private VideoStudyActivity seedInstance;

    @Override
    public VideoStudyActivityModule.VideoStudyActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(VideoStudyActivity.class.getCanonicalName() + " must be set");
      }
      return new VideoStudyActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(VideoStudyActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class VideoStudyActivitySubcomponentImpl implements VideoStudyActivityModule.VideoStudyActivitySubcomponent {
    private final dagger.MembersInjector<VideoStudyActivity> membersInjector;

    private VideoStudyActivitySubcomponentImpl() {
      javax.inject.Provider<VideoStudyPresenter> presenterProvider = VideoStudyPresenterFactory.create(dagger.internal.MembersInjectors.<VideoStudyPresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = VideoStudyActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(VideoStudyActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }
}
