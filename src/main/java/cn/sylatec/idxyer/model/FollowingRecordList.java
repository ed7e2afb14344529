package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

import java.util.List;

/**
 * Changes to the user's followings since a given time: one record per user that was followed
 * (type 0), unfollowed (type 1) or updated (type 2).
 */
public class FollowingRecordList extends BaseState {

    private List<FollowingRecord> items;

    public List<FollowingRecord> getItems() {
        return items;
    }

    public static class FollowingRecord {

        private int userId;

        private int type;

        public int getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }
    }
}
