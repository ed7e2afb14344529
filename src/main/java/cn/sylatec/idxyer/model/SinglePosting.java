/*
 * Holds a single BbsPost in the items field next to BaseState's fields; the post is stored exactly
 * as set.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

public class SinglePosting extends BaseState {
    private BbsPost items;

    public BbsPost getItems() {
        return items;
    }

    public void setItems(BbsPost items) {
        this.items = items;
    }


}
