/*
 * Adds a list of favorited BbsFavBoard items to what BaseState provides; the list starts null
 * until set.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

/**
 * 版块收藏列表
 */

public class BbsFavBoardList extends BaseState {
    private List<BbsFavBoard> items;

    public List<BbsFavBoard> getItems() {
        return items;
    }

    public void setItems(List<BbsFavBoard> items) {
        this.items = items;
    }
}
