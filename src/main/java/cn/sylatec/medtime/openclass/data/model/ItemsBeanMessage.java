/*
 * Generic wrapper holding a list of T under the field items.
 */
package cn.sylatec.medtime.openclass.data.model;

import java.util.List;

public class ItemsBeanMessage<T> {

    public List<T> items;

}
