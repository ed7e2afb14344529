package cn.sylatec.idxyer.model;

import android.content.Context;

import cn.sylatec.core.model.BaseState;
import cn.sylatec.idxyer.R;

import java.util.List;

/**
 * Profiles of followed users, fetched by id after a following sync.
 */
public class FollowingUserList extends BaseState {

    private List<FollowingUser> items;

    public List<FollowingUser> getItems() {
        return items;
    }

    public static class FollowingUser {

        private FollowingId id;
        private String userName;
        private String nickname;
        private Long infoUserId;
        private String infoUsername;
        private String infoAvatar;
        private int infoStatus;
        private String city;
        private String section;
        private int followerCount;
        private int expertStatus;
        private int doctorStatus;
        private boolean expert;
        private boolean doctor;
        private boolean orgUser;
        private int score;

        /**
         * The follow relation; null when the server sent none.
         */
        public FollowingId getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickname() {
            return nickname;
        }

        public Long getInfoUserId() {
            return infoUserId;
        }

        public String getInfoUsername() {
            return infoUsername;
        }

        public String getInfoAvatar() {
            return infoAvatar;
        }

        /**
         * The 120px avatar URL built from the stored avatar path.
         */
        public String getInfoAvatar120(Context context) {
            return context.getString(R.string.avatars_image_120, infoAvatar);
        }

        public int getInfoStatus() {
            return infoStatus;
        }

        public String getCity() {
            return city;
        }

        public String getSection() {
            return section;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public int getExpertStatus() {
            return expertStatus;
        }

        public int getDoctorStatus() {
            return doctorStatus;
        }

        public boolean isExpert() {
            return expert;
        }

        public boolean isDoctor() {
            return doctor;
        }

        public boolean isOrgUser() {
            return orgUser;
        }

        public int getScore() {
            return score;
        }
    }

    public static class FollowingId {

        private long userId;

        private long followingId;

        public long getUserId() {
            return userId;
        }

        public long getFollowingId() {
            return followingId;
        }
    }
}
