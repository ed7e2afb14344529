package cn.sylatec.core.base.ui;

import android.app.Service;

import app.injection.InjectionHelper;

import presenter.BasePresenter;

import view.AppView;

/**
 * Description: 绑定了presenter的Service; the presenter is set by the service's MembersInjector.
 */
public abstract class BaseBindPresenterService<T extends BasePresenter> extends Service implements AppView {

    public T presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate() {
        // 在onCreate前完成依赖注入
        InjectionHelper.injectService(this);
        super.onCreate();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
