/*
 * Wraps a single BbsPost under items, not a list, with plain accessors.
 */
package cn.sylatec.idxyer.api.model;

public class SinglePosting extends BaseState {

    private BbsPost items;

    public BbsPost getItems() {
        return items;
    }

    public void setItems(BbsPost items) {
        this.items = items;
    }

}
