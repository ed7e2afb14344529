/*
 * Wraps a list of BbsHotPost in items, next to BaseState's fields; the list is returned exactly as
 * set, with no copy.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

public class BbsHotPostList extends BaseState {

    private List<BbsHotPost> items;

    public List<BbsHotPost> getItems() {
        return items;
    }

    public void setItems(List<BbsHotPost> items) {
        this.items = items;
    }

}
