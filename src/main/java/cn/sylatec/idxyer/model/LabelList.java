package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;
import cn.sylatec.idxyer.post.data.model.Label;

import java.util.List;

/**
 * One page of labels, under the key items.
 */
public class LabelList extends BaseState {

    private List<Label> items;

    public List<Label> getItems() {
        return items;
    }
}
