package cn.sylatec.sso.v2.model;

/**
 * The answer to a checked SMS code: the token that the next step sends back.
 */
public class SSOSmsBean extends SSOBaseBean {

    public String token;
}
