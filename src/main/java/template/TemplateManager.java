package template;

import android.content.Context;

import java.io.File;

/**
 * 文章页模板：DownloadTemplateService unzips the latest template into files/dxy_hybrid/; until one
 * is there, the copy bundled in the assets is used.
 */
public class TemplateManager {

    private static final String TEMPLATE_DIR = "dxy_hybrid";
    private static final TemplateManager instance = new TemplateManager();

    public static TemplateManager getInstance() {
        return instance;
    }

    public String getTemplateUrl(Context context, String fileName) {
        File downloaded = new File(new File(context.getFilesDir(), TEMPLATE_DIR), fileName);
        if (downloaded.exists()) {
            return "file://" + downloaded.getAbsolutePath();
        }
        return "file:///android_asset/" + TEMPLATE_DIR + "/" + fileName;
    }
}
