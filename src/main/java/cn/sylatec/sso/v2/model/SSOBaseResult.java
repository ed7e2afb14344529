package cn.sylatec.sso.v2.model;

/**
 * A sign-in service answer with a payload.
 */
public class SSOBaseResult<T> extends SSOBaseBean {

    public T results;
}
