package cn.sylatec.idxyer.model;

import java.util.List;

/**
 * 论坛版块分类列表，version 为服务端分类数据的版本号
 */
public class BbsCategoryList extends BaseState {

    private int version;
    private List<BbsCategory> items;

    public int getVersion() {
        return version;
    }

    public List<BbsCategory> getItems() {
        return items;
    }
}
