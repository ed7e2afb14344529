package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.PageBean2;
import cn.sylatec.idxyer.post.data.model.Label;

import java.util.List;

/**
 * One page of labels, under the key items, with its page under pageBean.
 */
public class LabelList {

    private List<Label> items;
    private PageBean2 pageBean;

    public List<Label> getItems() {
        return items;
    }

    public PageBean2 getPageBean() {
        return pageBean;
    }
}
