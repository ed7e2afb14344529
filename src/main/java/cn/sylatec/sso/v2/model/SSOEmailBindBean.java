package cn.sylatec.sso.v2.model;

/**
 * The payload of an email binding request; the screen reads only whether it succeeded.
 */
public class SSOEmailBindBean {
}
