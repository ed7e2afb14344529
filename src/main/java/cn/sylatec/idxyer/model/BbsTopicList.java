/*
 * Wraps a list of BbsTopicItem in items, next to BaseState's fields; the list is stored and
 * returned as given.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

public class BbsTopicList extends BaseState {

    private List<BbsTopicItem> items;

    public List<BbsTopicItem> getItems() {
        return items;
    }

    public void setItems(List<BbsTopicItem> items) {
        this.items = items;
    }

}
