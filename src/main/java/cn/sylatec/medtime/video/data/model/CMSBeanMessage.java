/*
 * Adds one payload of type T to the base reply fields, so subclasses keep tokenExpire.
 */
package cn.sylatec.medtime.video.data.model;

public class CMSBeanMessage<T> extends CMSBaseMessage {

    /**
     * 对象.
     */
    public T bean;
}
