package cn.sylatec.sso.v2.model;

/**
 * The payload of a phone binding: the number now bound to the account.
 */
public class SSOPhoneBindBean {

    public String phone;
}
