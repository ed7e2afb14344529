package cn.sylatec.sso.v2.model;

/**
 * The answer to a password-reset lookup: the account and where a reset can be sent.
 */
public class SSOPasswordBean extends SSOBaseBean {

    public String username;

    public String phone;

    public String email;
}
