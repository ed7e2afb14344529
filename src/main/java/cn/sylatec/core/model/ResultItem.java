package cn.sylatec.core.model;

/**
 * 单个结果：{"item": {...}}
 */
public class ResultItem<T> {

    private T item;

    public ResultItem() {
    }

    public ResultItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
