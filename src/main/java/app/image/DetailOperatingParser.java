/*
 * Turns a string-array resource into DetailOperating items, one per entry, resolving each entry's
 * icon and title names to resource ids in the application package.
 */
package app.image;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.model.DetailOperating;

import java.util.ArrayList;
import java.util.List;

public class DetailOperatingParser {

    public static List<DetailOperating> parseOperatingList(String separator, int resId) {
        String[] array = IDxyerApplicationLike.getInstance().getApplication().getResources().getStringArray(resId);
        List<DetailOperating> operatingList = new ArrayList<>(array.length);
        for (String temp : array) {
            DetailOperating detailOperating = new DetailOperating();
            // separator is a regular expression for split, and each entry needs at least three
            // fields (id, drawable name, string name), or the indexing below throws.
            String[] items = temp.split(separator);
            // getIdentifier returns 0 when no resource has that name, and that 0 is stored as is.
            int resIcon = IDxyerApplicationLike.getInstance().getApplication().getResources().getIdentifier(items[1], "drawable", IDxyerApplicationLike.getInstance().getApplication().getPackageName());
            int resTitle = IDxyerApplicationLike.getInstance().getApplication().getResources().getIdentifier(items[2], "string", IDxyerApplicationLike.getInstance().getApplication().getPackageName());
            // Integer.decode also accepts hex such as 0x1F and leading-zero octal, so "010"
            // becomes 8.
            detailOperating.setId(Integer.decode(items[0]));
            detailOperating.setResIcon(resIcon);
            detailOperating.setResTitle(resTitle);
            operatingList.add(detailOperating);
        }
        return operatingList;
    }
}
