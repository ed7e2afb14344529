/*
 * Holds the Gson-parsed reply of the complete call.
 */
package cn.sylatec.library.invite.model;

public class InviteCompleteBean {
    public boolean success;
    public String message;
    public String alert;

}
