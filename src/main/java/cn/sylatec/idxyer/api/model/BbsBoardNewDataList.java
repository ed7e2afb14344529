/*
 * A response model that adds a list of BbsBoardNewData items to the BaseState status fields.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class BbsBoardNewDataList extends BaseState {
    private List<BbsBoardNewData> items;

    public List<BbsBoardNewData> getItems() {
        return this.items;
    }

    public void setItems(List<BbsBoardNewData> items) {
        this.items = items;
    }
}
