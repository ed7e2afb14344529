/*
 * Adds a list of favorited BbsFavPost items to what BaseState provides; the list is null until
 * setItems is called.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

/**
 * desc: 帖子收藏列表
 */

public class BbsFavPostList extends BaseState {

    private List<BbsFavPost> items;

    public List<BbsFavPost> getItems() {
        return items;
    }

    public void setItems(List<BbsFavPost> items) {
        this.items = items;
    }
}
