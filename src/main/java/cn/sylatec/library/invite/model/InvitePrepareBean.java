/*
 * Holds the Gson-parsed reply of the prepare call, including the share text and invite link.
 */
package cn.sylatec.library.invite.model;

public class InvitePrepareBean {
    public boolean success;
    public String message;
    public int error;
    public String share_title;
    public String share_desc;
    public String user_info;
    public String invite_info;
    public String inviteUrl;

}
