package cn.sylatec.core.base.ui;

import android.os.Bundle;

import presenter.BasePresenter;

import view.AppView;

/**
 * Description: 绑定了presenter的Activity
 */
public abstract class BaseBindPresenterActivity<T extends BasePresenter> extends BaseActivity implements AppView {

    /**
     * Set by the screen's MembersInjector during injection in onCreate.
     */
    public T presenter;

    /**
     * The same presenter under the name most screens read it by.
     */
    protected T mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = presenter;
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onRefresh() {
        openLogin();
    }

    /**
     * The selected position becomes the login request code.
     */
    @Override
    public void onItemSelected(int position) {
        openLogin(position);
    }
}
