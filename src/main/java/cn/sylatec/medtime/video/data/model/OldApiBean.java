/*
 * Reply envelope like CMSBaseMessage, except that its message field is a typed payload T.
 */
package cn.sylatec.medtime.video.data.model;

public class OldApiBean<T> {
    public boolean success;

    public String impresionId;

    public T message;

    public int status;
}
