/*
 * Null-safe emptiness checks in which a null list or collection counts as empty.
 */
package app.image;

import java.util.Collection;
import java.util.List;

public class ListUtils {
    public static boolean isNullOrEmpty(List list) {
        return  list == null || list.size() == 0;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
