/*
 * Declares the two callbacks a presenter's view answers: selecting an item by position and
 * refreshing.
 */
package view;

/**
 * view 接口
 */
public interface AppView {

  void onItemSelected(int position);

  void onRefresh();
}
