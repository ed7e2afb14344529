/*
 * Fills the messageApi field of a VideoDetailPresenter that already exists. It asks
 * messageApiProvider for a value on every injectMembers call.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail;

import dagger.MembersInjector;
import app.message.api.MessageApi;
import javax.inject.Provider;

/**
 * Field injector for VideoDetailPresenter; it supplies its MessageApi.
 */
public final class VideoDetailMembersInjector implements MembersInjector<VideoDetailPresenter> {
  /**
   * The provider is read at injection time, not at construction, so its scope decides whether
   * presenters share one MessageApi.
   */
  private final Provider<MessageApi> messageApiProvider;

  public VideoDetailMembersInjector(Provider<MessageApi> messageApiProvider) {
    assert messageApiProvider != null;
    this.messageApiProvider = messageApiProvider;
  }

  public static MembersInjector<VideoDetailPresenter> create(Provider<MessageApi> messageApiProvider) {
    return new VideoDetailMembersInjector(messageApiProvider);
  }

  @Override
  public void injectMembers(VideoDetailPresenter instance) {
    // A null presenter throws before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.messageApi = messageApiProvider.get();
  }
}
