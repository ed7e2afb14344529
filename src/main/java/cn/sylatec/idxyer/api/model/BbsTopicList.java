/*
 * A response model that adds a list of BbsTopicItem items to the BaseState status fields.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class BbsTopicList extends BaseState {
    private List<BbsTopicItem> items;

    public List<BbsTopicItem> getItems() {
        return this.items;
    }

    public void setItems(List<BbsTopicItem> items) {
        this.items = items;
    }
}
