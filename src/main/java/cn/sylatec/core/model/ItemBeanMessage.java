/*
 * Generic holder that carries one public item of type T.
 */
package cn.sylatec.core.model;

public class ItemBeanMessage<T> {

    public T item;

}
