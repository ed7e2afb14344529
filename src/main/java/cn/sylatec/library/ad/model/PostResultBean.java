/*
 * Gson target for the upload reply; AdHttpManager reads only success.
 */
package cn.sylatec.library.ad.model;

public class PostResultBean {
    public boolean success;
    public String message;
}
