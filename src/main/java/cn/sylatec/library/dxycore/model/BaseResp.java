/*
 * Generic reply wrapper: a payload of type T plus a string code and message.
 */
package cn.sylatec.library.dxycore.model;

public class BaseResp<T> {
    public T data;
    public String code;
    public String message;
}
