/*
 * A response model that adds a list of BbsHotPost items to the BaseState status fields.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class BbsHotPostList extends BaseState {
    private List<BbsHotPost> items;

    public List<BbsHotPost> getItems() {
        return this.items;
    }

    public void setItems(List<BbsHotPost> items) {
        this.items = items;
    }
}
