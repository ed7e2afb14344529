package cn.sylatec.idxyer.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of DynamicItems; the page itself is the inherited pageBean.
 */
public class DynamicList extends BaseState {

    private List<DynamicItem> items;

    public List<DynamicItem> getItems() {
        return items != null ? items : new ArrayList<DynamicItem>();
    }
}
