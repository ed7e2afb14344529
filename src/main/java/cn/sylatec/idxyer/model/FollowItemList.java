/*
 * Carries a list of FollowItem entries on top of the BaseState fields; the list stays null until
 * it is set.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

public class FollowItemList extends BaseState {
    private List<FollowItem> items;

    public List<FollowItem> getItems() {
        return items;
    }

    public void setItems(List<FollowItem> items) {
        this.items = items;
    }
}
