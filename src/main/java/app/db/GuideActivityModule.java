/*
 * Declares an AndroidInjector subcomponent for GuideActivity, with an empty Builder inheriting
 * everything from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.startup.biz.guide.GuideActivity;

import dagger.android.AndroidInjector;

public abstract class GuideActivityModule {
  public interface GuideActivitySubcomponent extends AndroidInjector<GuideActivity> {

    abstract class Builder extends AndroidInjector.Builder<GuideActivity> {

    }
  }
}
