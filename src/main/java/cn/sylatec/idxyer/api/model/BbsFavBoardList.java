/*
 * A response model that adds a list of BbsFavBoard items to the BaseState status fields.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class BbsFavBoardList extends BaseState {
    private List<BbsFavBoard> items;

    public List<BbsFavBoard> getItems() {
        return this.items;
    }

    public void setItems(List<BbsFavBoard> items) {
        this.items = items;
    }
}
