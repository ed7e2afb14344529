/*
 * Holds a list of academic circle channels in items, stored and returned exactly as set, with no
 * copy and no null check.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.idxyer.post.data.model.AcademicCircleChannel;
import java.util.List;

public class AcademicCircleChannels {

    private List<AcademicCircleChannel> items;

    public List<AcademicCircleChannel> getItems() {
        return items;
    }

    public void setItems(List<AcademicCircleChannel> items) {
        this.items = items;
    }

}
