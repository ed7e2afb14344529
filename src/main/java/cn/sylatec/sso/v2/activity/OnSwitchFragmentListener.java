/*
 * Callback contract that receives the index of the page to show.
 */
package cn.sylatec.sso.v2.activity;

/**
 * 切换登录页
 */

public interface OnSwitchFragmentListener {
    void onSwitchFragment(int position);
}
