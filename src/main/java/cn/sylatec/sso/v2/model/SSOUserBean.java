package cn.sylatec.sso.v2.model;

/**
 * A sign-in answer: the account and its session token. A non-empty tempToken means the account
 * still has to be completed (bound to a phone) before the session counts.
 */
public class SSOUserBean extends SSOBaseBean {

    public String token;

    public String tempToken;

    public String username;

    public String nickname;

    public String avatar;

    public boolean phoneBound;

    public boolean passwordSet;
}
