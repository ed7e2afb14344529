/*
 * Declares the injector subcomponent for PostPushSettingService, built on the AndroidInjector
 * interface from app.injection, with an empty abstract Builder.
 */
package app.db;

import cn.sylatec.idxyer.component.network.PostPushSettingService;

import app.injection.AndroidInjector;

public abstract class PostPushSettingServiceInjectorModule {
    public interface PostPushSettingServiceSubcomponent extends AndroidInjector<PostPushSettingService> {
        abstract class Builder extends AndroidInjector.Builder<PostPushSettingService> {
        }
    }
}
