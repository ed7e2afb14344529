package tools;

import java.util.Collection;

import app.image.ListUtils;

/**
 * 列表判空
 */
public class ListUtil {

    public static boolean isEmpty(Collection collection) {
        return ListUtils.isEmpty(collection);
    }
}
