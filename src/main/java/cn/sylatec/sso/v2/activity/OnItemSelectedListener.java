/*
 * Callback contract that passes the position of a chosen item.
 */
package cn.sylatec.sso.v2.activity;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
