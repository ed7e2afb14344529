/*
 * A response model that adds a list of BbsFavPost items to the BaseState status fields.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class BbsFavPostList extends BaseState {
    private List<BbsFavPost> items;

    public List<BbsFavPost> getItems() {
        return this.items;
    }

    public void setItems(List<BbsFavPost> items) {
        this.items = items;
    }
}
