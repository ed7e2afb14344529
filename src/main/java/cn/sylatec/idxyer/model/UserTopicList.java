package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

/**
 * One page of a user's topics.
 */
public class UserTopicList extends BaseState {

    private List<UserTopic> items;

    public List<UserTopic> getItems() {
        return items;
    }
}
