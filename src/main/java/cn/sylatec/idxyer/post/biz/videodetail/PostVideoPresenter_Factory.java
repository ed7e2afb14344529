package cn.sylatec.idxyer.post.biz.videodetail;

public final class PostVideoPresenter_Factory implements mi.c_2<VideoDetailPresenter> {
  private final mh.a_2<VideoDetailPresenter> presenterProvider;

  public PostVideoPresenter_Factory(
      mh.a_2<VideoDetailPresenter> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public VideoDetailPresenter b() {
    // Every call builds a new VideoDetailPresenter and passes it with presenterProvider to
    // mi.e_2.a; nothing is cached here.
    return mi.e_2.a(presenterProvider, new VideoDetailPresenter());  }

  public static mi.c_2<VideoDetailPresenter> create(
      mh.a_2<VideoDetailPresenter> presenterProvider) {
    return new PostVideoPresenter_Factory(presenterProvider);
  }
}
