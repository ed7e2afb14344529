package cn.sylatec.sso.v2.model;

/**
 * What every sign-in service answer carries: whether it worked, the text to show (or, on some
 * successful steps, the key for the next step), an error code and an extra value.
 */
public class SSOBaseBean {

    public boolean success;

    public String message;

    public int error;

    public String ext;
}
