/*
 * Carries the FollowItem entries of a follow response together with the fields inherited from
 * BaseState.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

/**
 * 关注接口列表
 */
public class FollowItemList extends BaseState {

  private List<FollowItem> items;

  public List<FollowItem> getItems() {
    return items;
  }

  public void setItems(List<FollowItem> items) {
    this.items = items;
  }
}
