/*
 * Adds a single payload of type T, in bean, to the CMSBaseMessage envelope fields.
 */
package cn.sylatec.medtime.openclass.data.model;

/**
 * 返回bean
 */

public class CMSBeanMessage<T> extends CMSBaseMessage {

    public T bean;

}
