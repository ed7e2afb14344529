/*
 * Gson fills these fields from the upload reply's matching JSON keys.
 */
package cn.sylatec.library.jsbridge.model;

/**
 * 接口返回实体
 */
public class UploadImageResponse {
    public boolean success;
    public long id;
    public int idxyer_error;
}
