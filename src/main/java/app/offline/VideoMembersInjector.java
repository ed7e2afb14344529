package app.offline;

import app.openclass.OpenClassRepository;

/**
 * 自动注入
 * 
 */
public final class VideoMembersInjector implements mh.a_2<DownloadManager> {
    private final nm.a_2<OpenClassRepository> provider;

    public VideoMembersInjector(nm.a_2<OpenClassRepository> provider) {
        // The assert only runs when assertions are enabled, so a null provider can otherwise reach
        // the field and fail later, at injection time.
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public void injectMembers(DownloadManager instance) {
        // Delegates so that direct callers and this interface entry point share the same null
        // check.
        injectFields(instance);
    }

    public static mh.a_2<DownloadManager> create(nm.a_2<OpenClassRepository> provider) {
        return new VideoMembersInjector(provider);
    }

    // 注入依赖字段
    public void injectFields(DownloadManager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The repository is fetched from the provider on each injection.
        instance.dataManager = provider.b();
    }
}
