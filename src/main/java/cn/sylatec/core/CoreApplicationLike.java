/*
 * Runs app startup as a Tinker application-like object and keeps itself as a static instance.
 * onCreate publishes the instance first, then initialises, in order, preferences, the URL
 * environment, toasts, the user manager and the core SDK, and finally the Dagger holder. The order
 * matters: initEnv reads the stored environment from PreferencesHelper, and initDxySdk passes on
 * the environment that initEnv chose. getInstance returns null until onCreate has run.
 */
package cn.sylatec.core;

import android.app.Application;
import android.content.Intent;

import cn.sylatec.core.base.data.db.PreferencesHelper;

import com.tencent.tinker.entry.DefaultApplicationLike;

import app.analytics.DebugConfig;
import account.UserManager;

import config.UrlConfig;

import app.core.AppCore;

import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import app.injection.AppInjectorHolder;

import toast.SSOToast;

import app.util2.AppInfoUtils;

import widget.ToastHandler;

/**
 * App 启动初始化
 */
public class CoreApplicationLike extends DefaultApplicationLike {

  /**
   * Null until onCreate; ConfigPreferences and DownloadNotificationListener reach the Application
   * through it.
   */
  protected static CoreApplicationLike mInstance;
  protected AppInjectorHolder mDaggerDelegate;

  public CoreApplicationLike(Application application, int tinkerFlags,
      boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
      long applicationStartMillisTime, Intent tinkerResultIntent) {
    super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
        applicationStartMillisTime, tinkerResultIntent);
  }

  public static CoreApplicationLike getInstance() {
    return mInstance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Published before the init steps so that code they trigger can already call getInstance.
    mInstance = this;
    initSP();
    initEnv();
    initToast();
    initSSO();
    initDxySdk();
    setCoreGraph();
  }

  private void initSP() {
    PreferencesHelper.getInstance().init(getApplication());
  }

  private void initEnv() {
    if (DebugConfig.isDebug) {
      // Debug builds use the environment saved under sp_environment, mapping the stored int
      // (default 0) through AppCore.Env.valueOf.
      UrlConfig
          .setEnv(AppCore.Env.valueOf(PreferencesHelper.getInstance()
              .getInt("sp_environment", 0)));
    } else {
      UrlConfig.setEnv(AppCore.Env.ENV_PRD);
    }
  }

  private void initToast() {
    // toast
    SSOToast.init(getApplication(), new ToastHandler(getApplication()));
  }

  private void initSSO() {
    UserManager.getInstance().init();
  }

  private void initDxySdk() {
    // Only the main process initialises AppCore; other processes skip it.
    if (AppInfoUtils.isMainProcess(getApplication())) {
      AppCore.getInstance().init(getApplication(), UrlConfig.env, true);
    }
  }

  public void setCoreGraph() {
    // Built last, so the injectors exist only after every earlier step has finished.
    mDaggerDelegate = new AppInjectorHolder(getApplication());
    mDaggerDelegate.initComponent();
  }

  public AppInjectorHolder getDaggerDelegate() {
    return mDaggerDelegate;
  }

  /**
   * Both accessors return the same holder, just typed as a different interface.
   */
  public HasActivityInjector activityInjector() {
    return mDaggerDelegate;
  }

  public HasServiceInjector serviceInject() {
    return mDaggerDelegate;
  }

}
