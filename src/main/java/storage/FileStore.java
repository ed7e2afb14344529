package storage;

import java.io.File;

import app.util2.FileUtil;

/**
 * 把文字保存到文件
 */
public class FileStore {

    public static boolean save(String text, File file) {
        return FileUtil.write(text, file);
    }
}
