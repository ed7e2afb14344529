/*
 * A page of results that carries its own paging state by extending CommonPageBean.
 */
package cn.sylatec.core.model;

import java.util.List;

public class DataList<T> extends CommonPageBean {

    public List<T> result;

    public boolean resultsValid() {
        return result != null && !result.isEmpty();
    }

}
