/*
 * Carries a list of invitable users on top of the BaseState fields. Each InviteUser is a flat
 * holder of profile, level and activity fields with matching getters and setters and no logic of
 * its own. The list, the strings and professionalBoards stay null until they are set, while the
 * primitive fields start at false or 0.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;
import cn.sylatec.core.model.ProfessionalBoard;

import java.util.List;

public class InviteUserList extends BaseState {

    private List<InviteUser> data;

    public List<InviteUser> getData() {
        return data;
    }

    public void setData(List<InviteUser> data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing InviteUserList, as
     * reflection-based builders of nested list items need.
     */
    public static class InviteUser {
        private boolean doctor;
        private boolean expert;
        private boolean userInvite;
        private int score;
        private String statusTitle;
        private int boardPost;
        /**
         * Declared as Object, so callers must check its runtime type before they treat it as text
         * or as a structured value.
         */
        private Object identifyTitle;
        private String sectionDesc;
        private int vote;
        private String username;
        private String userFace;
        private int followerCount;
        private String nickname;
        /**
         * Plain flag with no effect inside this class; any hiding of sectionDesc is done by the
         * code that reads it.
         */
        private boolean hideSection;
        private int replyCount;
        private int levelNew;
        private int talentStatus;
        private int levelStatus;
        private boolean professional;
        /**
         * Not copied on set or get, so the caller and this object share the same list instance.
         */
        private List<ProfessionalBoard> professionalBoards;
        /**
         * Primitive long, so an unset id reads as 0 and not as null.
         */
        private long id;

        public boolean isDoctor() {
            return doctor;
        }

        public void setDoctor(boolean doctor) {
            this.doctor = doctor;
        }

        public boolean isExpert() {
            return expert;
        }

        public void setExpert(boolean expert) {
            this.expert = expert;
        }

        public boolean isUserInvite() {
            return userInvite;
        }

        public void setUserInvite(boolean userInvite) {
            this.userInvite = userInvite;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getStatusTitle() {
            return statusTitle;
        }

        public void setStatusTitle(String statusTitle) {
            this.statusTitle = statusTitle;
        }

        public int getBoardPost() {
            return boardPost;
        }

        public void setBoardPost(int boardPost) {
            this.boardPost = boardPost;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Object getIdentifyTitle() {
            return identifyTitle;
        }

        public void setIdentifyTitle(Object identifyTitle) {
            this.identifyTitle = identifyTitle;
        }

        public String getSectionDesc() {
            return sectionDesc;
        }

        public void setSectionDesc(String sectionDesc) {
            this.sectionDesc = sectionDesc;
        }

        public int getVote() {
            return vote;
        }

        public void setVote(int vote) {
            this.vote = vote;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserFace() {
            return userFace;
        }

        public void setUserFace(String userFace) {
            this.userFace = userFace;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public void setFollowerCount(int followerCount) {
            this.followerCount = followerCount;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public boolean isHideSection() {
            return hideSection;
        }

        public void setHideSection(boolean hideSection) {
            this.hideSection = hideSection;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public int getLevelNew() {
            return levelNew;
        }

        public void setLevelNew(int levelNew) {
            this.levelNew = levelNew;
        }

        public int getTalentStatus() {
            return talentStatus;
        }

        public void setTalentStatus(int talentStatus) {
            this.talentStatus = talentStatus;
        }

        public int getLevelStatus() {
            return levelStatus;
        }

        public void setLevelStatus(int levelStatus) {
            this.levelStatus = levelStatus;
        }

        public boolean isProfessional() {
            return professional;
        }

        public void setProfessional(boolean professional) {
            this.professional = professional;
        }

        public List<ProfessionalBoard> getProfessionalBoards() {
            return professionalBoards;
        }

        public void setProfessionalBoards(List<ProfessionalBoard> professionalBoards) {
            this.professionalBoards = professionalBoards;
        }
    }
}
