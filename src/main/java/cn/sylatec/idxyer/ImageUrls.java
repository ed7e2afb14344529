package cn.sylatec.idxyer;

import app.helper.StorageHelper;

/**
 * 头像地址模板（%s 为头像路径）与拍照临时文件
 */
public class ImageUrls {

    public static final String AVATAR_48 = "http://assets.cdn.example/avatars/48/%s";
    public static final String AVATAR_64 = "http://assets.cdn.example/avatars/64/%s";
    public static final String AVATAR_120 = "http://assets.cdn.example/avatars/120/%s";

    /**
     * Where a photo for a post is taken to before it is scaled and uploaded.
     */
    public static final String TEMP_IMAGE_PATH = StorageHelper.getCacheDirectory() + "/temp_post_image.jpg";
}
