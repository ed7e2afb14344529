/*
 * A plain public-field holder for invite text, share texts, counts and a list of name/value
 * replacement items that can be flagged for highlighting.
 */
package cn.sylatec.library.invite.model;

import java.util.ArrayList;

public class InviteModel {

    public String invite_info;
    public String user_info;
    public boolean success;
    public ArrayList<ReplaceItem> replace;
    public String share_title;
    public String share_desc;
    public int inviteCount;
    public int rewardCount;
    public String inviteUrl;

    /**
     * This is a non-static inner class, so each item belongs to an enclosing InviteModel.
     */
    public class ReplaceItem {
        public String name;
        public String value;
        public boolean isHighLight;
    }

}
