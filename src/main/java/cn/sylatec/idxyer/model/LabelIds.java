package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

/**
 * The ids of the labels a user follows, under the key items.
 */
public class LabelIds extends BaseState {

    private int[] items;

    public int[] getItems() {
        return items;
    }
}
