/*
 * Wraps a list of T; unlike CMSBeanMessage it does not extend CMSBaseMessage.
 */
package cn.sylatec.medtime.openclass.data.model;

import java.util.List;

/**
 * 返回list
 */

public class CMSListBeanMessage<T> {

    public List<T> list;

}
