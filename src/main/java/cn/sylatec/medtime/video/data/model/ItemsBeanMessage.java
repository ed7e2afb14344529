package cn.sylatec.medtime.video.data.model;

import java.util.List;

/**
 * 默认的Bean列表包装.
 *
 */
public class ItemsBeanMessage<T> {

    /**
     * 对象列表.
     */
    public List<T> items;
}
