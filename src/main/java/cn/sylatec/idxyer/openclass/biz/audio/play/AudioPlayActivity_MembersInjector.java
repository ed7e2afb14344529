/*
 * Fills the fields of an AudioPlayActivity from three providers held for the life of this
 * injector. injectMembers first hands the instance and the Fragment injector provider to
 * ActivityMembersInjector.injectActivity, then sets presenter and messageApi from their providers.
 * The constructor and the static create both take the Fragment injector provider first, then the
 * presenter provider, then the MessageApi provider.
 */
package cn.sylatec.idxyer.openclass.biz.audio.play;

import android.support.v4.app.Fragment;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import dagger.android.DispatchingAndroidInjector;
import app.message.api.MessageApi;

public final class AudioPlayActivity_MembersInjector implements dagger.MembersInjector<AudioPlayActivity> {
    private final javax.inject.Provider<AudioPlayPresenter> presenterProvider;
    private final javax.inject.Provider<MessageApi> messageApiProvider;
    private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector;

    public AudioPlayActivity_MembersInjector(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector, javax.inject.Provider<AudioPlayPresenter> presenterProvider, javax.inject.Provider<MessageApi> messageApiProvider) {
        // These asserts only run when Java assertions are enabled; with them off, the constructor
        // stores whatever it is given.
        assert androidInjector != null;
        this.androidInjector = androidInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert messageApiProvider != null;
        this.messageApiProvider = messageApiProvider;
    }

    public static dagger.MembersInjector<AudioPlayActivity> create(javax.inject.Provider<DispatchingAndroidInjector<Fragment>> androidInjector, javax.inject.Provider<AudioPlayPresenter> presenterProvider, javax.inject.Provider<MessageApi> messageApiProvider) {
        return new AudioPlayActivity_MembersInjector(androidInjector, presenterProvider, messageApiProvider);
    }

    @Override
    public void injectMembers(AudioPlayActivity instance) {
        // A null target throws before any provider is queried, so nothing is asked of the
        // providers in that case.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // This step receives the provider itself, not a resolved injector. It runs before
            // either field below is assigned.
            ActivityMembersInjector.injectActivity(instance, androidInjector);
            // Both providers are queried on every call, so each injected activity gets whatever
            // instances their bindings yield at that moment.
            instance.presenter = presenterProvider.get();
            instance.messageApi = messageApiProvider.get();
        }
    }
}
