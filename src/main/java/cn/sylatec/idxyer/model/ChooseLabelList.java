/*
 * Holds the label categories offered for choosing, as a LabelCategory list that is null until set.
 */
package cn.sylatec.idxyer.model;

import java.util.List;

/**
 * desc: 选择标签列表实体类
 */

public class ChooseLabelList {

    private List<LabelCategory> items;

    public List<LabelCategory> getItems() {
        return items;
    }

    public void setItems(List<LabelCategory> items) {
        this.items = items;
    }
}
