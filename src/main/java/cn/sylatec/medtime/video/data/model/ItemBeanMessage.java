package cn.sylatec.medtime.video.data.model;

/**
 * 默认的Bean包装.
 *
 */
public class ItemBeanMessage<T> {

    /**
     * 对象.
     */
    public T item;

}
