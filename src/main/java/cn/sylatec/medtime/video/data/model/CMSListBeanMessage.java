/*
 * Wrapper holding a list of T; unlike CMSBeanMessage, it does not extend CMSBaseMessage.
 */
package cn.sylatec.medtime.video.data.model;

import java.util.List;

public class CMSListBeanMessage<T> {

    /**
     * 对象列表.
     */
    public List<T> list;
}
