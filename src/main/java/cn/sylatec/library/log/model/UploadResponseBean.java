package cn.sylatec.library.log.model;

import java.io.File;

/**
 * 统计日志上传的响应：{"success":true,"msg":""}；file 为本次上传的本地文件（不参与解析）。
 */
public class UploadResponseBean {

    public boolean success;
    public String msg;
    public transient File file;
}
