package cn.sylatec.library.jsbridge.model;

/**
 * h5 请求bean
 */
public class UploadImageBean {
    public int maxNum = 1;                      // 最大图片数量
    /**
     * The default is a float literal widened to double, so it is not exactly 0.6.
     */
    public double quality = 0.6f;               // 图片质量
    /**
     * A width or height of 0 leaves that dimension unspecified.
     */
    public int width = 0;                       // 图片宽度
    public int height = 0;                      // 图片高度
    public int callbackCode;                    // 回调code
    public int type;                            // 场景
}
