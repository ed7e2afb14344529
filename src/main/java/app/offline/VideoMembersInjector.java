/*
 * Dagger members injector that sets DownloadManager.mDataManager from an OpenClassRepository
 * provider; injectMembers and the static create factory both lead to injectFields. A null target
 * throws NullPointerException, and provider.get() is called again on every injection.
 */
package app.offline;

import app.openclass.OpenClassRepository;

/**
 * 自动注入
 * 
 */
public final class VideoMembersInjector implements dagger.MembersInjector<DownloadManager> {
    private final javax.inject.Provider<OpenClassRepository> provider;

    public VideoMembersInjector(javax.inject.Provider<OpenClassRepository> provider) {
        // Checked only when the JVM runs with assertions enabled.
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public void injectMembers(DownloadManager instance) {
        injectFields(instance);
    }

    public static dagger.MembersInjector<DownloadManager> create(javax.inject.Provider<OpenClassRepository> provider) {
        return new VideoMembersInjector(provider);
    }

    // 注入依赖字段
    public void injectFields(DownloadManager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mDataManager = provider.get();
    }
}
