package app.image;

import java.util.List;

import cn.sylatec.idxyer.model.DetailOperating;

/**
 * 帖子操作菜单：each entry of the string array reads "id:drawable:string" (see
 * DetailOperatingParser).
 */
public class ParserUtil {

    public static List<DetailOperating> getValues(String separator, int arrayRes) {
        return DetailOperatingParser.parseOperatingList(separator, arrayRes);
    }
}
