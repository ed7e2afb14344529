package cn.sylatec.idxyer.openclass.biz.video.detail;

import dagger.MembersInjector;
import app.message.api.MessageApi;
import javax.inject.Provider;

/**
 * Field injector for VideoDetailPresenter; it supplies a MessageApi even though the field is named
 * downloadManager.
 */
public final class VideoDetailMembersInjector implements MembersInjector<VideoDetailPresenter> {
  private final Provider<MessageApi> repository;

  public VideoDetailMembersInjector(Provider<MessageApi> repository) {
    assert repository != null;
    this.repository = repository;
  }

  public static MembersInjector<VideoDetailPresenter> create(Provider<MessageApi> repository) {
    return new VideoDetailMembersInjector(repository);
  }

  @Override
  public void injectMembers(VideoDetailPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Stays null until this runs, so the presenter must not read it during construction.
    instance.downloadManager = repository.get();
  }
}
