/*
 * Ties a presenter to the fragment's lifecycle: onCreate copies the public presenter field into
 * mPresenter and attaches this view, and onDestroy detaches it. Both view callbacks open the login
 * screen.
 */
package cn.sylatec.core.base.ui.fragment;

import android.os.Bundle;

import cn.sylatec.sso.v2.activity.SSOLoginActivity;

import presenter.BasePresenter;

import view.AppView;

/**
 * Description: 绑定了presenter的Fragment
 */

public abstract class BaseBindPresenterFragment<T extends BasePresenter> extends BaseFragment implements AppView{

    public T presenter;

    protected T mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The copy is taken once here, so a presenter assigned to presenter after onCreate is not
        // seen through mPresenter.
        mPresenter = presenter;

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

    @Override
    public void onRefresh() {
        SSOLoginActivity.start(getActivity());
    }

    @Override
    public void onItemSelected(int position) {
        // The selected position is used as the request code of the login activity.
        SSOLoginActivity.startForResult(getActivity(), position);
    }
}
