package cn.sylatec.sso.v2.model;

/**
 * The answer to completing an account with a phone number; it signs the account in.
 */
public class SSOCompleteBean extends SSOUserBean {
}
