package cn.sylatec.idxyer.model;

import java.util.List;

import cn.sylatec.core.model.PageBean2;

/**
 * 带成败标志的分页列表：{"success":true,"items":[...],"pageBean":{...}}
 */
public class StatusItems<T> {

    private boolean success;
    private String message;
    private List<T> items;
    private PageBean2 pageBean;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getItems() {
        return items;
    }

    public PageBean2 getPageBean() {
        return pageBean;
    }
}
