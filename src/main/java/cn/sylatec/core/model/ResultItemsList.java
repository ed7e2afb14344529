package cn.sylatec.core.model;

import java.util.List;

/**
 * 结果列表：{"items": [...]}
 */
public class ResultItemsList<T> {

    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
