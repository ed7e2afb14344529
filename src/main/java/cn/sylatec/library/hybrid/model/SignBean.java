/*
 * Signature details from the patch result: a signature and its format, plus a hash and its format.
 */
package cn.sylatec.library.hybrid.model;

public class SignBean {
    public String format;
    public String sign;
    public String hash_format;
    public String hash;
}
