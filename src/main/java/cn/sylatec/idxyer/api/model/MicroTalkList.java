package cn.sylatec.idxyer.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of micro talks (the talk list of one status).
 */
public class MicroTalkList extends BaseState {

    private List<MicroTalk.Item> items;

    public List<MicroTalk.Item> getItems() {
        return items != null ? items : new ArrayList<MicroTalk.Item>();
    }
}
