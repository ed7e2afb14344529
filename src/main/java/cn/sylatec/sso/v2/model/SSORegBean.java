package cn.sylatec.sso.v2.model;

/**
 * The answer to a registration; a registered account is signed in at once.
 */
public class SSORegBean extends SSOUserBean {
}
