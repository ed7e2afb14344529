/*
 * Carries a list of InviteUser entries as data, on top of BaseState's fields. InviteUser is a
 * plain bean of flags, counters, names and an avatar address. InviteSearch reuses it for a single
 * result.
 */
package cn.sylatec.idxyer.api.model;

import java.util.List;

public class InviteUserList extends BaseState {

    /**
     * Stays null until setData is called; the getter returns the stored list itself.
     */
    private List<InviteUser> data;

    public List<InviteUser> getData() {
        return data;
    }

    public void setData(List<InviteUser> data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an InviteUserList and used on its own by InviteSearch.
     */
    public static class InviteUser {

        private boolean doctor;
        private boolean expert;
        private boolean isInvite;
        private int score;
        private String statusTitle;
        private int boardPost;
        private long id;
        /**
         * Typed Object, so it holds any value given to it and callers must check its type before
         * use.
         */
        private Object identifyTitle;
        private String sectionDesc;
        private int vote;
        private String username;
        private String userFace;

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

        /**
         * The field isInvite is read through isInvite() and written through setInvite().
         */
        public boolean isInvite() {
            return isInvite;
        }

        public void setInvite(boolean invite) {
            isInvite = invite;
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
    }
}
