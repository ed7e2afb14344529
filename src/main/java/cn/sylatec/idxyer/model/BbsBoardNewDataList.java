/*
 * Wraps a list of BbsBoardNewData in items, next to whatever state BaseState adds; the list is
 * kept exactly as set.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

public class BbsBoardNewDataList extends BaseState {

    private List<BbsBoardNewData> items;

    public List<BbsBoardNewData> getItems() {
        return items;
    }

    public void setItems(List<BbsBoardNewData> items) {
        this.items = items;
    }

}
