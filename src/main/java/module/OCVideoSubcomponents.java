package module;

import android.support.v4.app.Fragment;

import app.message.api.MessageApi;
import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailActivity;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailMembersInjector;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailPresenter;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailPresenterFactory;
import dagger.android.DispatchingAndroidInjector;

/**
 * The subcomponent of the video course detail screen (VideoDetailActivity), written by hand in the shape Dagger 2.11
 * generates (no annotation processor), as OC2Subcomponents is. The open-class component builds one with its
 * providers and puts the screen's provider into its activity map.
 */
public final class OCVideoSubcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<MessageApi> messageApiProvider;

  public OCVideoSubcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      javax.inject.Provider<MessageApi> messageApiProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.messageApiProvider = messageApiProvider;
  }

  public javax.inject.Provider<VideoDetailActivityModule.VideoDetailActivitySubcomponent.Builder> videoDetailActivity() {
    return VideoDetailActivitySubcomponentBuilder::new;
  }

  private final class VideoDetailActivitySubcomponentBuilder extends VideoDetailActivityModule.VideoDetailActivitySubcomponent.Builder {
    private VideoDetailActivity seedInstance;

    @Override
    public VideoDetailActivityModule.VideoDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(VideoDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new VideoDetailActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(VideoDetailActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class VideoDetailActivitySubcomponentImpl implements VideoDetailActivityModule.VideoDetailActivitySubcomponent {
    private final dagger.MembersInjector<VideoDetailActivity> membersInjector;

    private VideoDetailActivitySubcomponentImpl() {
      javax.inject.Provider<VideoDetailPresenter> presenterProvider = VideoDetailPresenterFactory.create(
          VideoDetailMembersInjector.create(messageApiProvider), openClassRepositoryProvider);
      this.membersInjector = VideoDetailActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(VideoDetailActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }
}
