package cn.sylatec.sso.v2.model;

import java.util.ArrayList;

/**
 * Whether a WeChat identity is bound to an account, and the accounts when it is bound to several.
 */
public class SSOWechatCheckBean extends SSOBaseBean {

    public boolean exists;

    public ArrayList<SSODXYUserBean> multiBound;
}
